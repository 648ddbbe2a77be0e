/*
 * Shows a finished step goal as a shareable card and sends a JPEG snapshot of it to other apps.
 * onCreate reads a step count from the launching intent and derives the step, distance and calorie
 * texts from it. It picks the distance unit label from the stored height unit and shows a symbol
 * chosen by a stored type and index. A share tap checks storage permissions on API 23 and later.
 * saveScreenshot then renders shareRootView into a bitmap, writes it under external storage and
 * passes the file to shareImage, which opens an ACTION_SEND chooser.
 */
package com.calsanix.health.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.ui.material.util.AppUtils;
import app.prefs.PreferenceStore;
import app.summary.symbol.KmSymbolAdapter;
import app.summary.symbol.StepSymbolAdapter;

import com.calsanix.health.R;
import com.calsanix.health.theme.TextViewButtonClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ShareGoalsActivity extends Activity  implements View.OnClickListener{
    public TextView stepValueView, distanceValue, calValue , titleCard, stepTitle;
    public ImageView backButton, shareSymbol;
    public TextViewButtonClick shareButton;
    public RelativeLayout shareRootView;
    public TextView distanceUnit;

    /**Get share Intent by File **/
    public final void shareImage(File file){
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_SEND);
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.calsanix.health", file);
        }
        else {
            uri = Uri.parse("file://" + file.getPath());
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    // Capture
    public final void saveScreenshot(){
        Date now = new Date();
        android.text.format.DateFormat.format("yy-mm-dd", now);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
        }
        try {
            // The drawing cache is on only for this capture, so the bitmap shows the card as
            // currently laid out. createBitmap copies it, so the image stays usable after the
            // cache is turned off on the next line.
            shareRootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(shareRootView.getDrawingCache());
            shareRootView.setDrawingCacheEnabled(false);
            String strDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SlcHealth";
            File fileDir = new File(strDir);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
            // The name comes from Date.toString(), so taps in different seconds create separate
            // files. A tap in the same second overwrites the earlier image, because
            // FileOutputStream truncates an existing file.
            File imageFile = new File(fileDir, now+".jpg");
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, fos);
            fos.flush();
            fos.close();
            shareImage(imageFile);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_goals_acitivy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.backButton = findViewById(R.id.back);
        this.shareButton = findViewById(R.id.share_btn);
        this.shareRootView = findViewById(R.id.share_root_view);
        this.backButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.titleCard = findViewById(R.id.title_card);
        this.stepTitle = findViewById(R.id.step_title);
        Intent intent = getIntent();
        float stepValue =0;
        boolean isStep = false;
        // Without extras the card shows zero steps and keeps the layout's default title texts. The
        // training flag only swaps the title and step labels.
        if (intent != null && intent.getExtras() != null) {
            stepValue = intent.getFloatExtra("SHARE_STEP", 0f);
            isStep = intent.getBooleanExtra("SHARE_STEP_TRAINING", false);
            if(isStep) {
                titleCard.setText(getResources().getString(R.string.paratice_complete_allcap));
                stepTitle.setText(getResources().getString(R.string.step));
            }
        }
        this.stepValueView = findViewById(R.id.step_value_share);
        // The float count is truncated for display, not rounded, so 1234.9 shows as 1234. The same
        // raw value feeds the distance and calorie formatters below.
        stepValueView.setText(String.valueOf((int)stepValue));

        this.distanceValue = findViewById(R.id.distance_value);
        this.distanceValue.setText(AppUtils.formatDistance(stepValue));

        this.distanceUnit = findViewById(R.id.distance_unit);
        // A stored height unit of 0 selects the mile label, and 0 is also the default when nothing
        // is stored. Any other value selects the km label.
        int heightUnit = PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0);
        if(heightUnit == 0) {
            distanceUnit.setText(getResources().getString(R.string.mile));
        } else {
            distanceUnit.setText(getResources().getString(R.string.km));
        }
        this.calValue = findViewById(R.id.cal_value);
        this.calValue.setText(AppUtils.formatCaloriesBurned(stepValue));
        this.shareSymbol = findViewById(R.id.share_sym);
        // Type 2 takes the drawable at the stored index from StepSymbolAdapter's list, and type 3
        // takes it from KmSymbolAdapter's. Any other type, including the default 1, leaves the
        // layout's image. An out-of-range index throws and is only printed.
        int indexSymbol = PreferenceStore.getInstance().preferences.getInt("POS_SYMBOL_CHOOSE", 0);
        int typeSymbol = PreferenceStore.getInstance().preferences.getInt("TYPE_SYMBOL_CHOOSE", 1);
        try {
            if(typeSymbol == 2) {
                shareSymbol.setImageDrawable(getResources().getDrawable(StepSymbolAdapter.symbolIcons.get(indexSymbol)));
            }else if (typeSymbol == 3){
                shareSymbol.setImageDrawable(getResources().getDrawable(KmSymbolAdapter.symbolIcons.get(indexSymbol)));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime for a collection when the system reports low memory, and the runtime
        // may ignore the request.
        Runtime.getRuntime().gc();
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back:{
                finish();
                break;
            }
            case R.id.share_btn: {
                // From API 23, if either storage permission is missing, both are requested with
                // code 123 and no screenshot is taken on this tap. Nothing in this class resumes
                // the share after the grant, so the user taps share again. Below API 23 the
                // capture runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    }
                    else {
                        saveScreenshot();
                    }
                }
                else {
                    saveScreenshot();
                }
                break;
            }
        }
    }

}
