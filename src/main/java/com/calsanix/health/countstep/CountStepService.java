/*
 * Counts the user's steps in a long-running foreground service, reading the hardware step counter
 * or, where the device lacks one, the accelerometer through a threshold detector. onStartCommand
 * or handleIntentAction picks a start path, startServiceTracking or startSensorTrackingToday,
 * which loads today's and this hour's stored totals, registers the sensor listener, shows the
 * notification and takes a wake lock. Each sensor event updates the day and hour counters. Through
 * checkAndSaveDataDay and checkAndSaveDataHour it rolls them over when the day or hour stored in
 * preferences differs from the clock, saves in the background every 10 steps and broadcasts the
 * day count. The counters are fields shared by the sensor callbacks and the background save tasks.
 * A screen-on receiver also posts a delayed drink reminder.
 */
package com.calsanix.health.countstep;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.ui.material.util.AppUtils;
import app.health.core.alarm.AlarmScheduler;
import app.fit.StepCountRecord;
import app.fit.TimedStepRecord;
import app.prefs.PreferenceStore;
import app.health.core.step.SensorVector;
import app.health.core.step.StepBroadcaster;
import app.health.core.step.StepCallback;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.SplashActivity;
import com.calsanix.health.StepApp;
import com.calsanix.health.alarm.HandleIntentAlarmService;
import com.calsanix.health.map.music.MediaListener;
import com.calsanix.health.sqlite.AppProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CountStepService extends NotificationListenerService implements SensorEventListener, StepCallback {

    /**
     * Static, so the sensor and the motion state below are shared by every instance; both tracking
     * start methods assign them again.
     */
    public static SensorManager sensorManager = null;
    public static Sensor stepSensor;
    /**
     * 1 while the filtered acceleration is above the threshold and 0 while it is below; detectStep
     * counts only a change from 0 to 1.
     */
    public static int lastMotionState = 0;
    public static int motionState;
    /**
     * The same id is passed to startForeground on every rebuild, so each call replaces the one
     * notification.
     */
    public int notificationId = 1447;
    /**
     * Time of the last threshold crossing, counted or not; detectStep compares new crossings
     * against it to skip those closer than 250 ms.
     */
    public long lastStepTime;
    public PreferenceStore prefs;
    public StepBroadcaster stepNotifier;
    public StepApp app;
    public Context context;
    public Calendar calendar;
    /**
     * Latest cumulative value reported by the TYPE_STEP_COUNTER sensor, not a per-day count.
     */
    public float androidStepCount = 0;
    /**
     * -1 means no baseline yet; the first step-counter event after a tracking start stores its
     * value here.
     */
    public float initialStepCount = -1;
    /**
     * In step-counter mode this is androidStepCount - initialStepCount + savedDayStepBase, e.g.
     * 12030 - 12000 + 500 = 530; in accelerometer mode detectStep adds to it directly.
     */
    public float dayStepCount = 0;
    /**
     * Day count at the last save trigger; a new save starts once the day count is 10 or more above
     * it.
     */
    public float lastSavedDayStep = 0;
    /**
     * Steps for today that were already stored when tracking started, added on top of the sensor
     * difference.
     */
    public float savedDayStepBase = 0;
    /**
     * Cleared while a background save runs and set again in its onPostExecute, so saves never
     * overlap.
     */
    public boolean realTimeSaveEnabled = true;
    public boolean trackingStarted = false;
    public ScreenStateReceiver screenReceiver;
    public RemoteViews notificationViews;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationChannel notificationChannel;
    public long lastMotionTime;
    /**
     * Same reading as androidStepCount; the day and hour rollovers use it as the new baseline.
     */
    public float rawSensorSteps = 0;
    /**
     * Counter value at the start of the current hour; with lastSavedHourStep it gives
     * hourStepCount the same way the day count is derived.
     */
    public float hourBaseStep = 0;
    public float hourStepCount = 0;
    public float lastSavedHourStep = 0;
    /**
     * Time of the last throttled notification rebuild in maybeUpdateNotification.
     */
    public long lastNotifyTime = 0;
    /**
     * Low-pass filtered accelerometer x, y and z, starting from zero.
     */
    public float[] smoothedAccel = {0, 0, 0};
    public PowerManager.WakeLock wakeLock;

    public CountStepService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        prefs = PreferenceStore.getInstance();

        // The broadcaster keeps a reference back to this service; onDestroy clears it.
        stepNotifier = new StepBroadcaster();
        Context applicationContext = getApplicationContext();
        stepNotifier.service = this;
        stepNotifier.context = applicationContext;
        PreferenceStore.getInstance();
        // Only screen-on broadcasts reach this receiver; it drives the drink reminder, not step
        // counting.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = this.new ScreenStateReceiver();
        registerReceiver(screenReceiver, filter);
        Log.d("slc_service", "onCreate");

    }

    @Override
    public void onDestroy() {
        // app and sensorManager are assigned only by the tracking start methods, and every
        // teardown step runs in this one try block.
        try {
            trackingStarted = false;
            notificationBuilder = null;
            notificationManager = null;
            stopForeground(true);
            app.countStepService = null;
            // Unregistering stops further sensor events from reaching this instance.
            sensorManager.unregisterListener(this);
            // The lock is not reference counted, so one release frees it however many times
            // tracking acquired it.
            if (wakeLock != null) {
                wakeLock.release();
            }
            stepNotifier.service = null;
            unregisterReceiver(screenReceiver);
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        try {
            // SUPPORT_SENSOR_STEP was written when tracking started: false means the accelerometer
            // was registered, true the step counter.
            if (!prefs.preferences.getBoolean(PreferenceStore.PrefKey.SUPPORT_SENSOR_STEP.name(), true)) {
                // Events of the other sensor type are ignored, since only one kind is registered
                // per start.
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The rollover checks run before detection, so a step seen after midnight
                    // counts toward the new day.
                    checkAndSaveDataDay();
                    checkAndSaveDataHour();
                    detectStep(sensorEvent);

                    // Saves at most once per 10 steps: with lastSavedDayStep 120 a day count of
                    // 130 starts a save and moves the mark to 130.
                    if (dayStepCount - lastSavedDayStep >= 10 && realTimeSaveEnabled) {
                        lastSavedDayStep = dayStepCount;
                        Log.d("slc_service", "saveDataRealTime ");
                        saveStepsAsync();
                    }
                    // Broadcasts the day total after every accelerometer event, even when no step
                    // was detected.
                    stepNotifier.broadcastStep(dayStepCount, 0L);

                } else {
                    return;
                }

            } else {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    rawSensorSteps = sensorEvent.values[0];
                    androidStepCount = sensorEvent.values[0];
                    // calendar is only set once tracking starts, so an event before that throws
                    // the NullPointerException caught below.
                    calendar.setTime(new Date());
                // The first reading after a start becomes the day baseline and the hour baseline,
                // overwriting the value startSensorTrackingToday derived.
                if (initialStepCount == -1) {
                    initialStepCount = sensorEvent.values[0];
                    hourBaseStep = sensorEvent.values[0];
                }
                // Example: restored base 500, baseline 12000, reading 12030 gives 530 steps today.
                dayStepCount = androidStepCount - initialStepCount + savedDayStepBase;
                Log.d("slc_service", "info  mStepAndroid = " + androidStepCount);
                Log.d("slc_service", "info  mCurrentDayStep = " + dayStepCount);
                Log.d("slc_service", "info  mStepSaveRealTime = " + savedDayStepBase);

                // These checks run after the day count includes this event, so on a rollover those
                // steps are saved under the old day before the counters reset.
                checkAndSaveDataDay();
                checkAndSaveDataHour();
                // After a rollover hourBaseStep equals the current reading, so this gives 0;
                // otherwise e.g. 12045 - 12000 + 100 = 145.
                hourStepCount = androidStepCount - hourBaseStep + lastSavedHourStep;
                Log.d("slc_service", "info  mStepHour = " + hourStepCount);
                Log.d("slc_service", "info  mStepHourSaveRealTime = " + lastSavedHourStep);

                if (dayStepCount - lastSavedDayStep >= 10 && realTimeSaveEnabled) {
                    lastSavedDayStep = dayStepCount;
                    Log.d("slc_service", "saveDataRealTime ");
                    saveStepsAsync();
                }

                // Every counter event is broadcast, whether or not a save started.
                stepNotifier.broadcastStep(dayStepCount, 0L);

            } else {
                return;
            }
        }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public final void checkAndSaveDataDay() {
        Log.d("slc_service", "checkAndSaveDataDay");
        Calendar datetimeCurrent = Calendar.getInstance();
        // The default 0 never equals a real day of year (1 to 366), so the first check on a fresh
        // install always takes the rollover path.
        int oldDay = prefs.preferences.getInt("STEP_OF_DAY_OF_YEAR", 0);
        int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Any difference triggers the rollover, not only the next day, so a gap of several days
        // saves the whole total under the last stored day.
        if (oldDay != currentDayOfYear) {
            boolean isUseTraining = prefs.preferences.getBoolean(PreferenceStore.PrefKey.IS_TRAINING.name(), false);
            if (isUseTraining) {
                DbQueries.putDbFloat(context, "TRAINING_OLD_DAY_STEP", dayStepCount);
                DbQueries.putDbLong(context, "TRAINING_OLD_DAY_TIME", 0L);
            }
            // A stored day later in the year than today is a day of last year (31 Dec -> 1 Jan).
            if (oldDay > Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {

                datetimeCurrent.add(Calendar.YEAR, -1);
            }
            // Only the day of year changes, so the saved record keeps the current time of day on
            // the old date.
            datetimeCurrent.set(Calendar.DAY_OF_YEAR, oldDay);
            // Writes the current day and hour counters under the old date before they are reset
            // below.
            saveStepsForDate(datetimeCurrent);
            // Adds the finished day to the running total for its month, e.g. a stored 40000 plus
            // 6000 today gives 46000.
            float totalStepOfMonth = DbQueries.getDbFloat(context, DbQueries.getMonthKey(datetimeCurrent), 0f);
            totalStepOfMonth += dayStepCount;
            DbQueries.putDbFloat(context, DbQueries.getMonthKey(datetimeCurrent), totalStepOfMonth);
            Log.d("slc_service_StepOnMonth", " " + totalStepOfMonth);
            // The hour is stored along with the day, so the checkAndSaveDataHour call that follows
            // sees no change and does not save a second time.
            int newDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            prefs.beginEdit();
            prefs.editor.putInt("STEP_OF_DAY_OF_YEAR", newDay);
            prefs.commit();
            int newHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            prefs.beginEdit();
            prefs.editor.putInt("STEP_OF_HOUR_OF_DAY", newHour);
            prefs.commit();

            // change day data
            initialStepCount = rawSensorSteps;
            // All counters restart from zero and both baselines move to the last raw reading, so
            // the next event counts only new steps.
            dayStepCount = 0;
            lastSavedDayStep = 0;
            savedDayStepBase = 0;
            hourBaseStep = rawSensorSteps;
            hourStepCount = 0;
            lastSavedHourStep = 0;
        }
    }

    public final void checkAndSaveDataHour() {
        Log.d("slc_service", "checkAndSaveDataHour");
        Calendar datetimeCurrent = Calendar.getInstance();
        int oldHour = prefs.preferences.getInt("STEP_OF_HOUR_OF_DAY", 0);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (oldHour != currentHour) {
            // The old hour is set on today's date: with a stored 9 at 10:05 the record is saved as
            // 9:05 today.
            datetimeCurrent.set(Calendar.HOUR_OF_DAY, oldHour);
            saveStepsForDate(datetimeCurrent);
            int newHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            prefs.beginEdit();
            prefs.editor.putInt("STEP_OF_HOUR_OF_DAY", newHour);
            prefs.commit();

            // change hour data
            hourBaseStep = rawSensorSteps;
            hourStepCount = 0;
            lastSavedHourStep = 0;
        }
    }

    public final void startSensorTrackingToday() {
        Calendar calendar = Calendar.getInstance();
        // Only the hour field is changed, so the start keeps the current minute and second and the
        // end keeps the current second.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        long endTime = calendar.getTimeInMillis();
        float stepTotal = 0;
        // Sums the step records stored for today; an empty list leaves the total at 0.
        ArrayList<TimedStepRecord> fitDayStepData = DbQueries.loadActivitySteps(context, startTime, endTime, null);

        if (fitDayStepData.size() > 0) {

            for (int i = 0; i < fitDayStepData.size(); i++) {
                stepTotal =  stepTotal + fitDayStepData.get(i).steps;
            }
        }
        Log.d("slc_service","stepTotal fit " + stepTotal + " start = " + startTime + " end= " + endTime);
        // The stored total is both the restored base and the starting day count, so the first
        // counter event keeps it.
        savedDayStepBase = stepTotal;
        dayStepCount = stepTotal;
        Calendar cal = Calendar.getInstance();
        float sumHourFit = 0;
        int hour=cal.get(Calendar.HOUR_OF_DAY);
        // Loads the records for the current hour only, from hour to hour + 1.
        ArrayList<TimedStepRecord> fitHourlyStepData = DbQueries.loadHourlySteps(context, hour, hour+1, null);

        if (fitHourlyStepData.size() > 0) {

            for (int i = 0; i < fitHourlyStepData.size(); i++) {
                sumHourFit =  sumHourFit + fitHourlyStepData.get(i).steps;
            }
        }
        hourStepCount = sumHourFit;
        lastSavedHourStep = sumHourFit;
        // The first step-counter event overwrites this, because initialStepCount is reset to -1
        // below.
        hourBaseStep = rawSensorSteps - 6;

        trackingStarted = true;
        this.calendar = Calendar.getInstance();
        initialStepCount = -1;
        lastSavedDayStep = 0;
        showForegroundNotification();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Devices without a step counter fall back to the accelerometer, and the choice is saved
        // for onSensorChanged to read.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
            prefs.beginEdit();
            prefs.editor.putBoolean(PreferenceStore.PrefKey.SUPPORT_SENSOR_STEP.name(), false);
            prefs.commit();
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        } else {
            prefs.beginEdit();
            prefs.editor.putBoolean(PreferenceStore.PrefKey.SUPPORT_SENSOR_STEP.name(), true);
            prefs.commit();
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        }
        // With no handler given, events are delivered on the main thread.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        app = (StepApp) getApplicationContext();
        // The application keeps a reference to the running service; onDestroy clears it.
        app.countStepService = this;
        Log.d("slc_service", "mSensorManager " + stepSensor.getName());
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off, so sensor events keep
            // being handled. It is acquired with no timeout and held once however often tracking
            // starts; onDestroy releases it.
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StepTracker::WakelockTag");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("slc_service", "onStartCommand");

        try {
            // Intents with an action are handled and return START_NOT_STICKY; a null intent or one
            // without an action starts tracking once, or only runs the rollover save if tracking
            // is already on.
            if (intent != null && intent.getAction() != null) {
                handleIntentAction(intent);
                return START_NOT_STICKY;
            } else {
                if (!trackingStarted) {
                    if (prefs.preferences.getBoolean("IS_USE_FIT_API", false)) {
                        startSensorTrackingToday();
                    } else {
                        startServiceTracking();
                    }
                } else {
                    saveCurrentDataAsync();
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // START_STICKY lets the system recreate the service with a null intent, which takes the
        // no-action branch above.
        return START_STICKY;
    }

    public final void handleIntentAction(Intent intent) {
        try {
            // Action names are compared ignoring case.
            if (intent.getAction().equalsIgnoreCase("SAVE_CURRENT_DATA_IF_NEED")) {
                saveCurrentDataAsync();
            } else {
                // A restart request while tracking is on does nothing; otherwise it falls through
                // to startServiceTracking.
                if (intent.getAction().equalsIgnoreCase("com.calsanix.health.restartservice")) {
                    if (trackingStarted)
                        return;
                } else if (intent.getAction().equalsIgnoreCase("ACTION_RESTART_NOTI_SERVICE")) {
                    if (trackingStarted) {
                        stopForeground(true);
                        showForegroundNotification();
                        return;
                    }
                } else if (intent.getAction().equalsIgnoreCase("ACTION_CHANGE_SOURCE_DATA")) {
                    // With IS_USE_FIT_API set the stored records are reloaded; otherwise execution
                    // falls through to startServiceTracking.
                    if (prefs.preferences.getBoolean("IS_USE_FIT_API", false)) {
                        startSensorTrackingToday();
                        return;
                    }
                } else {
                    // Any other unknown action is ignored.
                    if (!intent.getAction().equalsIgnoreCase("TURN_ON_OFF_STEP_COUNTER"))
                        return;
                    // Turning the counter off removes the foreground notification only; the sensor
                    // listener stays registered.
                    if (!intent.getBooleanExtra("IS_COUNTER_STEP_ENABLE", true)) {
                        stopForeground(true);
                        return;
                    }

                    if (prefs.preferences.getBoolean("IS_USE_FIT_API", false)) {
                        startSensorTrackingToday();
                        return;
                    }
                }

                // Reached by a restart or notification request while not tracking, by a source
                // change without IS_USE_FIT_API, and by enabling the counter without it.
                startServiceTracking();
            }
        } catch (NullPointerException nulEx) {
            nulEx.printStackTrace();
        }
    }

    @Override
    public void maybeUpdateNotification(float daySteps, boolean alwaysUpdate) {
        try {
            if (prefs.preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
                // Below 50 steps, or when forced, every call rebuilds the notification; above that
                // it is rebuilt at most once per 3 seconds, e.g. calls at 0, 2000 and 3500 ms
                // rebuild at 0 and 3500.
                if (alwaysUpdate || daySteps < 50) {
                    showForegroundNotification();
                } else {
                    if (System.currentTimeMillis() - lastNotifyTime <= 3000) {
                        return;
                    }
                    lastNotifyTime = System.currentTimeMillis();
                    showForegroundNotification();

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void startServiceTracking() {
        try {
            // Also starts the MediaListener service; a failure there is printed and does not stop
            // step tracking.
            context.startService(new Intent(context, MediaListener.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Today's stored total becomes the base that the counter differences are added to.
        StepCountRecord dayStepOld = DbQueries.loadDayStep(context, Calendar.getInstance(), null);
        savedDayStepBase = dayStepOld.steps;
        dayStepCount = savedDayStepBase;

        Calendar hourCalendar = Calendar.getInstance();
        // Defaults to 0 steps, so an hour with no stored row starts from zero.
        StepCountRecord stepHourOld = new StepCountRecord(0f, 0);
        try {
            // Matches the hour row (isDayStep = 0) by year, day of year and hour of day, using the
            // provider's column names as they stand.
            String[] selectionArgs = {String.valueOf(hourCalendar.get(Calendar.YEAR)),
                    String.valueOf(hourCalendar.get(Calendar.DAY_OF_YEAR)),
                    String.valueOf(hourCalendar.get(Calendar.HOUR_OF_DAY))};
            Cursor cursor = context.getContentResolver()
                    .query(AppProvider.CONTENT_URI, null,
                    "timeOfStep=? AND timeDayOfYearStep=? AND timeHourOfDayStep=? AND isDayStep = 0", selectionArgs, null);
            if (cursor != null) {
                // If several rows match, the last one read wins.
                if (cursor.moveToNext()) {
                    do {
                        stepHourOld = new StepCountRecord(cursor.getFloat(cursor.getColumnIndex("numberOfStep")),
                                cursor.getInt(cursor.getColumnIndex("isDayStep")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            Log.d("slc_step_db_get_hour", "step = " + stepHourOld.steps + " time = " + hourCalendar.get(Calendar.HOUR_OF_DAY));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        lastSavedHourStep = stepHourOld.steps;
        hourStepCount = lastSavedHourStep;

        realTimeSaveEnabled = true;

        Log.d("slc_service", "startServiceConfig  mStepSaveRealTime = " + savedDayStepBase);
        Log.d("slc_service", "startServiceConfig  mStepHourSaveRealTime = " + lastSavedHourStep);

        // The notification is built before the counters below are reset, using the restored day
        // count.
        showForegroundNotification();
        trackingStarted = true;
        calendar = Calendar.getInstance();
        // Clearing the baseline makes the first counter event after this start supply it.
        initialStepCount = -1;
        lastSavedDayStep = 0;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
            prefs.beginEdit();
            prefs.editor.putBoolean(PreferenceStore.PrefKey.SUPPORT_SENSOR_STEP.name(), false);
            prefs.commit();
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        } else {
            prefs.beginEdit();
            prefs.editor.putBoolean(PreferenceStore.PrefKey.SUPPORT_SENSOR_STEP.name(), true);
            prefs.commit();
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        }
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        app = (StepApp) getApplicationContext();
        app.countStepService = this;
        Log.d("slc_service", "mSensorManager " + stepSensor.getName());
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Same wake lock handling as in startSensorTrackingToday: one non-counted lock,
            // created once and acquired again on each start.
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StepTracker::WakelockTag");
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onLowMemory() {
        // Schedules a restart before the system may stop the service for memory.
        scheduleRestart();
        super.onLowMemory();
    }

    public final void scheduleRestart() {
        Log.d("slc_service", "restartService = ");

        // The restart intent has no action, so onStartCommand takes its start-tracking branch.
        Intent restartService = new Intent(getApplicationContext(), CountStepService.class);
        PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(),
                0, restartService, 0);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so the alarm fires 5 seconds later or at the
        // next wake-up after that.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + (1000 * 5), restartServicePI);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task schedules the same delayed restart.
        scheduleRestart();
        super.onTaskRemoved(rootIntent);
        Log.d("slc_service", "onTaskRemoved");

    }

    @Override
    public void onTrimMemory(int level) {
        // Runs at every trim level, not only critical ones.
        scheduleRestart();
        super.onTrimMemory(level);
    }

    public final void showForegroundNotification() {
        // With the counter disabled the notification is neither built nor updated.
        if (!prefs.preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
            return;
        }
        try {
            Intent openAppIntent = new Intent(this, SplashActivity.class);
            PendingIntent openAppPendingIntent = PendingIntent.getActivity(this, 0, openAppIntent, 0);
            // The view is built again from scratch on each call, with the current day count,
            // calories and distance.
            notificationViews = new RemoteViews(getPackageName(), R.layout.notification_layout_ss2);
            notificationViews.setTextViewText(R.id.step_value, String.valueOf((int) dayStepCount));
            notificationViews.setTextViewText(R.id.cal_value, AppUtils.formatCaloriesBurned(dayStepCount));
            // formatDistance gives the distance in the unit of the label below, as "#.##".
            String currentKmString = AppUtils.formatDistance(dayStepCount);
            notificationViews.setTextViewText(R.id.km_value, currentKmString);
            // A height unit of 0 shows the mile label and any other value the km label.
            int type = PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0);
            if (type == 0) {
                notificationViews.setTextViewText(R.id.km_sub_value_text, getResources().getString(R.string.mile));
            } else {
                notificationViews.setTextViewText(R.id.km_sub_value_text, getResources().getString(R.string.km));
            }



            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so calling
                // this on every rebuild is harmless.
                notificationChannel = new NotificationChannel("health-chanel", "step-channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("stepTracker");
                notificationChannel.setSound(null, null);
                long[] vibrationPattern = {0L};
                notificationChannel.setVibrationPattern(vibrationPattern);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);

                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "health-chanel")
                        .setSmallIcon(R.mipmap.ic_launcher).setPriority(NotificationCompat.PRIORITY_MIN).setCustomContentView(notificationViews)
                        .setContentIntent(openAppPendingIntent)
                        .setCategory(Notification.CATEGORY_SERVICE);

                // Calling startForeground again with the same id updates the notification already
                // shown.
                startForeground(notificationId, notificationBuilder.build());

            } else {
                // Below Android O channels do not exist, so the channel id is ignored and the
                // priority is set on the builder instead.
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "health-chanel")
                        .setSmallIcon(R.mipmap.ic_launcher).setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(Notification.CATEGORY_SERVICE).setCustomContentView(notificationViews)
                        .setContentIntent(openAppPendingIntent);

                startForeground(notificationId, notificationBuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("StaticFieldLeak")
    public final void saveStepsAsync() {
        // Cleared before the task starts so onSensorChanged starts no new save until onPostExecute
        // runs on the main thread.
        realTimeSaveEnabled = false;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Saves under the current time, while the counters may still change as the task
                // runs.
                saveStepsForDate(Calendar.getInstance());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                realTimeSaveEnabled = true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public final void saveCurrentDataAsync() {
        // With IS_USE_FIT_API set the rollover checks are skipped here.
        if (prefs.preferences.getBoolean("IS_USE_FIT_API", false)) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs the day check before the hour check, as in onSensorChanged, so a day change
                // also covers the hour.
                checkAndSaveDataDay();
                checkAndSaveDataHour();
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void saveStepsForDate(Calendar calendar) {

        // Both branches need the counter enabled; otherwise nothing is written.
        if (!prefs.preferences.getBoolean("IS_USE_FIT_API", false) && prefs.preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
            Log.d("slc_service", "saveOldData ");
            // Writes a day record (flag 1) and an hour record (flag 0) under the same date.
            DbQueries.putDaySteps(context, new StepCountRecord(dayStepCount, 1), calendar);
            DbQueries.putDaySteps(context, new StepCountRecord(hourStepCount, 0), calendar);
        } else if (prefs.preferences.getBoolean("IS_USE_FIT_API", false) && prefs.preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
            // Moves the passed calendar to noon of its day, so the caller's calendar is changed
            // too.
            calendar.set(Calendar.HOUR_OF_DAY,12);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND, 0);
            float daySteps = dayStepCount;
            long timeInMillis = calendar.getTimeInMillis();
            Context applicationContext = getApplicationContext();
            try {
                ContentValues values = new ContentValues();
                // Inserts one day bucket (bucketBytime 1) tagged with a module name, holding the
                // day total at noon.
                values.put("MODULE", "MODULE_GOOGLE_FIT");
                values.put("stepOfActivity", Float.valueOf(daySteps));
                values.put("datetimeOfActivity", Long.valueOf(timeInMillis));
                values.put("bucketBytime", Integer.valueOf(1));
                applicationContext.getContentResolver().insert(AppProvider.CONTENT_URI, values);
                Log.d("slc_fit_db_put", "step = " + daySteps + " time = " + timeInMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public final void detectStep(SensorEvent sensorEvent) {
        double magnitude;

        float[] values = sensorEvent.values;
        float[] smoothed = smoothedAccel;
        // Each axis is filtered with weight 0.75, so a new reading counts three times as much as
        // the previous filtered value.
        if (values != null && smoothed != null) {
            for (int i = 0; i < values.length; i++) {
                smoothed[i] = lowPass(values[i], smoothed[i], 0.75f);
            }
        } else {
            smoothed = null;
        }
        smoothedAccel = smoothed;

        // The threshold is applied to the magnitude of the filtered x, y, z vector.
        magnitude = new SensorVector(smoothed).magnitude;
        if (magnitude > 10.5) {
            motionState = 1;
            // Only the rise from below to above the threshold can count a step; staying above it
            // counts nothing more.
            if (lastMotionState != motionState) {
                lastMotionTime = System.currentTimeMillis();
                // Crossings within 250 ms of the last one are skipped but move the timestamp:
                // crossings at 1000, 1200 and 1500 ms count at 1000 only, since each gap is
                // measured from the previous crossing.
                if (lastMotionTime - lastStepTime <= 250.0f) {
                    lastStepTime = System.currentTimeMillis();
                    return;
                }
                lastStepTime = lastMotionTime;
                Log.d("STATES:", "" + lastStepTime + " " + lastMotionTime);
                dayStepCount++;
                hourStepCount++;
            }
            lastMotionState = motionState;
        } else if (magnitude < 10.5) {
            motionState = 0;
            lastMotionState = motionState;
        }
    }

    /**
     * Blends the new reading into the previous filtered value by weight. With a weight of 0.75, a
     * new reading of 12 and a previous value of 8 give 12*0.75 + 8*0.25 = 11.
     */
    private float lowPass(float newValue, float previousValue, float weight) {
        return (newValue * weight) + ((1 - weight) * previousValue);
    }

    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                    // Nothing happens unless drink reminders are enabled.
                    if (!PreferenceStore.getInstance().preferences.getBoolean("DRINK_NOTI_ENABLE", false)) {
                        return;
                    }
                    try {
                        if (HandleIntentAlarmService.isSleepyTime()) {
                            return;
                        }
                        // Waits 10 seconds after the screen turns on before checking whether a
                        // reminder is due.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // With the default 60 minutes the gap is 3,600,000 ms, so a
                                    // reminder shows only if the last drink was longer ago than
                                    // that.
                                    if ((System.currentTimeMillis() - PreferenceStore.getInstance().preferences.getLong("LAST_TIME_DRINK", 0L)) > (PreferenceStore.getInstance().preferences.getInt("REPEAT_TIME_DRINK", 60) * 60000)) {
                                        HandleIntentAlarmService.showDrinkNotification(context);
                                        // After showing the reminder, the next drink alarm is
                                        // scheduled with the same repeat interval.
                                        AlarmScheduler.scheduleDrinkAlarm(context,PreferenceStore.getInstance().preferences.getInt("REPEAT_TIME_DRINK",60));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }, 10000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }

    }

}
