package com.calsanix.health.sleeping;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.receiver.RestartServiceReceiver;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;

import java.util.Date;

/**
 * Shows the times computed from the time chosen on SleepyTimeActivity; tapping one sets the sleep
 * alarm at it.
 *
 * Sleep rule: falling asleep takes 14 minutes and a sleep cycle lasts 90 minutes. From a bed time
 * the wake-up times are bed time + 14 min + n x 90 min; from a wake-up time the bed times are
 * wake-up time - 14 min - n x 90 min; n is 3 to 6 cycles (4.5 to 9 hours of sleep).
 */
public class SleepyTimeCalculatedActivity extends BaseThemeActivity {

    /**
     * Epoch milliseconds. A missing extra defaults to now.
     */
    public static final String EXTRA_CHOSEN_TIME = "SLEEPY_CHOSEN_TIME";
    /**
     * true: the chosen time is a bed time and wake-up times are shown; false: it is a wake-up time
     * and bed times are shown.
     */
    public static final String EXTRA_FROM_BED_TIME = "SLEEPY_FROM_BED_TIME";

    public static final long FALL_ASLEEP_MILLIS = 14 * DateUtils.MINUTE_IN_MILLIS;
    public static final long CYCLE_MILLIS = 90 * DateUtils.MINUTE_IN_MILLIS;
    public static final int MIN_CYCLES = 3;
    public static final int MAX_CYCLES = 6;

    /**
     * Request code of the sleep alarm's PendingIntent (the drink reminder's is 1, on a service).
     */
    public static final int SLEEPY_ALARM_ID = 2;

    public LinearLayout timeList;

    /**
     * The times for MIN_CYCLES to MAX_CYCLES cycles, earliest first.
     */
    public static long[] computeTimes(long chosenTime, boolean fromBedTime) {
        // Holds MAX_CYCLES - MIN_CYCLES + 1 = 4 times. Example: bed at 23:00 gives 3:44, 5:14,
        // 6:44, 8:14. Wake-up at 7:00 gives 21:46, 23:16, 0:46, 2:16. Both come out earliest
        // first.
        long[] times = new long[MAX_CYCLES - MIN_CYCLES + 1];
        for (int i = 0; i < times.length; i++) {
            if (fromBedTime) {
                // The int cycle count times the long CYCLE_MILLIS is computed in long.
                times[i] = chosenTime + FALL_ASLEEP_MILLIS + (MIN_CYCLES + i) * CYCLE_MILLIS;
            } else {
                times[i] = chosenTime - FALL_ASLEEP_MILLIS - (MAX_CYCLES - i) * CYCLE_MILLIS;
            }
        }
        return times;
    }

    /**
     * Number of cycles behind the i-th time of computeTimes.
     */
    public static int cyclesAt(int i, boolean fromBedTime) {
        // Must mirror the index order of computeTimes. Changing one alone mislabels the rows.
        return fromBedTime ? MIN_CYCLES + i : MAX_CYCLES - i;
    }

    /**
     * The broadcast the alarm sends; RestartServiceReceiver takes SLEEPY_ALARM_INTENT and opens
     * AlarmActivity.
     */
    public static PendingIntent createAlarmIntent(Context context, int flags) {
        // The same request code, component and action give the same PendingIntent every time. So
        // FLAG_NO_CREATE finds the alarm already set, and FLAG_UPDATE_CURRENT replaces it instead
        // of adding a second.
        Intent intent = new Intent(context.getApplicationContext(), RestartServiceReceiver.class);
        intent.setAction("SLEEPY_ALARM_INTENT");
        return PendingIntent.getBroadcast(context.getApplicationContext(), SLEEPY_ALARM_ID, intent, flags);
    }

    /**
     * active true sets the sleep alarm at triggerAtMillis (replacing an earlier one) and stores it
     * as SLEEP_TIME_NEXT_ALARM_SET; false turns the alarm off. SLEEPY_ACTIVED follows active.
     */
    public static void setAlarm(Context context, long triggerAtMillis, boolean active) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // The on/off flag is committed before the alarm itself is changed, for both on and off.
        preferenceStore.beginEdit();
        preferenceStore.editor.putBoolean("SLEEPY_ACTIVED", active);
        preferenceStore.commit();
        if (!active) {
            // FLAG_NO_CREATE gives null when nothing is pending, so nothing is created just to be
            // cancelled. Cancelling the PendingIntent too makes later lookups in restoreAlarm see
            // no alarm.
            PendingIntent pendingIntent = createAlarmIntent(context, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
            return;
        }
        // Turning off leaves this time stored. It is ignored while SLEEPY_ACTIVED is false.
        DbQueries.putDbLong(context, "SLEEP_TIME_NEXT_ALARM_SET", triggerAtMillis);
        PendingIntent pendingIntent = createAlarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT);
        // An alarm clock rings at the exact time, also in doze.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, null), pendingIntent);
    }

    /**
     * Sets the stored alarm again when it is on and still ahead: always when reset, otherwise only
     * if it is still pending (as SettingDrink.scheduleDrinkReminder does for the drink reminder).
     */
    public static void restoreAlarm(Context context, boolean reset) {
        if (!PreferenceStore.getInstance().preferences.getBoolean("SLEEPY_ACTIVED", false)) {
            return;
        }
        long nextAlarm = DbQueries.getDbLong(context, "SLEEP_TIME_NEXT_ALARM_SET", 0L);
        // An alarm whose time has passed is not rung late.
        if (nextAlarm <= System.currentTimeMillis()) {
            return;
        }
        // A lookup that creates nothing; null means no alarm is registered.
        boolean isSet = createAlarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
        if (isSet || reset) {
            setAlarm(context, nextAlarm, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleepy_time_calculated);
        SleepyTimeActivity.applyTheme(this, findViewById(R.id.sleepy_calculated_root));

        // Missing extras mean a bed time at now, the same as going to bed now.
        final boolean fromBedTime = getIntent().getBooleanExtra(EXTRA_FROM_BED_TIME, true);
        long chosenTime = getIntent().getLongExtra(EXTRA_CHOSEN_TIME, System.currentTimeMillis());
        TextView title = findViewById(R.id.sleepy_calculated_title);
        // The title names the chosen time; the list below holds times of the other kind.
        title.setText(getString(fromBedTime ? R.string.sleepy_wake_times_title : R.string.sleepy_bed_times_title,
                DateFormat.getTimeFormat(this).format(new Date(chosenTime))));

        timeList = findViewById(R.id.sleepy_time_list);
        long[] times = computeTimes(chosenTime, fromBedTime);
        for (int i = 0; i < times.length; i++) {
            final long time = times[i];
            // Times already past can't be set as an alarm.
            if (time <= System.currentTimeMillis()) {
                continue;
            }
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_sleepy_time, timeList, false);
            int cycles = cyclesAt(i, fromBedTime);
            row.setText(getString(R.string.sleepy_time_row, DateFormat.getTimeFormat(this).format(new Date(time)),
                    cycles, cycles * 1.5f));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fromBedTime true means the rows are wake-up times, so it is passed on as
                    // isWakeUpTime.
                    chooseTime(time, fromBedTime);
                }
            });
            timeList.addView(row);
        }
        // Reached only when every time was skipped as past. Example: wake-up at 7:00 chosen at
        // 5:00, when the latest bed time, 2:16, is already over.
        if (timeList.getChildCount() == 0) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_sleepy_time, timeList, false);
            row.setText(R.string.sleepy_all_passed);
            timeList.addView(row);
        }
        findViewById(R.id.sleepy_calculated_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A wake-up time rings as "time to wake up", a bed time as "time to go to bed".
     */
    public final void chooseTime(long time, boolean isWakeUpTime) {
        // The description is stored before the alarm is set, so both change together.
        DbQueries.putDbString(getApplicationContext(), "SLEEP_TIME_NEXT_ALARM_DES",
                getString(isWakeUpTime ? R.string.sleepy_des_wake_up : R.string.sleepy_des_bed));
        setAlarm(getApplicationContext(), time, true);
        Toast.makeText(this, getString(R.string.sleepy_alarm_set, DateFormat.getTimeFormat(this).format(new Date(time))),
                Toast.LENGTH_SHORT).show();
        // Returns to SleepyTimeActivity, whose onResume shows the new alarm.
        finish();
    }
}
