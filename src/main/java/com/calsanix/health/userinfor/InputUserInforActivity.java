/*
 * Collects the user's gender, height, weight and, on first use, a daily goal, and stores them in
 * PreferenceStore. Height and weight are edited in dialogs whose pickers are handed the matching
 * label when the dialog's OK is tapped. The OK button saves gender and goal, fills in height and
 * weight defaults when none are stored, derives a stride length from height and gender, clears the
 * first-use flag and opens MainActivityStep. The daily-goal row's visibility is fixed in onCreate
 * from the launch action. It is read again on OK and on back to tell the first-use flow apart from
 * a later edit.
 */
package com.calsanix.health.userinfor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.PreferenceStore;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import com.calsanix.health.userinfor.body.HeightPicker;
import com.calsanix.health.userinfor.body.WeightPickerView;

import java.util.Objects;

public class InputUserInforActivity extends BaseThemeActivity implements View.OnClickListener {

    public RadioButton maleButton, femaleButton;
    public LinearLayout heightContainer, weightContainer, dailyGoalContainer;
    public TextView heightText, weightText, okButton;
    public EditText dailyGoalValue;
    public PreferenceStore prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_user_info_ac);

        prefs = PreferenceStore.getInstance();

        maleButton = findViewById(R.id.male_btn);
        femaleButton = findViewById(R.id.female_btn);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);

        heightContainer = findViewById(R.id.u_height_container);
        weightContainer = findViewById(R.id.u_weight_container);
        dailyGoalContainer = findViewById(R.id.u_daily_goal);
        dailyGoalValue = findViewById(R.id.daily_goal_value);
        // Shown only when the launching intent's action equals "FIST_USE", ignoring case.
        dailyGoalContainer.setVisibility((getIntent()!=null && getIntent().getAction()!=null && getIntent().getAction().equalsIgnoreCase("FIST_USE") ? View.VISIBLE : View.GONE ));

        heightContainer.setOnClickListener(this);
        weightContainer.setOnClickListener(this);

        heightText = findViewById(R.id.user_height);
        weightText = findViewById(R.id.user_weight);

        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

        //load
        boolean userMale = prefs.preferences.getBoolean(PreferenceStore.PrefKey.USER_GENDER.name(), true);
        maleButton.setChecked(userMale);
        femaleButton.setChecked(!userMale);
        // The labels show the saved display strings, or the 5 ft 3 in and 120 lb defaults, which
        // match the fallback numbers written on OK.
        heightText.setText(prefs.preferences.getString(PreferenceStore.PrefKey.USER_HEIGHT_STRING.name(),"5ft, 3 in"));
        weightText.setText(prefs.preferences.getString(PreferenceStore.PrefKey.USER_WEIGHT_STRING.name(),"120.0 lb"));
    }

    @Override
    public void onClick(View view) {

        Dialog dialog;
        TextView dialogOkButton;

        switch (view.getId()) {
            case R.id.male_btn:
                maleButton.setChecked(true);
                femaleButton.setChecked(false);
                break;
            case R.id.female_btn:
                maleButton.setChecked(false);
                femaleButton.setChecked(true);
                break;
            case R.id.u_height_container:

                // Each tap builds a new untitled dialog with a transparent window background, so
                // the layout's own shape is what shows.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.body_height_picker);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                final HeightPicker heightPicker = dialog.findViewById(R.id.height_picker);
                dialogOkButton = dialog.findViewById(R.id.ok_btn_dialog);
                final Dialog heightDialog = dialog;
                dialogOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        heightPicker.saveHeight(heightText);
                        heightDialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case R.id.u_weight_container:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.body_weight_picker);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                final WeightPickerView weightPickerView = dialog.findViewById(R.id.weight_picker);
                dialogOkButton = dialog.findViewById(R.id.ok_btn_dialog);
                final Dialog weightDialog = dialog;
                dialogOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        weightPickerView.saveWeight(weightText);
                        weightDialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.ok_btn:
                try {
                    //Save Infor
                    prefs.beginEdit();
                    prefs.editor.putBoolean(PreferenceStore.PrefKey.USER_GENDER.name(), maleButton.isChecked());
                    prefs.commit();
                    if (dailyGoalContainer.getVisibility() == View.VISIBLE) {
                        if (!dailyGoalValue.getText().toString().equalsIgnoreCase("")) {
                            // Non-numeric or out-of-range text makes parseInt throw. The catch
                            // below then shows a toast, the screen stays open and nothing after
                            // this point is saved. An empty field stores 5000 instead.
                            int goal = Integer.parseInt(dailyGoalValue.getText().toString());
                            prefs.beginEdit();
                            prefs.editor.putInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), goal);
                        } else {
                            prefs.beginEdit();
                            prefs.editor.putInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 5000);
                        }
                        prefs.commit();
                    }

                    // A stored 0 counts as unset, so the 5 ft 3 in equivalent, 160.02 cm, is
                    // written.
                    if (prefs.preferences.getFloat(PreferenceStore.PrefKey.USER_HEIGHT_CM.name(), 0f) == 0f) {
                        prefs.beginEdit();
                        prefs.editor.putFloat(PreferenceStore.PrefKey.USER_HEIGHT_CM.name(), 160.01999f);//5ft 3in
                        prefs.commit();
                    }

                    // Same rule for weight: a stored 0 is replaced by 54 kg, matching the 120 lb
                    // label default.
                    if (prefs.preferences.getFloat(PreferenceStore.PrefKey.USER_WEIGHT_KG.name(), 0f) == 0f) {
                        prefs.beginEdit();
                        prefs.editor.putFloat(PreferenceStore.PrefKey.USER_WEIGHT_KG.name(), 54f);//120lb
                        prefs.commit();
                    }

                    // Stride length estimated from height
                    float stride = maleButton.isChecked() ? prefs.preferences.getFloat(PreferenceStore.PrefKey.USER_HEIGHT_CM.name(), 0f) * 0.415f : prefs.preferences.getFloat(PreferenceStore.PrefKey.USER_HEIGHT_CM.name(), 0f) * 0.413f;

                    PreferenceStore strideStore = PreferenceStore.getInstance();
                    strideStore.beginEdit();
                    strideStore.editor.putFloat(PreferenceStore.PrefKey.USER_STRIDE_LENGHT.name(), stride);
                    strideStore.commit();

                    PreferenceStore firstUseStore = PreferenceStore.getInstance();
                    firstUseStore.beginEdit();
                    // Cleared only after every value above is saved, so a failure earlier leaves
                    // first use pending.
                    firstUseStore.editor.putBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), false);
                    firstUseStore.commit();
                    finish();
                    // This screen finishes first, then MainActivityStep is started with
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(this, com.calsanix.health.slcmain.mainactivity.MainActivityStep.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Can't empty info", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // During first use, backing out also finishes the activities below this one in the task
        // that share its affinity, so the app closes instead of returning to an earlier screen.
        if(dailyGoalContainer.getVisibility()==View.VISIBLE){
            finishAffinity();
        }
    }
}
