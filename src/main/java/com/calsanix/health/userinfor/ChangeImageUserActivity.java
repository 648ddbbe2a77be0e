/*
 * Lets the user choose between a gender-based default avatar and a custom picture, taken with a
 * camera or picked from a gallery and then cropped to an oval. Tapping the choose button opens a
 * chooser with request code 200. onActivityResult loads the returned image into the crop view, the
 * crop button makes a bitmap asynchronously, and onCropImageComplete turns it into the custom
 * avatar. The OK button saves the default-or-custom flag in PreferenceStore. For a custom choice
 * it also saves the compressed bitmap in DbQueries under "IMAGE_USER_CHOOSED", which onCreate
 * reads back on the next visit.
 */
package com.calsanix.health.userinfor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.material.util.AppUtils;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.calsanix.health.R;
import com.calsanix.health.customview.TopBarFragment;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ChangeImageUserActivity extends BaseThemeActivity implements View.OnClickListener, CropImageView.OnCropImageCompleteListener,
        TopBarFragment.BackClickListener {

    public TopBarFragment topBar;
    public CircleImageView defaultImage;
    public CircleImageView customImage;
    public RadioButton defaultCheck;
    public RadioButton customCheck;
    public ImageView chooseImage;
    public CropImageView cropImageView;
    public LinearLayout rotateButtonContainer, cropButtonContainer;
    public RelativeLayout cropContainer;
    public TextView okButton;

    /**
     * Decoded from the stored blob in onCreate and replaced by each successful crop; the OK
     * handler writes whatever it holds at that moment.
     */
    public Bitmap userBitmap;

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Only the image chooser's result is handled here; every other request code is ignored.
        if (requestCode != 200) return;

        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = null;
            // Starts as true so that a null result, or one without a data URI, falls back to the
            // temporary capture URI. Because of the short-circuit in the assignment below,
            // result.getData() is never called on a null result.
            boolean isCamera = true;
            if (result != null && result.getData() != null) {
                String action = result.getAction();
                isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            // Example: a gallery app returning a content URI without the capture action gives that
            // URI. A camera app that wrote to EXTRA_OUTPUT returns no data, so the temporary URI
            // it was given in onClick is read instead.
            imageUri = isCamera || result.getData() == null ? AppUtils.getTempImageUri(ChangeImageUserActivity.this) : result.getData();

            // Without storage permission, ask for it only if the picked image cannot be opened
            boolean needPermission = false;
            // The stream is probed first, so a URI that opens is used without asking for anything
            // and the permission request happens only when reading fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                boolean failed = true;
                try {
                    InputStream inputStream = getContentResolver()
                            .openInputStream(imageUri);
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    failed = false;
                } catch (Exception ignored) {

                }

                needPermission = failed;
            }


            if (needPermission) {
                // Asks with request code 201; the crop view is neither shown nor loaded on this
                // path.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } else {
                cropContainer.setVisibility(View.VISIBLE);

                // Loading is asynchronous, which is why the crop container is made visible before
                // the image arrives.
                cropImageView.setImageUriAsync(imageUri);

                cropImageView.setCropShape(CropImageView.CropShape.OVAL);
            }
        }
    }


    /**
     * The crop container is hidden even when cropping fails, and in that case userBitmap and both
     * radio buttons keep their previous state.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // The cropped picture becomes the custom avatar; OK stores it.
        if (result.isSuccessful()) {
            userBitmap = result.getBitmap();
            customImage.setImageBitmap(userBitmap);
            defaultCheck.setChecked(false);
            customCheck.setChecked(true);
        }
        cropContainer.setVisibility(View.GONE);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {

        // Each image shares a case with its radio button, so tapping either one selects that
        // option and clears the other, keeping exactly one checked.
        switch (view.getId()) {
            case R.id.def_img:
            case R.id.check_def:
                defaultCheck.setChecked(true);
                customCheck.setChecked(false);
                break;
            case R.id.img_custom:
            case R.id.check_cus:
                defaultCheck.setChecked(false);
                customCheck.setChecked(true);
                break;
            case R.id.choose_image:
                // While camera permission is still needed, it is requested with code 2011 (201 *
                // 10 + 1) and the method returns, so the chooser opens only on a later tap; below
                // API 23 it just returns.
                if (AppUtils.needCameraPermission(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 201 * 10 + 1);
                    }
                    return;
                }

                String title = getString(R.string.pick_image_intent_chooser_title);
                List<Intent> allIntents = new ArrayList<>();
                PackageManager packageManager = getPackageManager();


                if (!AppUtils.needCameraPermission(this)) {
                    List<Intent> captureIntents = new ArrayList<>();
                    Uri captureUri = AppUtils.getTempImageUri(this);
                    // One explicit intent is built per camera activity, and each is told to write
                    // to the temporary URI that onActivityResult reads when no data URI comes
                    // back.
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    List<ResolveInfo> cameraApps = packageManager.queryIntentActivities(captureIntent, 0);
                    for (ResolveInfo cameraApp : cameraApps) {
                        Intent intent = new Intent(captureIntent);
                        intent.setComponent(new ComponentName(cameraApp.activityInfo.packageName, cameraApp.activityInfo.name));
                        intent.setPackage(cameraApp.activityInfo.packageName);
                        if (captureUri != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                        }
                        captureIntents.add(intent);
                    }
                    allIntents.addAll(captureIntents);
                }


                List<Intent> galleryIntents = AppUtils.getImagePickerIntents(packageManager,
                        Intent.ACTION_GET_CONTENT, false);
                // ACTION_PICK intents are used only if no app answers ACTION_GET_CONTENT.
                allIntents.addAll(galleryIntents.size() == 0 ? AppUtils.getImagePickerIntents(packageManager,
                        Intent.ACTION_PICK, false) : galleryIntents);


                // The chooser needs one main intent, so the last collected one is removed from the
                // list and used as the target so it is not listed twice; the rest become extra
                // options. Example: two camera apps and one gallery app make the gallery intent
                // the target and the two camera intents the initial intents. With nothing found,
                // an empty Intent is the target.
                Intent target;
                if (allIntents.isEmpty()) {
                    target = new Intent();
                } else {
                    target = allIntents.get(allIntents.size() - 1);
                    allIntents.remove(allIntents.size() - 1);
                }

                Intent chooserIntent = Intent.createChooser(target, title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));


                startActivityForResult(chooserIntent, 200);
                break;
            case R.id.rotate_btn_container:
                // Each tap turns the image a further 90 degrees.
                cropImageView.rotateImage(90);
                break;
            case R.id.crop_btn_container:
                // The result arrives later in onCropImageComplete, which onCreate registered as
                // the crop listener.
                cropImageView.getCroppedImageAsync();
                break;
            case R.id.ok_btn:
                // The default radio button decides the choice, so a custom picture is saved only
                // when the custom option is checked at this moment.
                boolean useDefaultImage = defaultCheck.isChecked();
                PreferenceStore store = PreferenceStore.getInstance();
                store.beginEdit();
                store.editor.putBoolean("IS_DEF_USER_IMAGE", useDefaultImage);
                store.commit();

                if (!useDefaultImage) {
                    // Writes userBitmap as it stands: the stored picture, or the last crop result.
                    byte[] inputData = AppUtils.compressBitmap((userBitmap));
                    DbQueries.putDbBytes(getApplicationContext(), "IMAGE_USER_CHOOSED", inputData);
                }
                finish();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_image_user);

        topBar = findViewById(R.id.top_bar);
        topBar.setListenerBackClick(this);
        defaultImage = findViewById(R.id.def_img);
        // A missing gender preference counts as male, which selects the male default drawable.
        boolean userIsMale = PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.USER_GENDER.name(), true);
        if (userIsMale) {
            defaultImage.setImageDrawable(getResources().getDrawable(R.drawable.portfolio));

        } else
            defaultImage.setImageDrawable(getResources().getDrawable(R.drawable.user_img_female));

        customImage = findViewById(R.id.img_custom);
        defaultCheck = findViewById(R.id.check_def);
        customCheck = findViewById(R.id.check_cus);
        chooseImage = findViewById(R.id.choose_image);
        cropImageView = findViewById(R.id.crop_image_view);
        rotateButtonContainer = findViewById(R.id.rotate_btn_container);
        cropButtonContainer = findViewById(R.id.crop_btn_container);
        cropContainer = findViewById(R.id.crop_conatiner);
        okButton = findViewById(R.id.ok_btn);

        // With no stored flag, the default avatar is selected.
        boolean useDefaultImage = PreferenceStore.getInstance().preferences.getBoolean("IS_DEF_USER_IMAGE", true);
        if (useDefaultImage) {
            defaultCheck.setChecked(true);
            customCheck.setChecked(false);
        } else {
            defaultCheck.setChecked(false);
            customCheck.setChecked(true);
        }

        byte[] inputData = DbQueries.loadBlob(this, "IMAGE_USER_CHOOSED");


        // Whatever was saved by a previous OK with the custom option is shown again here and
        // becomes the starting userBitmap.
        userBitmap = AppUtils.decodeBitmap(inputData);
        customImage.setImageBitmap(userBitmap);

        defaultImage.setOnClickListener(this);
        customImage.setOnClickListener(this);
        defaultCheck.setOnClickListener(this);
        customCheck.setOnClickListener(this);
        chooseImage.setOnClickListener(this);
        rotateButtonContainer.setOnClickListener(this);
        cropButtonContainer.setOnClickListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        okButton.setOnClickListener(this);

        RelativeLayout container = findViewById(R.id.container);
        // Theme 1 is dark: both backgrounds switch and the radio buttons are tinted white in the
        // enabled and disabled states alike.
        if (com.calsanix.health.slcmain.mainactivity.MainActivityStep.currentTheme == 1) {
            container.setBackgroundResource(R.drawable.bg_dark);
            cropContainer.setBackgroundResource(R.drawable.bg_dark);
            int states[][] = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled}};
            int color[] = {Color.WHITE, Color.WHITE};
            ColorStateList stateList = new ColorStateList(states, color);

            defaultCheck.setButtonTintList(stateList);
            customCheck.setButtonTintList(stateList);
        }


    }

    @Override
    public void onBackClick() {
        finish();
    }
}
