/*
 * Collects the first-run profile: name, gender, unit system, height, weight, stride length and
 * daily step goal. Most choices go to PreferenceStore as soon as they are made, and the name goes
 * there when next is tapped. onCreate writes default values on a fresh start, fills the views and
 * registers this activity as the click and spinner listener, so onClick picks its action by view
 * id. Height, weight and stride are edited in dialogs that are given this screen's text views.
 * Tapping next saves the name and goal, marks first use as done and opens the main step screen.
 */
package com.calsanix.health.firsttimeuse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.setup.StrideLengthDialog;
import app.userinput.ConfirmClickListener;
import app.userinput.DismissClickListener;
import app.userinput.UserNameEditorListener;
import app.userinput.UserNameTouchListener;
import app.prefs.PreferenceStore;
import app.prefs.PreferenceStore.PrefKey;
import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.ImageViewClickAimate;
import com.calsanix.health.theme.TextViewButtonClick;
import com.calsanix.health.userinfor.body.HeightPicker;
import com.calsanix.health.userinfor.body.WeightPickerView;

import java.text.DecimalFormat;
import java.util.Objects;

@SuppressWarnings("UnusedVariable")
public class FistInputInfomation extends BaseThemeActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public EditText nameEditText;
    public RelativeLayout containerLayout;
    /**
     * Filled from PreferenceStore.getInstance() in onCreate; the methods here reach the store both
     * through this field and through fresh getInstance() calls.
     */
    public PreferenceStore userPrefs;
    public ImageViewClickAimate maleButton;
    public ImageViewClickAimate femaleButton;
    public TextViewButtonClick heightValue;
    public TextViewButtonClick weightValue;
    public TextViewButtonClick unitValue;
    public TextView strideLengthView;
    public Spinner goalsSpinner;
    public ImageViewClickAimate nextButton;
    /**
     * Application context set in onCreate; setGenderColors reads its colours through it.
     */
    public Context appContext;
    public ImageView backButton;


    /**
     * Default used when reading USER_HEIGHT_UNIT, so an unset unit reads as 0 and falls into the
     * inches branch of refreshStrideText.
     */
    public static final int UNSET = 0;

    /**
     * Shows the saved stride length in the unit chosen by USER_HEIGHT_UNIT: value 1 formats it as
     * centimetres, any other value (including the unset default 0) goes through AppUtils.formatCmToInches and is
     * labelled inches.
     */
    public final void refreshStrideText() {
        float strideLength;
        strideLength = userPrefs.preferences.getFloat(PrefKey.USER_STRIDE_LENGHT.name(), 0f);

        if (PreferenceStore.getInstance().preferences.getInt(PrefKey.USER_HEIGHT_UNIT.name(), UNSET) == 1) {
            strideLengthView.setText(new DecimalFormat("#.# ").format(strideLength) + " cm");
        } else {
            strideLengthView.setText(AppUtils.formatCmToInches(strideLength) + " inch");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.first_input_activity);
        containerLayout = findViewById(R.id.container);
        // A tap on the background reaches the container case in onClick, which hides the keyboard.
        containerLayout.setOnClickListener(this);

        userPrefs = PreferenceStore.getInstance();
        heightValue = findViewById(R.id.height_value);
        weightValue = findViewById(R.id.weight_value);
        PreferenceStore store = PreferenceStore.getInstance();
        // These writes overwrite whatever was stored before, so each time this screen opens it
        // resets to the imperial unit, a 180 cm height and a 78 kg weight, whatever the user
        // picked earlier. A recreated screen (e.g. on rotation) keeps what was picked, and its
        // texts come back as they were shown.
        if (savedInstanceState == null) {
            store.beginEdit();
            // True means imperial, and the unit toggle in onClick switches from this state to
            // metric first.
            store.editor.putBoolean(PrefKey.USER_UNIT_IS_MILE.name(), true);
            store.commit();
            store = PreferenceStore.getInstance();
            store.beginEdit();
            store.editor.putInt(PrefKey.USER_HEIGHT_UNIT.name(), 0);
            store.commit();
            store = PreferenceStore.getInstance();
            store.beginEdit();
            store.editor.putFloat(PrefKey.USER_HEIGHT_CM.name(), 180f);
            store.commit();
            store = PreferenceStore.getInstance();
            store.beginEdit();
            store.editor.putFloat(PrefKey.USER_WEIGHT_KG.name(), 78f);
            store.commit();
        }

        unitValue = findViewById(R.id.unit_value);

        heightValue.setOnClickListener(this);
        weightValue.setOnClickListener(this);
        unitValue.setOnClickListener(this);

        goalsSpinner = findViewById(R.id.goals_value);
        // Builds 40 goal entries: index 0 is "1000" and index 39 is "40000", so index i stands for
        // (i + 1) * 1000 steps, the same mapping onItemSelected uses.
        String[] items = new String[40];
        for (int i = 1; i <= 40; i++) {
            items[i - 1] = String.valueOf((i) * 1000);
        }
        ArrayAdapter goalsAdapter = new ArrayAdapter(this, R.layout.spinner_item, items);

        // With no stored goal, 6000 is used, which selects index 5. Integer division drops any
        // remainder, so a stored 6500 also selects index 5 ("6000").
        Integer storedGoal = PreferenceStore.getInstance().preferences.getInt(PrefKey.USER_DAILY_GOALS.name(), 6000);
        goalsSpinner.setAdapter(goalsAdapter);
        goalsSpinner.setSelection(storedGoal / 1000 - 1);
        goalsSpinner.setOnItemSelectedListener(this);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // Stores male as the starting gender. The buttons are not recoloured here, so setGenderColors
        // only runs after the first tap.
        saveDefaultGender();

        nameEditText = findViewById(R.id.name_edit_text);

        String defaultName = getResources().getString(R.string.your_name);
        // The your_name string is shown until a name has been saved.
        String userName = userPrefs.preferences.getString(PrefKey.USER_NAME.name(), defaultName);
        nameEditText.setText(userName);
        nameEditText.clearFocus();
        nameEditText.setOnEditorActionListener(new UserNameEditorListener(this));
        nameEditText.setOnTouchListener(new UserNameTouchListener(this));

        maleButton = findViewById(R.id.male);
        femaleButton = findViewById(R.id.female);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        strideLengthView = findViewById(R.id.stride_length);
        strideLengthView.setOnClickListener(this);

        // The imperial texts come from saved display strings, not from the floats reset above;
        // with nothing saved, the fixed defaults are shown.
        heightValue.setText(userPrefs.preferences.getString(PrefKey.USER_HEIGHT_STRING.name(), "6ft, 0 in"));
        weightValue.setText(userPrefs.preferences.getString(PrefKey.USER_WEIGHT_STRING.name(), "176.4 lb"));

        // On opening, the stride is reset to 75 and shown in inches here, which matches the
        // imperial unit set a few lines above.
        float defaultStride = 75f;
        if (savedInstanceState == null) {
            store = PreferenceStore.getInstance();
            store.beginEdit();
            store.editor.putFloat(PrefKey.USER_STRIDE_LENGHT.name(), defaultStride);
            store.commit();
        }
        // The stride is read back instead of using defaultStride, so a recreated screen shows the
        // saved stride. The value is 0 if nothing was ever stored.
        float strideLength = userPrefs.preferences.getFloat(PrefKey.USER_STRIDE_LENGHT.name(), 0f);
        strideLengthView.setText(AppUtils.formatCmToInches(strideLength) + " inch");
    }

    /**
     * True in USER_GENDER means male, the same value the male case in onClick writes.
     */
    private void saveDefaultGender() {
        userPrefs.beginEdit();
        userPrefs.editor.putBoolean(PrefKey.USER_GENDER.name(), true);
        userPrefs.commit();
    }

    /**
     * The chosen button gets its accent tint (drink_wave_color for male, pink for female) and the
     * gender_active background. The other button gets white30 and gender_inactive.
     */
    private void setGenderColors(boolean isMale) {
        if (!isMale) {
            maleButton.setColorFilter(appContext.getResources().getColor(R.color.white30));
            maleButton.setBackgroundResource(R.drawable.gender_inactive);
            femaleButton.setColorFilter(appContext.getResources().getColor(R.color.pink));
            femaleButton.setBackgroundResource(R.drawable.gender_active);
        } else {
            maleButton.setColorFilter(appContext.getResources().getColor(R.color.drink_wave_color));
            maleButton.setBackgroundResource(R.drawable.gender_active);
            femaleButton.setColorFilter(appContext.getResources().getColor(R.color.white30));
            femaleButton.setBackgroundResource(R.drawable.gender_inactive);
        }
    }

    @Override
    public void onClick(View v) {
        // Each view that registered this activity as its click listener ends up here, keyed by its
        // id.
        switch (v.getId()) {
            case R.id.next: {
                try {
                    // The name is saved as typed, even if it is still the your_name placeholder.
                    String userName = nameEditText.getText().toString();
                    userPrefs.beginEdit();
                    userPrefs.editor.putString(PrefKey.USER_NAME.name(), userName);
                    userPrefs.commit();
                    // A stored 0 counts as no height, and 180.34 cm is written in its place.
                    // Weight falls back to 79.38 kg the same way.
                    Float heightCm = userPrefs.preferences.getFloat(PrefKey.USER_HEIGHT_CM.name(), 0.0f);
                    if (heightCm == 0.0f) {
                        userPrefs.beginEdit();
                        userPrefs.editor.putFloat(PrefKey.USER_HEIGHT_CM.name(), 180.34f);
                        userPrefs.commit();
                    }
                    Float weightKg = userPrefs.preferences.getFloat(PrefKey.USER_WEIGHT_KG.name(), 0.0f);
                    if (weightKg == 0.0f) {
                        userPrefs.beginEdit();
                        userPrefs.editor.putFloat(PrefKey.USER_WEIGHT_KG.name(), 79.38f);
                        userPrefs.commit();
                    }
                    // FIRST_USE is set to false before the goal is parsed, so the flag is already
                    // false if the catch block closes the screen.
                    PreferenceStore store = PreferenceStore.getInstance();
                    store.beginEdit();
                    store.editor.putBoolean(PrefKey.FIRST_USE.name(), false);
                    store.commit();

                    store = PreferenceStore.getInstance();
                    // The selected text is one of the numbers built in onCreate, for example
                    // "6000", so parseInt yields the step count directly. This rewrites the value
                    // onItemSelected stored.
                    int dailyGoal = Integer.parseInt(goalsSpinner.getSelectedItem().toString());
                    store.beginEdit();
                    store.editor.putInt(PrefKey.USER_DAILY_GOALS.name(), dailyGoal);
                    store.commit();
                    Intent intent = new Intent(getApplicationContext(), MainActivityStep.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Closing this screen after starting the main screen keeps it from being
                    // reopened with Back.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Can't empty info", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }

            case R.id.back: {
                finish();
                break;
            }

            case R.id.unit_value: {
                // The flag defaults to true when absent. True switches to metric, and false
                // switches back to imperial.
                boolean value = PreferenceStore.getInstance().preferences.getBoolean(PrefKey.USER_UNIT_IS_MILE.name(), true);
                if (value) {
                    PreferenceStore store = PreferenceStore.getInstance();
                    store.beginEdit();
                    store.editor.putBoolean(PrefKey.USER_UNIT_IS_MILE.name(), false);
                    store.commit();
                    store = PreferenceStore.getInstance();
                    store.beginEdit();
                    // Unit 1 makes refreshStrideText show centimetres.
                    store.editor.putInt(PrefKey.USER_HEIGHT_UNIT.name(), 1);
                    store.commit();
                    // Metric text is built from the stored floats with at most one decimal, so
                    // 180f shows "180" and 180.34f shows "180.3".
                    heightValue.setText(new DecimalFormat("#.#").format(PreferenceStore.getInstance().preferences.getFloat(PrefKey.USER_HEIGHT_CM.name(), 0.0f)) + " " + getResources().getString(R.string.height_unit_cm));
                    weightValue.setText(new DecimalFormat("#.#").format(PreferenceStore.getInstance().preferences.getFloat(PrefKey.USER_WEIGHT_KG.name(), 0.0f)) + " " + getResources().getString(R.string.weight_unit_kg));
                    unitValue.setText(getResources().getString(R.string.kg_cm_km));
                } else {
                    // The imperial text comes from stored strings, not from the floats. With
                    // nothing picked they show the same defaults as onCreate.
                    heightValue.setText(PreferenceStore.getInstance().preferences.getString(PrefKey.USER_HEIGHT_STRING.name(), "6ft, 0 in"));
                    weightValue.setText(PreferenceStore.getInstance().preferences.getString(PrefKey.USER_WEIGHT_STRING.name(), "176.4 lb"));
                    PreferenceStore store = PreferenceStore.getInstance();
                    store.beginEdit();
                    store.editor.putBoolean(PrefKey.USER_UNIT_IS_MILE.name(), true);
                    store.commit();
                    unitValue.setText(getResources().getString(R.string.lb_ft_mi));
                    store = PreferenceStore.getInstance();
                    store.beginEdit();
                    // Unit 0 sends refreshStrideText back to inches.
                    store.editor.putInt(PrefKey.USER_HEIGHT_UNIT.name(), 0);
                    store.commit();
                }
                // Runs after both branches, so the stride text follows the unit that was just
                // written.
                refreshStrideText();
                break;
            }

            case R.id.height_value: {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.body_height_picker);
                Window window = dialog.getWindow();
                // requireNonNull throws if the dialog has no window. Otherwise the default dialog
                // background is replaced by a transparent one.
                Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
                TextView okButton = dialog.findViewById(R.id.ok_btn_dialog);
                final HeightPicker heightPicker;
                heightPicker = dialog.findViewById(R.id.height_picker);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is given the height text view itself, and this activity
                        // writes no height preference on this path.
                        heightPicker.saveHeight(heightValue);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            }

            case R.id.weight_value: {

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.body_weight_picker);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
                TextView okButton = dialog.findViewById(R.id.ok_btn_dialog);
                final WeightPickerView weightPicker ;
                weightPicker = dialog.findViewById(R.id.weight_picker);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with height, the picker gets the weight text view, and nothing else
                        // is saved here.
                        weightPicker.saveWeight(weightValue);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            }
            case R.id.male: {
                // Recolours the buttons, then stores true (male). The female case does the same
                // with false.
                setGenderColors(true);
                userPrefs.beginEdit();
                userPrefs.editor.putBoolean(PrefKey.USER_GENDER.name(), true);
                userPrefs.commit();
                break;
            }
            case R.id.female: {
                setGenderColors(false);
                userPrefs.beginEdit();
                userPrefs.editor.putBoolean(PrefKey.USER_GENDER.name(), false);
                userPrefs.commit();
                break;
            }
            case R.id.container: {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard opened for the name field, then drops its focus and cursor.
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                nameEditText.clearFocus();
                nameEditText.setCursorVisible(false);
                break;
            }
            case R.id.stride_length: {
                Dialog dialog = new Dialog(this);
                // The stride editor is a custom view placed in a plain Dialog, not a layout
                // resource.
                StrideLengthDialog strideView = new StrideLengthDialog(this);
                dialog.setContentView(strideView);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
                // Saving and closing are left to these listeners, which receive this activity, the
                // stride view and the dialog.
                strideView.okButton.setOnClickListener(new ConfirmClickListener(this, strideView, dialog));
                strideView.cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
                window = dialog.getWindow();
                // Layout is set after setContentView: the dialog spans the full width, wraps its
                // content height and is centred.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        // Position 0 stores 1000 and position 5 stores 6000, the reverse of the setSelection call
        // in onCreate.
        store.editor.putInt(PrefKey.USER_DAILY_GOALS.name(), (position + 1) * 1000);
        store.commit();
    }

    /**
     * Nothing is written here, so the goal stored earlier stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
