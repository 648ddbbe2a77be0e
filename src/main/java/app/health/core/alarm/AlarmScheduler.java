/*
 * Schedules a repeating wake-up alarm that starts HandleIntentAlarmService with a drink action
 * every minutesDelay minutes, first firing one interval from now. It also saves the current time
 * as LAST_TIME_DRINK.
 */
package app.health.core.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.prefs.PreferenceStore;

import com.calsanix.health.alarm.HandleIntentAlarmService;

import java.util.Calendar;

public class AlarmScheduler {

    public static void scheduleDrinkAlarm(Context context, int minutesDelay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(context, HandleIntentAlarmService.class);

        intentAlarm.setAction("DRINK_ALARM_INTENT");

        intentAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentAlarm.putExtra("DRINK_ALARM_INTENT", 1);
        // A fixed request code of 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new
        // call replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntentAlarm = PendingIntent
                .getService(
                        context,
                        1,
                        intentAlarm,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // E.g. 30 minutes gives 1,800,000 ms, used as both the first offset and the repeat
        // interval.
        long delay = 60_000 * minutesDelay;
        calendar.setTimeInMillis(calendar.getTimeInMillis() + delay);

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        long currentTime = System.currentTimeMillis();
        preferenceStore.beginEdit();
        preferenceStore.editor.putLong("LAST_TIME_DRINK", currentTime);
        preferenceStore.commit();

        if (alarmManager != null) {
            // Inexact repeating lets the system shift delivery to batch alarms.
            alarmManager.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP
                    , (Calendar.getInstance().getTimeInMillis()
                            + delay),
                    delay,
                    pendingIntentAlarm);
        }
    }
}
