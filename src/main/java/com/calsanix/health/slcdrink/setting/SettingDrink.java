/*
 * Edits the drink reminder settings kept in PreferenceStore: whether reminders are on, wake-up and
 * bed times, the repeat interval, the unit and the daily goal. onCreate fills each row from the
 * stored values, with defaults of 08:00, 22:00, 60 minutes, millilitres and 2200. onClick opens a
 * time picker, an interval dialog or a goal dialog, or toggles the unit, and writes the result
 * back to the preferences. Turning reminders on, or saving a new interval while they are on,
 * schedules the alarm through AlarmScheduler, and turning them off cancels the pending service
 * intent. scheduleDrinkReminder is static, so it can run without this activity.
 */
package com.calsanix.health.slcdrink.setting;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.ads.NativeAds;
import app.health.core.alarm.AlarmScheduler;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import app.drink.setting.GoalCancelListener;
import app.drink.setting.GoalSaveListener;
import app.prefs.PreferenceStore;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.R;
import com.calsanix.health.alarm.HandleIntentAlarmService;
import com.calsanix.health.theme.TextViewTheme;

import java.text.DecimalFormat;
import java.util.Objects;

public class SettingDrink extends BaseThemeActivity implements View.OnClickListener {
    public SwitchCompat notificationSwitch;
    public PreferenceStore pref;
    public ImageView backIc;
    public RelativeLayout unitCon,wakeUpCon,bedCon,repeatCon,dayGoalCon;
    public TextViewTheme wakeUpValue,bedValue,repeatValue,unitValue,daysGoalValue;
    public static final int INITIAL_VALUE=0;
    /**
     * 0 means millilitres and 1 means US fluid ounces; onClick flips it and saves it under
     * UNIT_DRINK.
     */
    public int unitDrink=0;
    /**
     * Goal as stored, in millilitres; fluid ounces are derived from it only for display.
     */
    public float goalDrink;
    /**
     * One decimal for fluid-ounce goals, so 2200 ml shows as 74.4.
     */
    public DecimalFormat decimalFormat=new DecimalFormat("#.#");



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        pref= PreferenceStore.getInstance();
        setContentView(R.layout.setting_drink_layout);
        notificationSwitch=findViewById(R.id.noti_drink);
        boolean enableNoti=pref.preferences.getBoolean("DRINK_NOTI_ENABLE",false);
        notificationSwitch.setChecked(enableNoti);

        wakeUpCon=findViewById(R.id.wake_up_con);
        bedCon=findViewById(R.id.bed_con);
        repeatCon=findViewById(R.id.repeat_con);
        unitCon=findViewById(R.id.unit_con);
        dayGoalCon=findViewById(R.id.day_goal_con);

        // The switch is set before this listener is attached, so restoring the stored state does
        // not schedule or cancel anything.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    // The flag is saved before scheduling, and the interval is the stored one, or
                    // 60 minutes when none is saved.
                    pref.beginEdit();
                    pref.editor.putBoolean("DRINK_NOTI_ENABLE",true);
                    pref.commit();
                    AlarmScheduler.scheduleDrinkAlarm(getApplicationContext(),pref.preferences.getInt("REPEAT_TIME_DRINK",60));
                }else {
                    pref.beginEdit();
                    pref.editor.putBoolean("DRINK_NOTI_ENABLE",false);
                    pref.commit();
                    Context context=getApplicationContext();
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                    // Cancelling needs a pending intent that matches the scheduled one: the same
                    // service class, action and request code 1 as in scheduleDrinkReminder. Extras
                    // and intent flags take no part in that match.
                    Intent intent = new Intent(context, HandleIntentAlarmService.class);
                    intent.setAction("DRINK_ALARM_INTENT");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("DRINK_ALARM_INTENT", 1);
                    PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(pendingIntent);
                }
            }
        });
        wakeUpCon.setOnClickListener(this);
        bedCon.setOnClickListener(this);
        repeatCon.setOnClickListener(this);
        unitCon.setOnClickListener(this);
        dayGoalCon.setOnClickListener(this);
        wakeUpValue=findViewById(R.id.value_wake_up);
        bedValue=findViewById(R.id.value_bed_time);
        repeatValue=findViewById(R.id.repeat_time);
        unitValue=findViewById(R.id.unit_value);
        daysGoalValue=findViewById(R.id.day_goals_value);
        backIc=findViewById(R.id.back_ic);
        backIc.setOnClickListener(this);

        // Times are stored as separate hour and minute ints and shown through formatTime, so 8 and
        // 0 appear as 08 : 00.
        int wakeH=pref.preferences.getInt("WAKE_UP_H",8);
        int wakeM=pref.preferences.getInt("WAKE_UP_M",0);
        wakeUpValue.setText(formatTime(wakeH,wakeM));

        int bedH=pref.preferences.getInt("BED_H",22);
        int bedM=pref.preferences.getInt("BED_M",0);
        bedValue.setText(formatTime(bedH,bedM));
        unitDrink=pref.preferences.getInt("UNIT_DRINK",INITIAL_VALUE);
        goalDrink=pref.preferences.getInt("GOAL_DRINK",2200);
        // Millilitre goals are shown rounded up to a multiple of ten; fluid-ounce goals are
        // converted at 0.033814 per millilitre and shown with one decimal.
        if(unitDrink==INITIAL_VALUE){
            unitValue.setText(getResources().getString(R.string.unit_mililit));
            daysGoalValue.setText(""+roundUp(goalDrink)+" "+getResources().getString(R.string.unit_mililit));
        }else {
            daysGoalValue.setText(decimalFormat.format(goalDrink*0.033814F)+" "+getResources().getString(R.string.unit_us_fl_oz));
            unitValue.setText(getResources().getString(R.string.unit_us_fl_oz));
        }
        // Uses the same key and default as the switch, so the interval shown is the one that gets
        // scheduled.
        repeatValue.setText("Every "+pref.preferences.getInt("REPEAT_TIME_DRINK",60)+" minute");

        TemplateView template = findViewById(R.id.my_template);
        NativeAds nativeAds=new NativeAds(this,template);
    }

    /**
     * Opens a 24-hour TimePickerDialog at the given time. When a time is set, it writes the
     * formatted time into target, then stores hour and minute under the wake-up keys when target
     * is the wake-up view, or under the bed keys for any other view.
     */
    public final void showTimePicker(final TextView target, int hourDefault, int minuteDefault){
        new TimePickerDialog(this, R.style.DialogTimePicker, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                target.setText(formatTime(hourOfDay,minute));
                if(target.getId()==R.id.value_wake_up){
                    pref.beginEdit();
                    pref.editor.putInt("WAKE_UP_H",hourOfDay);
                    pref.commit();
                    pref.beginEdit();
                    pref.editor.putInt("WAKE_UP_M",minute);
                    pref.commit();

                }else {
                    pref.beginEdit();
                    pref.editor.putInt("BED_H",hourOfDay);
                    pref.commit();
                    pref.beginEdit();
                    pref.editor.putInt("BED_M",minute);
                    pref.commit();
                }
            }
        },
                hourDefault,minuteDefault,true).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_ic:
                finish();
                break;
            case R.id.wake_up_con:
                // The picker opens at the stored time, not at the text shown, with the same
                // defaults as onCreate.
                int wakeH=pref.preferences.getInt("WAKE_UP_H",8);
                int wakeM=pref.preferences.getInt("WAKE_UP_M",0);
                showTimePicker(wakeUpValue,wakeH,wakeM);
                break;
            case R.id.bed_con:
                int bedH=pref.preferences.getInt("BED_H",22);
                int bedM=pref.preferences.getInt("BED_M",0);
                showTimePicker(bedValue,bedH,bedM);
                break;
            case R.id.repeat_con:
                // let user edit time repeat notification
                Dialog dialog = new Dialog(this);
                dialog .requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.drink_repeat_picker);
                Objects.requireNonNull(dialog .getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                TextView okBtn= dialog.findViewById(R.id.ok_btn_dialog);
                // The picker lives in the dialog's content, so it is looked up through the dialog
                // and not through the activity.
                ReapeatDrinkTimePicker timePicker = dialog.findViewById(R.id.drink_repeat);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int minutesPerHour=60;
                        int minutesPerTick=5;
                        // Hour index times 60 plus minute index times 5: hours 1 and index 6 give
                        // 60 + 30 = 90 minutes.
                        int repeatMinutes=(timePicker.pickerOne.getValue()*minutesPerHour)+timePicker.pickerTwo.getValue()*minutesPerTick;
                        // Anything under 20 minutes, including 0 when both wheels are at zero, is
                        // raised to 20 and saved as 20 with a toast; for example, 0 hours and
                        // index 3 give 15, which is stored as 20.
                        if(repeatMinutes<20){
                            repeatMinutes=20;
                            Toast.makeText(timePicker.getContext(), "Time must be longer than 20 minutes", Toast.LENGTH_SHORT).show();
                        }
                        repeatValue.setText("Every "+repeatMinutes+" minute" );
                        pref.beginEdit();
                        pref.editor.putInt("REPEAT_TIME_DRINK",repeatMinutes);
                        pref.commit();
                        // The alarm is rescheduled only while reminders are on; otherwise the new
                        // interval is used when the switch is next turned on.
                        if(pref.preferences.getBoolean("DRINK_NOTI_ENABLE",false)){
                            AlarmScheduler.scheduleDrinkAlarm(repeatValue.getContext(),repeatMinutes);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case R.id.unit_con:
                // The unit toggles between 0 and 1; both branches open an edit that commit below
                // commits.
                if(unitDrink==INITIAL_VALUE){
                    //to fl oz
                    unitDrink=1;
                    unitValue.setText(getResources().getString(R.string.unit_us_fl_oz));
                    pref.beginEdit();
                    pref.editor.putInt("UNIT_DRINK",unitDrink);

                }else {
                    //to mili
                    unitDrink=0;
                    unitValue.setText(getResources().getString(R.string.unit_mililit));
                    pref.beginEdit();
                    pref.editor.putInt("UNIT_DRINK",unitDrink);

                }
                pref.commit();
                //update
                boolean unitMili= unitDrink==0;
                // The goal stays in millilitres in the preferences and only its display follows
                // the unit, so 2200 shows as 2200 or as 74.4.
                int drinkGoalPref=pref.preferences.getInt("GOAL_DRINK",2200);
                if(unitMili){
                    daysGoalValue.setText(""+roundUp(drinkGoalPref)+" "+getResources().getString(R.string.unit_mililit));
                }else {
                    daysGoalValue.setText(decimalFormat.format(drinkGoalPref*0.033814F)+" "+getResources().getString(R.string.unit_us_fl_oz));
                }



                break;
            case R.id.day_goal_con:
                View goalView = View.inflate(this,R.layout.set_daily_goals,null);
                final EditText goalInput=goalView.findViewById(R.id.goals_value);
                final ImageView errorIcon=goalView.findViewById(R.id.img_erro);
                TextView unitTv=goalView.findViewById(R.id.unit_drink);


                // The field is prefilled in the current unit, so 2200 appears as 2200 for
                // millilitres or as 74.4 for fluid ounces.
                if(unitDrink==INITIAL_VALUE){
                    unitTv.setText(getResources().getString(R.string.unit_mililit));
                    goalInput.setText(""+roundUp(pref.preferences.getInt("GOAL_DRINK",2200)));
                }else {
                    unitTv.setText((getResources().getString(R.string.unit_us_fl_oz)));
                    goalInput.setText(decimalFormat.format(pref.preferences.getInt("GOAL_DRINK",2200)*0.033814F));
                }


                goalInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Clearing the field flags it at once, before any parse is tried.
                        if(charSequence.length()==0){
                            errorIcon.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.invalid_number),Toast.LENGTH_SHORT).show();
                        }else {
                            float value;
                            try {
                                value=Float.parseFloat(charSequence.toString());
                            } catch (NumberFormatException e) {
                                value=Float.NaN;
                            }
                            // Values of 15000 or more are flagged, as are empty text and text
                            // that is no number, such as a lone "."; each shows a toast on each
                            // change.
                            if(Float.isNaN(value) || value>= 15000.0F){
                                errorIcon.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.invalid_number),Toast.LENGTH_SHORT).show();
                            }else {
                                errorIcon.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                final AlertDialog.Builder builderGoal = new AlertDialog.Builder(this,R.style.DialogTheme);
                builderGoal.setView(goalView);
                builderGoal.setNegativeButton(android.R.string.cancel, GoalCancelListener.INSTANCE);
                // Cancel uses a shared listener instance, while save gets this activity, the error
                // icon and the input field.
                builderGoal.setPositiveButton(android.R.string.ok, new GoalSaveListener(this,  errorIcon,  goalInput));

                final Dialog goalDialog=  builderGoal.create();
                goalDialog.show();
                // Focus and an always-visible soft input open the keyboard on the goal field as
                // the dialog appears.
                goalInput.requestFocus();
                Window window=goalDialog.getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
        }
    }

    /**
     * Formats hour and minute as "HH : MM".
     */
    public final String formatTime(int hour, int min){
        String hours= String.format("%02d",hour);
        String minute= String.format("%02d",min);
        return hours+" : "+minute;
    }
    /**
     * Drops the fraction, then raises a positive value to the next multiple of ten unless it
     * already is one: 2203.7 becomes 2203, the remainder is 3, and the result is 2210, while 2200
     * stays 2200.
     */
    public final int roundUp(float value){

        int truncated=(int) value;
        int remainder=truncated%10;
        if(remainder==0){
            return truncated;
        }
        int nextTen=(10-remainder);
        return truncated+nextTen;

    }

    /**
     * With reminders enabled, reschedules the drink alarm from the stored interval if a matching
     * pending service intent already exists or reset is true; with reminders disabled it does
     * nothing.
     */
    public static void scheduleDrinkReminder(Context context, boolean reset) {
        PreferenceStore pref=PreferenceStore.getInstance();
        boolean enableAlarm=pref.preferences.getBoolean("DRINK_NOTI_ENABLE",false);

        if(enableAlarm){

            Intent intent = new Intent(context.getApplicationContext(), HandleIntentAlarmService.class);
            intent.setAction("DRINK_ALARM_INTENT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int id=1;
            intent.putExtra("DRINK_ALARM_INTENT", id);
            // FLAG_NO_CREATE makes getService return null instead of creating an intent, so this
            // only detects one that has already been made.
            boolean isRunning = (PendingIntent.getService(context, id, intent, PendingIntent.FLAG_NO_CREATE) != null);
            if(isRunning || reset) {
                AlarmScheduler.scheduleDrinkAlarm(context.getApplicationContext(),pref.preferences.getInt("REPEAT_TIME_DRINK",60));
            }

        }

    }


}
