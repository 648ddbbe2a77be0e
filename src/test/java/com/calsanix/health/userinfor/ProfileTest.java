/*
 * Drives three profile screens under Robolectric and checks what they write to the preferences and
 * the database. Each test builds an activity and changes its views, either directly or through the
 * dialogs they open. It then presses the confirming button and reads back stored values, shown
 * texts and the next started activity. A dialog is found by idling the main looper and taking the
 * newest one shown, so each click that opens a dialog must come right before latestDialog. Stored
 * lengths and weights are asserted in centimetres and kilograms, whatever unit the screen shows.
 */
package com.calsanix.health.userinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.PreferenceStore;
import app.prefs.PreferenceStore.PrefKey;
import app.setup.StrideLengthDialog;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.firsttimeuse.FistInputInfomation;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.userinfor.body.HeightPicker;
import com.calsanix.health.userinfor.body.WeightPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * The first-use profile (FistInputInfomation), the body profile (InputUserInforActivity) and the
 * avatar (ChangeImageUserActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Preferences held by PreferenceStore. The asserts read them with defaults chosen so that a
     * missing key fails the check, such as true for a boolean expected false or 0 for a float.
     */
    private SharedPreferences prefs;

    @Before
    public void freshPreferences() {
        // Taken from the singleton before each test, so every test reads the preferences object
        // that PreferenceStore holds.
        prefs = PreferenceStore.getInstance().preferences;
    }

    /**
     * Runs pending main-looper work so that a dialog a click has posted is shown, then returns the
     * newest dialog. Called before the click that opens a dialog, it would return the previous
     * one.
     */
    private static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstUseProfileStoresWhatIsPickedAndOpensTheMainScreen() {
        FistInputInfomation screen = Robolectric.buildActivity(FistInputInfomation.class).setup().get();
        screen.nameEditText.setText("Ann");
        screen.findViewById(R.id.female).performClick();
        // A fresh screen is in imperial units, so one click on unit_value switches it to metric,
        // as the assert checks. The later picker values are then read as cm and kg.
        screen.findViewById(R.id.unit_value).performClick();
        assertEquals("kg, cm, km", screen.unitValue.getText().toString());

        // Value 165 on the first picker is taken as 165 cm because the unit is now metric.
        screen.heightValue.performClick();
        Dialog dialog = latestDialog();
        ((HeightPicker) dialog.findViewById(R.id.height_picker)).pickerOne.setValue(165);
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        screen.weightValue.performClick();
        dialog = latestDialog();
        ((WeightPickerView) dialog.findViewById(R.id.weight_picker)).pickerOne.setValue(60);
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        screen.strideLengthView.performClick();
        dialog = latestDialog();
        // The dialog's content sits inside the StrideLengthDialog view, so the parent of
        // R.id.container gives access to its input and buttons.
        StrideLengthDialog stride = (StrideLengthDialog) dialog.findViewById(R.id.container).getParent();
        // A comma as decimal separator is accepted: 68,5 is stored as 68.5 and shown with two
        // spaces before cm.
        stride.strideInput.setText("68,5");
        stride.okButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("68.5  cm", screen.strideLengthView.getText().toString());
        // Position 9 of the goal list is expected to store 10000. Idling lets the spinner's
        // selection notification run before next is pressed.
        screen.goalsSpinner.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();

        // Next stores the profile, clears the first-use flag, starts the main screen and finishes
        // this one, as the asserts below check.
        screen.findViewById(R.id.next).performClick();

        assertEquals("Ann", prefs.getString(PrefKey.USER_NAME.name(), null));
        // Female is stored as false.
        assertFalse(prefs.getBoolean(PrefKey.USER_GENDER.name(), true));
        assertFalse(prefs.getBoolean(PrefKey.USER_UNIT_IS_MILE.name(), true));
        assertEquals("165.0 cm", screen.heightValue.getText().toString());
        assertEquals(165f, prefs.getFloat(PrefKey.USER_HEIGHT_CM.name(), 0), 0.01f);
        assertEquals(60f, prefs.getFloat(PrefKey.USER_WEIGHT_KG.name(), 0), 0.01f);
        assertEquals(68.5f, prefs.getFloat(PrefKey.USER_STRIDE_LENGHT.name(), 0), 0.01f);
        assertEquals(10000, prefs.getInt(PrefKey.USER_DAILY_GOALS.name(), 0));
        assertFalse(prefs.getBoolean(PrefKey.FIRST_USE.name(), true));
        // The intent the screen started must name MainActivityStep.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivityStep.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imperialPickersAndStrideAreStoredInCentimetresAndKilograms() {
        FistInputInfomation screen = Robolectric.buildActivity(FistInputInfomation.class).setup().get();
        // A fresh screen is imperial and shows a stride of 29.5 inch.
        assertEquals("29.5 inch", screen.strideLengthView.getText().toString());

        // In imperial, the feet picker's value 4 * 12 + 7 = 55 is expected to show as 5ft, 7 in,
        // which is twelve inches more than the value.
        screen.heightValue.performClick();
        Dialog dialog = latestDialog();
        ((HeightPicker) dialog.findViewById(R.id.height_picker)).pickerFt.setValue(4 * 12 + 7);
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        // 150 on the weight picker is read as pounds.
        screen.weightValue.performClick();
        dialog = latestDialog();
        ((WeightPickerView) dialog.findViewById(R.id.weight_picker)).pickerOne.setValue(150);
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        screen.strideLengthView.performClick();
        dialog = latestDialog();
        StrideLengthDialog stride = (StrideLengthDialog) dialog.findViewById(R.id.container).getParent();
        // 30 typed in imperial is inches.
        stride.strideInput.setText("30");
        stride.okButton.performClick();

        // No next press is made here, so these values must already be stored once each dialog is
        // confirmed.
        assertEquals("5ft, 7 in", screen.heightValue.getText().toString());
        // 5 × 30.48 + 7 × 2.54 = 152.4 + 17.78 = 170.18 cm.
        assertEquals(5 * 30.48f + 7 * 2.54f, prefs.getFloat(PrefKey.USER_HEIGHT_CM.name(), 0), 0.01f);
        // 150 lb × 0.453592 = 68.04 kg.
        assertEquals(150 * 0.453592f, prefs.getFloat(PrefKey.USER_WEIGHT_KG.name(), 0), 0.01f);
        // 30 in × 2.54 = 76.2 cm.
        assertEquals(76.2f, prefs.getFloat(PrefKey.USER_STRIDE_LENGHT.name(), 0), 0.01f);

        // Cancel leaves the stride as it was; an unreadable one is not stored.
        screen.strideLengthView.performClick();
        dialog = latestDialog();
        stride = (StrideLengthDialog) dialog.findViewById(R.id.container).getParent();
        stride.strideInput.setText("12");
        // Cancel must close the dialog without storing the 12 that was typed.
        stride.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        screen.strideLengthView.performClick();
        stride = (StrideLengthDialog) latestDialog().findViewById(R.id.container).getParent();
        // Text that is no number is ignored on OK, so 76.2 cm stays stored.
        stride.strideInput.setText("abc");
        stride.okButton.performClick();
        assertEquals(76.2f, prefs.getFloat(PrefKey.USER_STRIDE_LENGHT.name(), 0), 0.01f);
    }

    @Test
    public void theFirstUseProfileShowsWhatIsStoredAfterAUnitRoundTripAndARotation() {
        ActivityController<FistInputInfomation> controller = Robolectric.buildActivity(FistInputInfomation.class).setup();
        FistInputInfomation screen = controller.get();
        // Texts captured in imperial before any change, to compare after switching units twice.
        String height = screen.heightValue.getText().toString();
        String weight = screen.weightValue.getText().toString();
        // To metric and back with nothing picked: the texts of the stored 180 cm and 78 kg again.
        screen.unitValue.performClick();
        screen.unitValue.performClick();
        assertEquals(height, screen.heightValue.getText().toString());
        assertEquals(weight, screen.weightValue.getText().toString());

        // A third click leaves the screen in metric for the rest of the test.
        screen.unitValue.performClick();
        screen.heightValue.performClick();
        Dialog dialog = latestDialog();
        ((HeightPicker) dialog.findViewById(R.id.height_picker)).pickerOne.setValue(165);
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        // recreate destroys and rebuilds the activity as a rotation does. The new instance must
        // show the stored height and unit rather than the imperial texts of a fresh screen.
        screen = controller.recreate().get();

        assertEquals("165.0 cm", screen.heightValue.getText().toString());
        assertEquals("kg, cm, km", screen.unitValue.getText().toString());
        assertEquals("75  cm", screen.strideLengthView.getText().toString());
        assertEquals(165f, prefs.getFloat(PrefKey.USER_HEIGHT_CM.name(), 0), 0.01f);
        assertFalse(prefs.getBoolean(PrefKey.USER_UNIT_IS_MILE.name(), true));
    }

    @Test
    public void aPressDraggedOffAValueAndReleasedOutsideIsNoTap() {
        FistInputInfomation screen = Robolectric.buildActivity(FistInputInfomation.class).setup().get();
        View unit = screen.unitValue;
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, and this
        // press starts at (2, 2) inside the view.
        unit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // The release is 50 pixels below the bottom edge, outside the view, and must not count as
        // a click.
        unit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, unit.getHeight() + 50, 0));
        // Idling for a second lets any delayed click work run, so an unchanged imperial text shows
        // no tap was taken.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(screen.getString(R.string.lb_ft_mi), screen.unitValue.getText().toString());

        unit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // Down and up at the same inside point is a tap and switches to metric.
        unit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("kg, cm, km", screen.unitValue.getText().toString());
    }

    /**
     * Native graphics mode makes Robolectric really encode and decode bitmaps, so compressed sizes
     * are real sizes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCroppedPhotoBecomesTheAvatarAndIsStoredInAtMostOneAndAHalfMegabytes() throws Exception {
        // A photo of noise, which JPEG cannot make small: over 1.5 MB even at quality 95.
        int side = 2000;
        // 2000 × 2000 = 4,000,000 pixels, each fully opaque with a random 24-bit colour.
        int[] pixels = new int[side * side];
        // A fixed seed makes the same image, and so the same file size, on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file keeps all of the noise; the quality argument is ignored
            // for PNG.
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the screen is built, so the permission is already held when the activity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChangeImageUserActivity screen = Robolectric.buildActivity(ChangeImageUserActivity.class).setup().get();

        screen.chooseImage.performClick();
        // The intent that chooseImage started is answered as if a picker had returned the photo
        // file's Uri with RESULT_OK.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the crop button container is expected to tick customCheck and hide
        // cropContainer.
        screen.cropButtonContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.customCheck.isChecked());
        assertEquals(View.GONE, screen.cropContainer.getVisibility());
        // OK is pressed on another thread only so that a compression that never ends fails here.
        Thread ok = new Thread(screen.okButton::performClick);
        // A daemon thread cannot keep the JVM alive if it never finishes.
        ok.setDaemon(true);
        ok.start();
        // Waits at most 60 000 ms, and a thread still alive after that fails the assert below.
        ok.join(60000);
        assertFalse(ok.isAlive());

        // The flag must be stored as false.
        assertFalse(prefs.getBoolean("IS_DEF_USER_IMAGE", true));
        byte[] stored = DbQueries.loadBlob(screen, "IMAGE_USER_CHOOSED");
        // 1,500,000 bytes is the one-and-a-half-megabyte limit, and an empty blob also fails.
        assertTrue(stored.length > 0 && stored.length <= 1500000);
    }

    @Test
    public void goalChoicesRunFromOneToFortyThousandAndShowTheStoredGoal() {
        PreferenceStore store = PreferenceStore.getInstance();
        // The goal is stored before the activity is built, so the spinner must pick it up during
        // setup.
        store.beginEdit();
        store.editor.putInt(PrefKey.USER_DAILY_GOALS.name(), 25000);
        store.commit();
        FistInputInfomation screen = Robolectric.buildActivity(FistInputInfomation.class).setup().get();

        // 40 entries, from "1000" at index 0 to "40000" at index 39.
        assertEquals(40, screen.goalsSpinner.getCount());
        assertEquals("1000", screen.goalsSpinner.getItemAtPosition(0));
        assertEquals("40000", screen.goalsSpinner.getItemAtPosition(39));
        assertEquals("25000", screen.goalsSpinner.getSelectedItem());
        // Pressing next without touching the spinner writes back the shown goal unchanged.
        screen.findViewById(R.id.next).performClick();
        assertEquals(25000, prefs.getInt(PrefKey.USER_DAILY_GOALS.name(), 0));
    }

    /**
     * Builds the body profile with the given intent action. FIST_USE shows the daily goal field,
     * and null leaves it hidden.
     */
    private InputUserInforActivity bodyProfile(String action) {
        return Robolectric.buildActivity(InputUserInforActivity.class,
                new Intent().setAction(action)).setup().get();
    }

    @Test
    public void bodyProfileSavesGenderHeightGoalAndStrideThenOpensTheMainScreen() {
        InputUserInforActivity screen = bodyProfile("FIST_USE");
        assertEquals(View.VISIBLE, screen.dailyGoalContainer.getVisibility());
        screen.femaleButton.performClick();
        // The feet picker's value 4 * 12 + 5 = 53 is expected to show as 5ft, 5 in.
        screen.heightContainer.performClick();
        Dialog dialog = latestDialog();
        ((HeightPicker) dialog.findViewById(R.id.height_picker)).pickerFt.setValue(4 * 12 + 5);
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        assertEquals("5ft, 5 in", screen.heightText.getText().toString());
        // The goal is typed as text and read when OK is pressed.
        screen.dailyGoalValue.setText("12000");

        screen.okButton.performClick();

        // 5 × 30.48 + 5 × 2.54 = 152.4 + 12.7 = 165.1 cm.
        float height = 5 * 30.48f + 5 * 2.54f;
        assertFalse(prefs.getBoolean(PrefKey.USER_GENDER.name(), true));
        assertEquals(12000, prefs.getInt(PrefKey.USER_DAILY_GOALS.name(), 0));
        assertEquals(height, prefs.getFloat(PrefKey.USER_HEIGHT_CM.name(), 0), 0.01f);
        // 54 kg is expected although no weight was picked.
        assertEquals(54f, prefs.getFloat(PrefKey.USER_WEIGHT_KG.name(), 0), 0.01f);
        // A woman's stride is stored as 0.413 of her height: 165.1 × 0.413 ≈ 68.19 cm.
        assertEquals(height * 0.413f, prefs.getFloat(PrefKey.USER_STRIDE_LENGHT.name(), 0), 0.01f);
        assertFalse(prefs.getBoolean(PrefKey.FIRST_USE.name(), true));
        assertEquals(MainActivityStep.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bodyProfileDefaultsAnEmptyGoalAndRefusesAnUnreadableOne() {
        InputUserInforActivity screen = bodyProfile("FIST_USE");
        // An empty goal field is stored as 5000.
        screen.okButton.performClick();
        assertEquals(5000, prefs.getInt(PrefKey.USER_DAILY_GOALS.name(), 0));
        // A man's stride is 0.415 of the default 160.02 cm height.
        assertEquals(160.02f * 0.415f, prefs.getFloat(PrefKey.USER_STRIDE_LENGHT.name(), 0), 0.01f);

        // 12a is no number, so OK stores nothing, the 5000 from before stays and the screen does
        // not finish.
        screen = bodyProfile("FIST_USE");
        ((EditText) screen.dailyGoalValue).setText("12a");
        screen.okButton.performClick();
        assertEquals(5000, prefs.getInt(PrefKey.USER_DAILY_GOALS.name(), 0));
        assertFalse(screen.isFinishing());

        // Opened outside first use, the goal is neither shown nor written.
        screen = bodyProfile(null);
        assertEquals(View.GONE, screen.dailyGoalContainer.getVisibility());
        screen.okButton.performClick();
        assertEquals(5000, prefs.getInt(PrefKey.USER_DAILY_GOALS.name(), 0));
        // Outside first use, OK finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
