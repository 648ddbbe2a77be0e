/*
 * Shows a completed training session, with its route map, duration, distance, pace and activity
 * type, and shares a JPEG snapshot of that view. onCreate fills the views from string, byte-array
 * and int extras of the launching intent. A share tap follows a storage permission check on API 23
 * and later. saveScreenshot then captures shareRootView to a file under external storage, and
 * shareImage offers it through an ACTION_SEND chooser.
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
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.theme.TextViewButtonClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ShareMapTrainingActivity extends Activity implements View.OnClickListener {
    public TextViewButtonClick shareButton;
    public ImageView backButton, mapImage, typeImage;
    public RelativeLayout shareRootView;
    public TextView timeValue, distanceValue, paceValue;

    //Get share Intent by File
    public final void shareImage(File file) {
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

    public final void saveScreenshot() {
        Date now = new Date();
        DateFormat.format("yy-mm-dd", now);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
        }
        try {
            // Only shareRootView is captured, as drawn at tap time, including the decoded map
            // bitmap.
            shareRootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(shareRootView.getDrawingCache());
            shareRootView.setDrawingCacheEnabled(false);
            // Images from this screen go to a StepWolf folder at the root of external storage,
            // separate from the goal card's folder. If mkdirs cannot create it, opening the stream
            // below throws and the catch prints the error.
            String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StepWolf";
            File fileDir = new File(strDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The name comes from Date.toString(). Two taps within the same second write the same
            // name, so the second image replaces the first.
            File imageFile = new File(fileDir, now + ".jpg");
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, fos);
            fos.flush();
            fos.close();
            shareImage(imageFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_map_training_acitivy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.backButton = findViewById(R.id.back);
        this.shareButton = findViewById(R.id.share_btn);
        this.shareRootView = findViewById(R.id.share_root_view);
        mapImage = findViewById(R.id.img_map_done);
        typeImage = findViewById(R.id.type_training);
        timeValue = findViewById(R.id.time_training);
        ImageView paceImage = findViewById(R.id.pace_training);
        ImageView distanceImage = findViewById(R.id.distance_training);
        distanceValue = findViewById(R.id.distance_value_training);
        paceValue = findViewById(R.id.value_pace_training);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Each text joins a value extra with its unit extra. A missing string extra becomes the
        // word null, for example "null km". The route map arrives as bytes in mImageMap and is
        // turned into a bitmap by AppUtils.decodeBitmap.
        if (getIntent() != null && getIntent().getExtras() != null) {

            distanceValue.setText(getIntent().getStringExtra("mDistance") + " " + getIntent().getStringExtra("mDistanceUnit"));
            paceValue.setText(getIntent().getStringExtra("mSpeedValue") + " " + getIntent().getStringExtra("mSpeedUnit"));
            timeValue.setText(getIntent().getStringExtra("mTimeDuration"));
            mapImage.setImageBitmap(AppUtils.decodeBitmap(getIntent().getByteArrayExtra("mImageMap")));

            // mTypeInt 0, also the default, shows his_walk, 1 shows step_main_btn_new and 2 shows
            // his_cycle. Any other value keeps the layout's image.
            if (getIntent().getIntExtra("mTypeInt", 0) == 0) {
                typeImage.setImageResource(R.drawable.his_walk);
            } else if (getIntent().getIntExtra("mTypeInt", 0) == 1) {
                typeImage.setImageResource(R.drawable.step_main_btn_new);
            } else if (getIntent().getIntExtra("mTypeInt", 0) == 2) {
                typeImage.setImageResource(R.drawable.his_cycle);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime for a collection on a low-memory callback, and the runtime may ignore
        // the request.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                return;
            }
            case R.id.share_btn: {
                // From API 23, a missing storage permission triggers a request with code 123
                // instead of a capture. The share goes ahead only on a later tap once both
                // permissions are granted. Below API 23 permissions are granted at install, so the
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
                return;
            }
        }
    }
}
