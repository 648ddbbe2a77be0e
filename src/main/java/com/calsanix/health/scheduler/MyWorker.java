/*
 * Runs as a WorkManager background job that keeps the step counter service alive and posts a few
 * once-a-day reminders. doWork first tries to start the step service, then runs five independent
 * blocks: the daily step report of the previous day from 09:00, mood from 17:00 to 19:59, morning
 * water from 06:00 to 08:59, afternoon water from 13:00 to 15:59, and sleep from 21:00. Each block
 * compares the current day of year with its own preference key and writes that key before posting,
 * so each reminder fires at most once per day however often the job runs. The notification fields
 * are shared and overwritten by whichever block runs, and notification IDs are baseNotificationId
 * (report, mood, morning water), +1 (afternoon water) and +2 (sleep).
 */
package com.calsanix.health.scheduler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.fit.TimedStepRecord;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.SplashActivity;
import com.calsanix.health.StepApp;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.sleeping.SleepyTimeActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The job holds no state between runs apart from the preference keys; the fields below live only
 * for one doWork call.
 */
public class MyWorker extends Worker {
    /**
     * Rebuilt by each posting block on Android O and later; it holds the channel of the last
     * notification posted in this run.
     */
    public NotificationChannel notificationChannel;
    /**
     * Stays null until some block posts a notification in this run; showSleepNotification checks
     * it before deleting the sleep channel.
     */
    public NotificationManager notificationManager;
    public Context context;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Holds the custom layout of the last notification built; the report and water blocks fill in
     * its text before building.
     */
    public RemoteViews remoteViews;

    /**
     * Notifications posted with the same ID replace one another, so the report, mood and morning
     * water reminders share one slot: a mood reminder replaces an unread report. Afternoon water
     * uses base + 1 and sleep uses base + 2.
     */
    public int baseNotificationId = 14599;

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Kept so that the helper method and every block of doWork can reach resources,
        // preferences and system services.
        this.context = context;
    }

    /**
     * Before 21:00 it only removes the sleep channel. From 21:00 it posts the sleep reminder once
     * per day of year. Any exception is printed and swallowed.
     */
    public final void showSleepNotification() {
        try {
            Calendar cal = Calendar.getInstance();

            // For example, at 20:59 the hour is 20, so nothing is posted. The channel is deleted
            // only if an earlier block in this run set notificationManager, because this early
            // return comes before the assignment below.
            if (cal.get(Calendar.HOUR_OF_DAY) < 21) {
                if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel("health-chanel-sleep");
                }
                return;
            } else {
                // SHOW_DAILY_SLEEP holds the day of year of the last sleep reminder. The default 0
                // never equals DAY_OF_YEAR, which starts at 1, so the first evening always posts.
                if (PreferenceStore.getInstance().preferences.getInt("SHOW_DAILY_SLEEP", 0) == cal.get(Calendar.DAY_OF_YEAR))
                    return;
                PreferenceStore store = PreferenceStore.getInstance();
                // The day is recorded before the notification is built, so if building or posting
                // throws, the reminder is still counted as shown for today.
                store.beginEdit();
                store.editor.putInt("SHOW_DAILY_SLEEP", cal.get(Calendar.DAY_OF_YEAR));
                store.commit();
            }

            Intent intentNotification = new Intent(context.getApplicationContext(), SleepyTimeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intentNotification, 0);

            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_sleep);

            // Assigned here and not earlier, which is why the early branch above can only see a
            // manager left by doWork.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O onward. Creating a channel with an existing ID
            // does not add a duplicate, so running this every evening is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "health-chanel-sleep";
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "step-channel-sleep", NotificationManager.IMPORTANCE_DEFAULT);

                // Clears the channel sound, so the reminder is posted without a sound of its own.
                notificationChannel.setSound(null, null);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.enableVibration(true);

                notificationManager.createNotificationChannel(notificationChannel);

                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCustomContentView(remoteViews)
                        .setContentIntent(pendingIntent)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setCategory(NotificationCompat.CATEGORY_REMINDER);

                // Uses base + 2, so the sleep reminder does not replace the report, mood or water
                // notifications.
                notificationManager.notify(baseNotificationId + 2, notificationBuilder.build());

            } else {
                // Below Android O the channel ID given to the builder is ignored, so the
                // notification is posted without a channel.
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "health-chanel-sleep")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_REMINDER)
                        .setCustomContentView(remoteViews)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(pendingIntent);
                notificationManager.notify(baseNotificationId + 2, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the step service, then checks each reminder in turn. Each block has its own try, so
     * a failure in one still lets the later reminders run.
     */
    @NonNull
    @Override
    public Result doWork() {
        // FIRST_USE defaults to true, so until the app stores false the job does nothing and still
        // reports success.
        if (PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), true))
            return Result.success();

        try {
            // A null service reference on the application object is taken to mean the counter is
            // not running. If the cast or the lookup throws, the outer catch prints the error and
            // the reminder blocks still run.
            if (((StepApp) context.getApplicationContext()).countStepService == null) {
                try {
                    Intent i = new Intent(context, CountStepService.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This first attempt ignores IS_COUNTER_STEP_ENABLE. On Android O and later, a
                    // plain startService from the background can throw IllegalStateException,
                    // which sends control to the fallback below.
                    context.startService(i);
                } catch (Exception e) {
                    try {
                        // In the fallback the service is started only if the counter is enabled,
                        // which defaults to true. On O and later it uses startForegroundService,
                        // the same way the restart receiver does.
                        if (PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
                            Intent i = new Intent(context, CountStepService.class);

                            /* start service */
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                context.startForegroundService(i);
                            else context.startService(i);
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Calendar cal = Calendar.getInstance();

            // The report may be posted at any hour from 09:00 to 23:59. Runs before 09:00 leave
            // SHOW_DAILY_REPORT untouched.
            if (cal.get(Calendar.HOUR_OF_DAY) >= 9) {

                // A stored 0 means the report has never run. The first run only records today and
                // posts nothing, so the first report appears on the next day after 09:00.
                if (PreferenceStore.getInstance().preferences.getInt("SHOW_DAILY_REPORT", 0) == 0) {
                    PreferenceStore store = PreferenceStore.getInstance();
                    store.beginEdit();
                    store.editor.putInt("SHOW_DAILY_REPORT", cal.get(Calendar.DAY_OF_YEAR));
                    store.commit();
                } else if (PreferenceStore.getInstance().preferences.getInt("SHOW_DAILY_REPORT", 0) != cal.get(Calendar.DAY_OF_YEAR)) {
                    PreferenceStore store = PreferenceStore.getInstance();
                    store.beginEdit();
                    store.editor.putInt("SHOW_DAILY_REPORT", cal.get(Calendar.DAY_OF_YEAR));
                    store.commit();
                    // Moves the calendar back one day but keeps the current minute and second,
                    // which carry into the range below.
                    cal.add(Calendar.DATE, -1);
                    float steps = 0;
                    if (PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false)) {
                        ArrayList<TimedStepRecord> stepData;

                        // Only the hour is reset. A run at 09:15:30 gives a range from 00:15:30 to
                        // 23:59:30 of the previous day.
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        long start = cal.getTimeInMillis();
                        cal.set(Calendar.HOUR_OF_DAY, 23);
                        cal.set(Calendar.MINUTE, 59);
                        long end = cal.getTimeInMillis();
                        // Sums the steps field of every record in the range. An empty list leaves
                        // steps at 0, and the report is still posted.
                        stepData = DbQueries.loadActivitySteps(context, start, end, null);

                        if (stepData.size() > 0) {
                            for (int i = 0; i < stepData.size(); i++) {
                                steps += stepData.get(i).steps;
                            }
                        }
                    } else {
                        // Without the fitness API the whole-day total comes from the local step
                        // store for the previous day's date.
                        steps = DbQueries.loadDayStep(context, cal, null).steps;
                    }

                    Intent intentNotification = new Intent(context.getApplicationContext(), SplashActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intentNotification, 0);

                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_scheduler);
                    // Builds text such as "Steps: 8000   kcal: X" from string resources. Steps are
                    // cut to an int for display, while the calories come from the unrounded float.
                    remoteViews.setTextViewText(R.id.text_info,
                            context.getResources().getString(R.string.steps) + ": " + (int) steps +
                                    "   " + context.getResources().getString(R.string.kcal) + ": " + AppUtils.formatCaloriesBurned(steps));

                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String NOTIFICATION_CHANNEL_ID = "health-chanel2";
                        notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "step-channel2", NotificationManager.IMPORTANCE_DEFAULT);

                        notificationChannel.setDescription("stepTracker2");
                        notificationChannel.setSound(null, null);
                        notificationChannel.setVibrationPattern(new long[]{0});
                        notificationChannel.enableVibration(true);

                        notificationManager.createNotificationChannel(notificationChannel);

                        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setCustomContentView(remoteViews)
                                .setContentIntent(pendingIntent)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setCategory(NotificationCompat.CATEGORY_REMINDER);

                        // The report uses the base ID, so a mood or morning water reminder posted
                        // later replaces it.
                        notificationManager.notify(baseNotificationId, notificationBuilder.build());

                    } else {
                        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "health-chanel2")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                                .setCustomContentView(remoteViews)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setContentIntent(pendingIntent);
                        notificationManager.notify(baseNotificationId, notificationBuilder.build());

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Calendar cal = Calendar.getInstance();

            // The hour bounds are inclusive, so the window covers 17:00 to 19:59. The day check
            // keeps the reminder to one run in that window.
            if (cal.get(Calendar.HOUR_OF_DAY) >= 17 && cal.get(Calendar.HOUR_OF_DAY) <= 19
                    && PreferenceStore.getInstance().preferences.getInt("SHOW_DAILY_MOOD", 0) != cal.get(Calendar.DAY_OF_YEAR)) {

                // As in the other blocks, the day is recorded before posting, so a failure while
                // posting skips the mood reminder for the rest of the day.
                PreferenceStore store = PreferenceStore.getInstance();
                store.beginEdit();
                store.editor.putInt("SHOW_DAILY_MOOD", cal.get(Calendar.DAY_OF_YEAR));
                store.commit();

                Intent intentNotification = new Intent(context.getApplicationContext(), SplashActivity.class);
                // The action sets this intent apart from the report intent, which targets the same
                // activity with the same request code. Without it, both PendingIntents would
                // resolve to the same one.
                intentNotification.setAction("SHOW_DAILY_MOOD");
                PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intentNotification, 0);

                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_mood);

                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "health-chanel-mood";
                    notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "step-channel-mood", NotificationManager.IMPORTANCE_DEFAULT);

                    notificationChannel.setSound(null, null);
                    notificationChannel.setVibrationPattern(new long[]{0});
                    notificationChannel.enableVibration(true);

                    notificationManager.createNotificationChannel(notificationChannel);

                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setCustomContentView(remoteViews)
                            .setContentIntent(pendingIntent)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER);

                    // Shares the base ID, so it replaces any daily report still shown.
                    notificationManager.notify(baseNotificationId, notificationBuilder.build());

                } else {
                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "health-chanel-mood")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER)
                            .setCustomContentView(remoteViews)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContentIntent(pendingIntent);
                    notificationManager.notify(baseNotificationId, notificationBuilder.build());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Calendar cal = Calendar.getInstance();

            // Covers 06:00 to 08:59. SHOW_DAILY_DRINK_MORNING is kept apart from the afternoon
            // key, so both water reminders can fire on the same day.
            if (cal.get(Calendar.HOUR_OF_DAY) >= 6 && cal.get(Calendar.HOUR_OF_DAY) <= 8
                    && PreferenceStore.getInstance().preferences.getInt("SHOW_DAILY_DRINK_MORNING", 0) != cal.get(Calendar.DAY_OF_YEAR)) {

                PreferenceStore store = PreferenceStore.getInstance();
                store.beginEdit();
                store.editor.putInt("SHOW_DAILY_DRINK_MORNING", cal.get(Calendar.DAY_OF_YEAR));
                store.commit();

                Intent intentNotification = new Intent(context.getApplicationContext(), SplashActivity.class);
                // The action carries which water reminder opened the app and keeps this
                // PendingIntent apart from the mood and afternoon ones.
                intentNotification.setAction("SHOW_DAILY_DRINK_MORNING");
                PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intentNotification, 0);

                // Both water reminders use this layout, so only the text resource differs between
                // them.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_drink_water);
                remoteViews.setTextViewText(R.id.text_noti_drink,
                        context.getResources().getString(R.string.drink_noti_morning));

                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The morning and afternoon reminders share one drink channel; only their text
                    // and notification ID differ.
                    String NOTIFICATION_CHANNEL_ID = "health-chanel-drink";
                    notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "step-channel-drink", NotificationManager.IMPORTANCE_DEFAULT);

                    notificationChannel.setSound(null, null);
                    notificationChannel.setVibrationPattern(new long[]{0});
                    notificationChannel.enableVibration(true);

                    notificationManager.createNotificationChannel(notificationChannel);

                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setCustomContentView(remoteViews)
                            .setContentIntent(pendingIntent)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER);

                    // The base ID means this replaces any report or mood notification still shown,
                    // and the next report or mood reminder replaces it.
                    notificationManager.notify(baseNotificationId, notificationBuilder.build());

                } else {
                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "health-chanel-drink")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER)
                            .setCustomContentView(remoteViews)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContentIntent(pendingIntent);
                    notificationManager.notify(baseNotificationId, notificationBuilder.build());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Calendar cal = Calendar.getInstance();

            // Covers 13:00 to 15:59, with its own day-of-year key.
            if (cal.get(Calendar.HOUR_OF_DAY) >= 13 && cal.get(Calendar.HOUR_OF_DAY) <= 15
                    && PreferenceStore.getInstance().preferences.getInt("SHOW_DAILY_DRINK_AFTERNOON", 0) != cal.get(Calendar.DAY_OF_YEAR)) {

                PreferenceStore store = PreferenceStore.getInstance();
                store.beginEdit();
                store.editor.putInt("SHOW_DAILY_DRINK_AFTERNOON", cal.get(Calendar.DAY_OF_YEAR));
                store.commit();

                Intent intentNotification = new Intent(context.getApplicationContext(), SplashActivity.class);
                // A separate action from the morning reminder, so the two PendingIntents do not
                // share their intents.
                intentNotification.setAction("SHOW_DAILY_DRINK_AFTERNOON");
                PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intentNotification, 0);

                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_drink_water);
                remoteViews.setTextViewText(R.id.text_noti_drink,
                        context.getResources().getString(R.string.drink_noti_afternoon));

                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = "health-chanel-drink";
                    notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "step-channel-drink", NotificationManager.IMPORTANCE_DEFAULT);

                    notificationChannel.setSound(null, null);
                    notificationChannel.setVibrationPattern(new long[]{0});
                    notificationChannel.enableVibration(true);

                    notificationManager.createNotificationChannel(notificationChannel);

                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setCustomContentView(remoteViews)
                            .setContentIntent(pendingIntent)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER);

                    // Base + 1 keeps the afternoon reminder from replacing the morning one or the
                    // daily report.
                    notificationManager.notify(baseNotificationId + 1, notificationBuilder.build());

                } else {
                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "health-chanel-drink")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER)
                            .setCustomContentView(remoteViews)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContentIntent(pendingIntent);
                    notificationManager.notify(baseNotificationId + 1, notificationBuilder.build());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last, so it may find notificationManager already set by a block above; this lets it
        // delete the sleep channel before 21:00.
        showSleepNotification();
        // Always reports success. Failures above are only printed, so WorkManager never retries a
        // run.
        return Result.success();
    }
}
