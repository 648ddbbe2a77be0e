/*
 * Sleep calculator screen: hour and minute hold the chosen clock time, set first from the stored
 * wake-up time and then by a TimePickerDialog. They are shown through nextTime as the next moment
 * that time occurs. The wake-up, bed and now buttons pass that moment, or the current time, to
 * openTimes with a flag that tells SleepyTimeCalculatedActivity which way to compute. The alarm
 * line is read again in onResume, since the calculated screen may have set an alarm, and again
 * after the off button cancels it.
 */
package com.calsanix.health.sleeping;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;
import android.widget.TextView;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Sleep calculator: the user picks a time and says whether it is the time to wake up or to go to
 * bed (or goes to bed now); SleepyTimeCalculatedActivity then shows the matching times. Also shows
 * the sleep alarm that is set, and turns it off.
 */
public class SleepyTimeActivity extends BaseThemeActivity implements View.OnClickListener {

    public TextView timeValue;
    public TextView alarmText;
    public View alarmOffButton;
    public int hour;
    /**
     * Both fields change only in onCreate and in the picker callback, and every use of them goes
     * through nextTime.
     */
    public int minute;

    /**
     * Light or dark background from the stored STEP_THEME; the texts are TextViewTheme.
     */
    public static void applyTheme(Activity activity, View root) {
        root.setBackgroundColor(activity.getResources().getColor(
                DbQueries.getDbInt(activity.getApplicationContext(), "STEP_THEME", 0) == 0 ? R.color.white : R.color.bg_dark));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleepy_time);
        applyTheme(this, findViewById(R.id.sleepy_root));
        // Starts from the wake-up time stored for the drink reminder (8:00 when none is stored).
        hour = PreferenceStore.getInstance().preferences.getInt("WAKE_UP_H", 8);
        minute = PreferenceStore.getInstance().preferences.getInt("WAKE_UP_M", 0);
        timeValue = findViewById(R.id.sleepy_time_value);
        alarmText = findViewById(R.id.sleepy_alarm_text);
        alarmOffButton = findViewById(R.id.sleepy_alarm_off);
        showChosenTime();
        timeValue.setOnClickListener(this);
        findViewById(R.id.sleepy_wake_up_btn).setOnClickListener(this);
        findViewById(R.id.sleepy_bed_btn).setOnClickListener(this);
        findViewById(R.id.sleepy_now_btn).setOnClickListener(this);
        findViewById(R.id.sleepy_back).setOnClickListener(this);
        alarmOffButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showAlarm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleepy_time_value:
                // The picker starts at the current hour and minute and uses 24-hour format when
                // the device does. On confirm it updates both fields and the label.
                new TimePickerDialog(this, R.style.DialogTimePicker, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int pickedHour, int pickedMinute) {
                        hour = pickedHour;
                        minute = pickedMinute;
                        showChosenTime();
                    }
                }, hour, minute, DateFormat.is24HourFormat(this)).show();
                break;
            case R.id.sleepy_wake_up_btn:
                // false means the chosen time is a wake-up time, so bed times are shown. For 7:00
                // they are 21:46, 23:16, 0:46 and 2:16, each 14 minutes plus 9, 7.5, 6 or 4.5
                // hours earlier.
                openTimes(nextTime(hour, minute), false);
                break;
            case R.id.sleepy_bed_btn:
                // true means the chosen time is a bed time. For 23:00 the wake-up times are 3:44,
                // 5:14, 6:44 and 8:14.
                openTimes(nextTime(hour, minute), true);
                break;
            case R.id.sleepy_now_btn:
                openTimes(System.currentTimeMillis(), true);
                break;
            case R.id.sleepy_alarm_off:
                // With active false the trigger time is not used: the alarm is cancelled and
                // SLEEPY_ACTIVED is cleared, while the stored alarm time stays.
                SleepyTimeCalculatedActivity.setAlarm(getApplicationContext(), 0L, false);
                showAlarm();
                break;
            case R.id.sleepy_back:
                finish();
                break;
        }
    }

    /**
     * The next moment the clock shows hour:minute, today or tomorrow.
     */
    public static long nextTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 23:00, nextTime(7, 30) first gives 7:30 today, which is past, so one day is added. A
        // time equal to now also moves to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    public final void openTimes(long chosenTime, boolean fromBedTime) {
        Intent intent = new Intent(this, SleepyTimeCalculatedActivity.class);
        intent.putExtra(SleepyTimeCalculatedActivity.EXTRA_CHOSEN_TIME, chosenTime);
        intent.putExtra(SleepyTimeCalculatedActivity.EXTRA_FROM_BED_TIME, fromBedTime);
        startActivity(intent);
    }

    public final void showChosenTime() {
        // Only the clock time is shown, even when the value behind it falls tomorrow.
        timeValue.setText(DateFormat.getTimeFormat(this).format(new Date(nextTime(hour, minute))));
    }

    public final void showAlarm() {
        String alarm = MainSleepView.getNextAlarmText(this);
        alarmText.setText(alarm != null ? alarm : getString(R.string.sleepy_no_alarm));
        // The off button shows only while an alarm is on and still ahead.
        alarmOffButton.setVisibility(alarm != null ? View.VISIBLE : View.GONE);
    }
}
