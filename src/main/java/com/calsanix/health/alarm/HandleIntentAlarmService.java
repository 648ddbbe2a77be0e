/*
 * Background worker for the two alarm broadcasts, chosen by the Intent action compared ignoring
 * case. A DRINK_ALARM_INTENT arriving inside sleep hours, as judged by isSleepyTime from the
 * stored wake-up and bed times, is dropped. Outside sleep hours it stores the current time as
 * LAST_TIME_DRINK and posts the drink-water notification. A SLEEPY_ALARM_INTENT takes a wake lock
 * through AppUtils and launches AlarmActivity in a new task. An intent with a null action raises a
 * NullPointerException that is caught and only logged.
 */
package com.calsanix.health.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.prefs.PreferenceStore;

import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.Calendar;

public class HandleIntentAlarmService extends IntentService {

    public HandleIntentAlarmService() {
        // The name given to IntentService names its worker thread, where requests are handled one
        // at a time.
        super(HandleIntentAlarmService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(Intent intent) {

        try{
            if(intent.getAction().equalsIgnoreCase("DRINK_ALARM_INTENT")){
                if(isSleepyTime()){
                    return;
                }
                PreferenceStore preferenceStore = PreferenceStore.getInstance();
                long now = System.currentTimeMillis();
                preferenceStore.beginEdit();
                preferenceStore.editor.putLong("LAST_TIME_DRINK", now);
                preferenceStore.commit();
                showDrinkNotification(getApplicationContext());
            }else if(intent.getAction().equalsIgnoreCase("SLEEPY_ALARM_INTENT")){
                AppUtils.acquireAlarmWakeLock(this);
                Intent alarmIntent = new Intent(getApplicationContext(), AlarmActivity.class);
                alarmIntent.setAction("fullscreen_activity");
                // NEW_TASK is needed to start an activity from a service context. NO_USER_ACTION
                // marks the launch as not caused by the user.
                alarmIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                getApplicationContext().startActivity(alarmIntent);
            }
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }

    }

    // true before the wake-up time or after bed time; with a bed time after midnight, earlier
    // than the wake-up time, only between the two
    public static boolean isSleepyTime(){
        // With the defaults, wake-up 08:00 and bed 22:00, bed is later than wake-up, so the OR
        // applies. At 23:30 afterBed is true and it is sleep time; at 12:00 both flags are false.
        int hour = PreferenceStore.getInstance().preferences.getInt("WAKE_UP_H", 8);
        int minute = PreferenceStore.getInstance().preferences.getInt("WAKE_UP_M", 0);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY,hour);
        time.set(Calendar.MINUTE,minute);
        // Both times fall on today's date and keep the current seconds and milliseconds, since
        // only hour and minute are overwritten. Each check compares against a fresh Calendar.
        boolean beforeWakeUp = Calendar.getInstance().before(time);
        long wakeUp = time.getTimeInMillis();
        hour = PreferenceStore.getInstance().preferences.getInt("BED_H", 22);
        minute = PreferenceStore.getInstance().preferences.getInt("BED_M", 0);
        time.set(Calendar.HOUR_OF_DAY,hour);
        time.set(Calendar.MINUTE,minute);
        boolean afterBed = Calendar.getInstance().after(time);
        // Example: bed 01:00 with wake-up 08:00. Bed lies earlier in the day, so both flags must
        // hold. At 03:00 it is after bed and before wake-up, giving true; at 23:00 beforeWakeUp is
        // false, giving false.
        if(time.getTimeInMillis() < wakeUp){
            return beforeWakeUp && afterBed;
        }
        return beforeWakeUp || afterBed;
    }

    public static void showDrinkNotification(Context context) {
        Intent resultIntent = new Intent(context, MainActivityStep.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code is the current time cut to an int, so each call gets a different code.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_drink_water);
        Notification notification;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification needs a channel, and this channel id matches the one
        // given to the builder. Once a channel exists, the system keeps its sound and vibration
        // settings, so later changes to them here do not apply on that device.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String id = "notify-channel-sym";
            CharSequence name = "healthsymbol";
            String description = "Healthtraining";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;

            // The first value is a delay: wait 1000 ms, vibrate 1000 ms, wait 1000 ms, vibrate
            // 1000 ms, wait 1000 ms.
            long[] pattern = {1000,1000,1000,1000,1000};
            channel.setSound(soundUri,null);
            channel.setVibrationPattern(pattern);
            channel.enableVibration(true);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify-channel-sym");
            builder.setContentTitle("HealthApp");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setCustomContentView(notificationLayout);
            builder.setContentIntent(contentIntent);
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            builder.setAutoCancel(true);
            // This overrides the PRIORITY_MAX set above; only the later value is kept.
            builder.setPriority(6);
            builder.setVibrate(pattern);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            notification = builder.build();
        }else {

            // Older versions ignore the channel id, so the builder's own sound, vibration and
            // priority drive the alert.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify-channel-sym");
            builder.setContentTitle("HealthApp");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setCustomContentView(notificationLayout);
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            builder.setAutoCancel(true);
            builder.setPriority(6);
            builder.setVibrate(new long[]{1000,1000,1000,1000,1000});
            builder.setContentIntent(contentIntent);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notification = builder.build();
        }
        // The fixed id 1111 makes each new drink notification replace the previous one instead of
        // stacking.
        notificationManager.notify(1111, notification);
    }
}
