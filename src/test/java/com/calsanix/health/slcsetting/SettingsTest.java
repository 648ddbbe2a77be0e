/*
 * Covers the settings screen reached from the home screen and the screens it opens: theme choice,
 * profile picture and body profile. A screen is reached by clicking a row, asserting that the
 * queued intent names the expected class, and building that class from the intent. Results are
 * then read from preferences, from values and blobs stored through DbQueries, and from the next
 * queued activity or service starts. The theme tests relaunch the whole app to see the stored
 * theme applied, and the after-test hook resets the main screen's static theme so other tests
 * start light. Picture tests feed generated PNGs through a content Uri or a file Uri.
 */
package com.calsanix.health.slcsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.ui.material.util.AppUtils;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.SplashActivity;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.userinfor.ChangeImageUserActivity;
import com.calsanix.health.userinfor.InputUserInforActivity;
import com.calsanix.health.userinfor.ThemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen the home screen opens, and what it joins: the theme, the profile picture
 * and the body profile (the Google Fit account is in FitManagerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The store's underlying preferences, read directly to check what the screens saved.
        prefs = PreferenceStore.getInstance().preferences;
    }

    @After
    public void lightAgain() {
        // The main screen keeps the theme it read in a static
        MainActivityStep.currentTheme = 0;
    }

    private Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    private List<String> serviceActions() {
        // Drains every queued service start and returns their actions in order, leaving the queue
        // empty.
        List<String> actions = new ArrayList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(started.getAction());
        }
        return actions;
    }

    /** The settings screen, opened from the home screen's setting button. */
    private AppSettingActivity openSettings() {
        List<Activity> screens = AppStart.launch(true);
        // The home screen's setting button queues the settings intent, which is then built and set
        // up.
        screens.get(screens.size() - 1).findViewById(R.id.setting_app).performClick();
        return Robolectric.buildActivity(AppSettingActivity.class, nextScreen()).setup().get();
    }

    private <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        Intent intent = nextScreen();
        // Fails here if the row starts a different screen; a row that starts nothing makes
        // getComponent throw on a null intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static byte[] png(int width, int height) {
        // A solid red bitmap of the given size, PNG-encoded, so decoding it gives back known
        // dimensions.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The gallery answers the chooser with the picture at uri. */
    private static void pick(ChangeImageUserActivity screen, Uri uri) {
        screen.chooseImage.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is a chooser sent for result with request code 200. The result carries the
        // Uri as data and is handed to the activity, then the looper is idled for any work the
        // activity posts.
        assertEquals(200, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(ChangeImageUserActivity screen) {
        return ((BitmapDrawable) screen.customImage.getDrawable()).getBitmap();
    }

    @Test
    public void darkChosenInSettingsRestartsTheAppDarkThenLightAgain() {
        AppSettingActivity settings = openSettings();
        // Light is checked when no theme has been stored.
        ThemeActivity theme = open(settings, R.id.setting_theme, ThemeActivity.class);
        assertTrue(theme.lightThemeButton.isChecked());

        theme.darkThemeButton.performClick();
        theme.doneButton.performClick();

        // The default of 0 differs from the expected 1, so a missing value fails.
        assertEquals(1, DbQueries.getDbInt(app, "STEP_THEME", 0));
        assertTrue(theme.isFinishing());
        // A changed theme is saved in the database, finishes the theme screen, restarts the
        // notification service and sends the app back to the splash screen.
        assertTrue(serviceActions().contains("ACTION_RESTART_NOTI_SERVICE"));
        assertEquals(SplashActivity.class.getName(), nextScreen().getComponent().getClassName());
        // A fresh launch reads the stored theme: the static becomes 1 and the window background
        // resolves to the dark colour.
        List<Activity> screens = AppStart.launch(true);
        assertTrue(screens.get(screens.size() - 1) instanceof MainActivityStep);
        assertEquals(1, MainActivityStep.currentTheme);
        TypedValue mainBackground = new TypedValue();
        screens.get(screens.size() - 1).getTheme().resolveAttribute(android.R.attr.windowBackground, mainBackground, true);
        assertEquals(app.getColor(R.color.bg_dark), mainBackground.data);
        settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        // The settings root and the window background both take the dark colour.
        assertEquals(app.getColor(R.color.bg_dark), ((ColorDrawable) settings.findViewById(R.id.setting_root).getBackground()).getColor());
        TypedValue windowBackground = new TypedValue();
        settings.getTheme().resolveAttribute(android.R.attr.windowBackground, windowBackground, true);
        assertEquals(app.getColor(R.color.bg_dark), windowBackground.data);

        theme = open(settings, R.id.setting_theme, ThemeActivity.class);
        assertTrue(theme.darkThemeButton.isChecked());
        theme.lightThemeButton.performClick();
        theme.doneButton.performClick();
        // The default is 1 here, so only a stored 0 passes.
        assertEquals(0, DbQueries.getDbInt(app, "STEP_THEME", 1));
        assertEquals(SplashActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void anUnchangedThemeIsNeitherSavedNorRestarted() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // Done is pressed with the stored theme still chosen.
        theme.doneButton.performClick();

        assertTrue(theme.isFinishing());
        assertNull(nextScreen());
        assertFalse(serviceActions().contains("ACTION_RESTART_NOTI_SERVICE"));
    }

    @Test
    public void pickedPictureIsRotatedCroppedStoredAndShown() throws IOException {
        // With the camera permission granted, the button goes straight to the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ChangeImageUserActivity screen = open(openSettings(), R.id.setting_picture, ChangeImageUserActivity.class);

        // A gallery app hands back a content Uri
        Uri content = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(png(40, 20)));
        pick(screen, content);
        // A picked picture opens the crop area; rotating turns the 40 by 20 image into 20 by 40,
        // and the crop keeps all of it.
        assertEquals(View.VISIBLE, screen.cropContainer.getVisibility());
        screen.rotateButtonContainer.performClick();
        screen.cropButtonContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.cropContainer.getVisibility());
        // After cropping, the custom choice is checked and the crop area is hidden.
        assertTrue(screen.customCheck.isChecked());
        assertEquals(20, shown(screen).getWidth());
        assertEquals(40, shown(screen).getHeight());
        screen.okButton.performClick();

        // OK stores that a custom picture is in use, and stores the picture itself as a blob.
        assertFalse(prefs.getBoolean("IS_DEF_USER_IMAGE", true));
        Bitmap stored = AppUtils.decodeBitmap(DbQueries.loadBlob(app, "IMAGE_USER_CHOOSED"));
        assertEquals(20, stored.getWidth());
        assertEquals(40, stored.getHeight());

        // Opened again, it shows the stored picture; a file Uri picked, cropped unrotated
        screen = Robolectric.buildActivity(ChangeImageUserActivity.class).setup().get();
        assertTrue(screen.customCheck.isChecked());
        assertEquals(40, shown(screen).getHeight());
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(30, 50));
        }
        pick(screen, Uri.fromFile(file));
        // Cropped without rotating, the 30 by 50 file is stored at its own size.
        screen.cropButtonContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.okButton.performClick();
        stored = AppUtils.decodeBitmap(DbQueries.loadBlob(app, "IMAGE_USER_CHOOSED"));
        assertEquals(30, stored.getWidth());
        assertEquals(50, stored.getHeight());
    }

    @Test
    public void withoutTheCameraPermissionItIsAskedForBeforeAnyChooser() {
        ChangeImageUserActivity screen = Robolectric.buildActivity(ChangeImageUserActivity.class).setup().get();
        screen.chooseImage.performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Without the permission, the click asks for CAMERA with code 2011.
        assertEquals(2011, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Only the permission screen opens, no chooser
        assertEquals(2011, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        // The permission request was the only start for result, so no chooser was sent.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void withNoPictureStoredTheDefaultOneForTheGenderIsChosen() {
        ChangeImageUserActivity screen = Robolectric.buildActivity(ChangeImageUserActivity.class).setup().get();
        assertTrue(screen.defaultCheck.isChecked());
        assertFalse(screen.customCheck.isChecked());
        // With no stored picture, the default is checked and no bitmap is loaded.
        assertNull(screen.userBitmap);
        // Drawables from the same resource share a constant state, which is how the shown image is
        // matched.
        assertEquals(app.getDrawable(R.drawable.portfolio).getConstantState(),
                screen.defaultImage.getDrawable().getConstantState());

        PreferenceStore.getInstance().beginEdit();
        // Gender false selects the female default image.
        PreferenceStore.getInstance().editor.putBoolean(PreferenceStore.PrefKey.USER_GENDER.name(), false);
        PreferenceStore.getInstance().commit();
        screen = Robolectric.buildActivity(ChangeImageUserActivity.class).setup().get();
        assertEquals(app.getDrawable(R.drawable.user_img_female).getConstantState(),
                screen.defaultImage.getDrawable().getConstantState());

        // Keeping the default stores the choice and no picture
        screen.okButton.performClick();
        // OK on the default stores the flag and leaves no blob.
        assertTrue(prefs.getBoolean("IS_DEF_USER_IMAGE", false));
        assertNull(DbQueries.loadBlob(app, "IMAGE_USER_CHOOSED"));
    }

    @Test
    public void bitmapToBytesAndBack() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Bitmap back = AppUtils.decodeBitmap(AppUtils.compressBitmap(bitmap));
        assertEquals(64, back.getWidth());
        assertEquals(48, back.getHeight());
        // No bitmap gives no bytes, and no stored bytes give no bitmap
        assertEquals(0, AppUtils.compressBitmap(null).length);
        assertNull(AppUtils.decodeBitmap(null));
    }

    @Test
    public void bodyProfileFromSettingsEditsTheProfileWithoutTheGoal() {
        InputUserInforActivity profile = open(openSettings(), R.id.setting_profile, InputUserInforActivity.class);
        // Opened from settings, the daily goal row is hidden.
        assertEquals(View.GONE, profile.dailyGoalContainer.getVisibility());

        profile.femaleButton.performClick();
        profile.okButton.performClick();

        assertFalse(prefs.getBoolean(PreferenceStore.PrefKey.USER_GENDER.name(), true));
        // The stride is stored as 160.02 times 0.413, about 66.09, checked within 0.01.
        assertEquals(160.02f * 0.413f, prefs.getFloat(PreferenceStore.PrefKey.USER_STRIDE_LENGHT.name(), 0), 0.01f);
        // Saving goes on to the main screen.
        assertEquals(MainActivityStep.class.getName(), nextScreen().getComponent().getClassName());
    }
}
