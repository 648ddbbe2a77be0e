/*
 * Runs CountStepService under Robolectric against a shadowed step-counter sensor, or an
 * accelerometer, and checks what its readings become. setUp registers the sensor, makes AsyncTask
 * work run inline, records each local "SERVICE_BROADCAST" step value, and stores a 75 cm stride,
 * 170 cm height, 70 kg weight and height unit 1. Tests steer the service through preferences (the
 * stored day of year and hour of day, counting on or off) and by passing intents straight to
 * onStartCommand, then read rows, notification views, broadcasts and the widget. As the tests'
 * numbers show, a service's first counter reading only sets a baseline and later ones add their
 * difference.
 */
package com.calsanix.health.countstep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.fit.StepCountRecord;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.MainInfoActivity;
import com.calsanix.health.R;
import com.calsanix.health.slcsetting.AppSettingActivity;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.widget.StepCountWidget;
import com.calsanix.health.widget.TrainingWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The step service as the app runs it: started, fed by the step counter sensor, and the day and
 * hour rows, notification, local broadcast and widget that follow; the screen and receiver that
 * start and stop it.
 */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    private Application app;
    private SensorManager sensors;
    private Sensor counter;
    /**
     * The last started service; startService replaces it, and notificationText and the hour-count
     * checks read this instance.
     */
    private CountStepService service;
    /**
     * Step values of the local broadcasts in arrival order; -1 marks one without the extra.
     */
    private final List<Float> broadcastSteps = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Declares the step-counter feature; the accelerometer test turns it off to take the other
        // path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        // The service's saves run on AsyncTask's pool; here they run at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered once per test, so the list holds only this test's broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastSteps.add(intent.getFloatExtra("SERVICE_STEP_BR", -1));
            }
        }, new IntentFilter("SERVICE_BROADCAST"));
        // Unit 1 gives kilometres in the notification; the notification test switches to 0 for
        // miles.
        putPref("USER_HEIGHT_UNIT", 1);
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putFloat(PreferenceStore.PrefKey.USER_STRIDE_LENGHT.name(), 75f);
        store.editor.putFloat(PreferenceStore.PrefKey.USER_HEIGHT_CM.name(), 170f);
        store.editor.putFloat(PreferenceStore.PrefKey.USER_WEIGHT_KG.name(), 70f);
        store.commit();
    }

    private static void putPref(String key, int value) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putInt(key, value);
        store.commit();
    }

    /** Today's steps as an earlier run of the service left them. */
    private void storedToday(float steps) {
        // Writing the day and hour preferences to now makes the service treat the stored row as
        // the current day and hour rather than close it as an earlier one.
        Calendar now = Calendar.getInstance();
        DbQueries.putDaySteps(app, new StepCountRecord(steps, 1), now);
        putPref("STEP_OF_DAY_OF_YEAR", now.get(Calendar.DAY_OF_YEAR));
        putPref("STEP_OF_HOUR_OF_DAY", now.get(Calendar.HOUR_OF_DAY));
    }

    /** Starts the service as SplashActivity does, with no action. */
    private CountStepService startService() {
        // startCommand(0, 1) passes no flags and start id 1; later direct onStartCommand calls use
        // ids 2 and 3.
        service = Robolectric.buildService(CountStepService.class).create().startCommand(0, 1).get();
        return service;
    }

    /** The step counter reports steps since boot. */
    private void counterReads(float stepsSinceBoot) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{stepsSinceBoot}).build());
        // Idling runs any work the listener posted before the assertions read its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String notificationText(int id) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflates the RemoteViews into a throwaway parent so their TextViews can be read; an id
        // absent from the layout gives a NullPointerException.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Matches year, day of year and hour against the hour rows only (isDayStep = 0).
     */
    private float hourRow(Calendar time) {
        try (Cursor cursor = app.getContentResolver().query(AppProvider.CONTENT_URI, null,
                "timeOfStep=? AND timeDayOfYearStep=? AND timeHourOfDayStep=? AND isDayStep = 0",
                new String[]{String.valueOf(time.get(Calendar.YEAR)), String.valueOf(time.get(Calendar.DAY_OF_YEAR)),
                        String.valueOf(time.get(Calendar.HOUR_OF_DAY))}, null)) {
            // -1 means no row, which a stored 0 can never be confused with.
            return cursor.moveToFirst() ? cursor.getFloat(cursor.getColumnIndex("numberOfStep")) : -1;
        }
    }

    @Test
    public void sensorStepsReachTheRowsNotificationHomeCardAndWidget() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(StepCountWidget.class, R.layout.step_count_widget);
        // Android hands the widget update only to the provider it names; Robolectric to every
        // provider in the manifest.
        for (ShadowApplication.Wrapper receiver : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            // The list is copied before the loop, since unregistering changes the one being
            // walked.
            if (receiver.getBroadcastReceiver() instanceof TrainingWidget) {
                app.unregisterReceiver(receiver.getBroadcastReceiver());
            }
        }
        storedToday(20f);
        startService();

        // 5000 is only the baseline, so the widget still shows the stored 20; 5025 then adds 25,
        // for 45.
        counterReads(5000);
        assertEquals("20", ((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_step)).getText().toString());
        counterReads(5025);

        // The day row, the last broadcast and the notification all have to agree on 45.
        assertEquals(45f, DbQueries.loadDayStep(app, Calendar.getInstance(), null).steps, 0f);
        assertEquals(45f, broadcastSteps.get(broadcastSteps.size() - 1), 0f);
        assertEquals("45", notificationText(R.id.step_value));
    }

    @Test
    public void aNewDayOrHourClosesTheOldTotalsAndStartsFromZero() {
        // Nothing stored: 100 sets the baseline and 150 adds 50.
        startService();
        counterReads(100);
        counterReads(150);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Moving the stored day back one makes the next reading see a day change.
        putPref("STEP_OF_DAY_OF_YEAR", yesterday.get(Calendar.DAY_OF_YEAR));

        // 170 adds its 20 to the closing day (50 + 20 = 70, also that month's total) and 180 puts
        // 10 into today.
        counterReads(170);
        counterReads(180);

        assertEquals(70f, DbQueries.loadDayStep(app, yesterday, null).steps, 0f);
        assertEquals(70f, DbQueries.getDbFloat(app, DbQueries.getMonthKey(yesterday), 0f), 0f);
        assertEquals(10f, DbQueries.loadDayStep(app, Calendar.getInstance(), null).steps, 0f);

        // An hour later the finished hour is stored under its own hour of today.
        Calendar lastHour = Calendar.getInstance();
        // Adding 23 modulo 24 steps back one hour and wraps hour 0 to 23 on the same date.
        lastHour.set(Calendar.HOUR_OF_DAY, (lastHour.get(Calendar.HOUR_OF_DAY) + 23) % 24);
        putPref("STEP_OF_HOUR_OF_DAY", lastHour.get(Calendar.HOUR_OF_DAY));
        // 200 adds 20: the closed hour keeps its 10, today grows to 30 and the new hour's count
        // restarts at 0.
        counterReads(200);

        assertEquals(10f, hourRow(lastHour), 0f);
        assertEquals(0f, service.hourStepCount, 0f);
        assertEquals(30f, DbQueries.loadDayStep(app, Calendar.getInstance(), null).steps, 0f);
    }

    @Test
    public void aRestartAfterRebootGoesOnFromTheStoredDayAndHour() {
        startService();
        counterReads(5000);
        counterReads(5040);
        // Each start holds the one wake lock; a destroyed service lets go of it and the sensor.
        service.onStartCommand(new Intent("TURN_ON_OFF_STEP_COUNTER"), 0, 2);
        // The most recently created wake lock, the one the service took for this start.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Called directly, as the system would when the service is stopped.
        service.onDestroy();
        assertFalse(shadowOf(sensors).hasListener(service));
        assertFalse(wakeLock.isHeld());

        // After a reboot the counter starts again from a lower value.
        startService();
        // A new instance; 12 is below the old 5040 and only becomes the baseline, so 30 adds 18 to
        // the stored 40, for 58.
        counterReads(12);
        counterReads(30);

        assertEquals(58f, DbQueries.loadDayStep(app, Calendar.getInstance(), null).steps, 0f);
        // The current hour's row also reads 58, carried on from before the restart.
        assertEquals(58f, hourRow(Calendar.getInstance()), 0f);
    }

    @Test
    public void withoutAStepCounterTheAccelerometerCountsTheDayAndItsHours() throws InterruptedException {
        // Overrides setUp's feature flag, so the service counts with the accelerometer added next.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, false);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        storedToday(0f);
        startService();

        // Two steps, further apart than the 250 ms the detector takes for one.
        accelerometerReads(accelerometer, 0f);
        // Each rise to 20 m/s² and fall back to 0 is one step; the real-time sleep keeps the
        // second more than 250 ms after the first.
        accelerometerReads(accelerometer, 20f);
        accelerometerReads(accelerometer, 0f);
        Thread.sleep(300);
        accelerometerReads(accelerometer, 20f);
        accelerometerReads(accelerometer, 0f);

        // An hour later the finished hour is stored with its steps and the new one starts from zero.
        Calendar lastHour = Calendar.getInstance();
        // The same one-hour step back as in the day test.
        lastHour.set(Calendar.HOUR_OF_DAY, (lastHour.get(Calendar.HOUR_OF_DAY) + 23) % 24);
        putPref("STEP_OF_HOUR_OF_DAY", lastHour.get(Calendar.HOUR_OF_DAY));
        // A flat 0 adds no step; the hour change shows on this reading and the closed hour gets
        // both steps.
        accelerometerReads(accelerometer, 0f);
        assertEquals(2f, hourRow(lastHour), 0f);
        assertEquals(2f, DbQueries.loadDayStep(app, Calendar.getInstance(), null).steps, 0f);
        assertEquals(0f, service.hourStepCount, 0f);
    }

    /** The acceleration along one axis, in m/s². */
    private void accelerometerReads(Sensor accelerometer, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0f, 0f, z}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNotificationGivesKcalAndDistanceInTheChosenUnit() {
        // 1 is only the baseline, so the notification shows the stored 10000 unchanged.
        storedToday(10000f);
        startService();
        counterReads(1);

        // 10000 steps of 75 cm, 170 cm and 70 kg.
        assertEquals("378.1", notificationText(R.id.cal_value));
        // 10000 × 75 cm = 750 000 cm = 7.5 km.
        assertEquals("7.5", notificationText(R.id.km_value));
        assertEquals(app.getString(R.string.km), notificationText(R.id.km_sub_value_text));

        putPref("USER_HEIGHT_UNIT", 0);
        // This action makes the service rebuild its notification, reading the unit preference
        // again.
        service.onStartCommand(new Intent("ACTION_RESTART_NOTI_SERVICE"), 0, 2);
        // 7.5 km / 1.609344 ≈ 4.660 miles, shown as "4.66".
        assertEquals("4.66", notificationText(R.id.km_value));
        assertEquals(app.getString(R.string.mile), notificationText(R.id.km_sub_value_text));
    }

    @Test
    public void theStartStopScreenTurnsCountingOnAndOff() {
        startService();
        // 300 sets the baseline and 320 adds 20.
        counterReads(300);
        counterReads(320);
        // Opened from its row on the settings screen.
        Robolectric.buildActivity(AppSettingActivity.class).setup().get().findViewById(R.id.setting_step_counter).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainInfoActivity.class.getName(), opened.getComponent().getClassName());
        MainInfoActivity screen = Robolectric.buildActivity(MainInfoActivity.class, opened).setup().get();
        // Clears earlier starts so the next lookup returns the service intent sent by the stop
        // click.
        shadowOf(app).clearStartedServices();

        screen.findViewById(R.id.stop_count_step).performClick();
        // Robolectric does not hand a started intent to the running service, so it is passed by
        // hand.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        counterReads(400);
        // The default is true, so this passes only if the stop wrote false.
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true));
        assertTrue(shadowOf(service).isForegroundStopped());

        // Steps taken while stopped are not counted.
        screen.findViewById(R.id.start_count_step).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        // After the restart 410 is only a new baseline, so 320 to 410 is lost and 415 adds 5: 20 +
        // 5 = 25.
        counterReads(410);
        counterReads(415);
        assertEquals("25", notificationText(R.id.step_value));
    }

    @Test
    public void bootStartsTheServiceOnlyWhileCountingIsOn() {
        // Turns drink reminders on, so the boot broadcast also schedules the alarm checked below.
        putPref("REPEAT_TIME_DRINK", 30);
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putBoolean("DRINK_NOTI_ENABLE", true);
        store.commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes what it returns, so the final null means the later
        // broadcast started nothing.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CountStepService.class.getName(), started.getComponent().getClassName());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);

        store.beginEdit();
        // With counting off, the restart broadcast is expected to leave the service unstarted.
        store.editor.putBoolean("IS_COUNTER_STEP_ENABLE", false);
        store.commit();
        app.sendBroadcast(new Intent("com.calsanix.health.restartservice"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
