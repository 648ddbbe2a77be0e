package com.calsanix.health.trainingnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.goals.setup.GoalSetupFragment;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.map.LocationService;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;

/**
 * Training from the training tab: setup, the live map fed by the GPS service and the step counter,
 * the summary and its save.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    private Application app;
    private LocationManager locationManager;
    private Sensor stepSensor;
    private CountStepService stepService;
    private LocationService gps;

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        LocationService.elapsedMillis = 0;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The step counter service as the splash starts it, on a phone with a step sensor.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        stepSensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        stepService = Robolectric.buildService(CountStepService.class).create().startCommand(0, 1).get();
        // The GPS service that MapFragment starts and binds.
        gps = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), gps.onBind(null));
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The next started activity of the given class, skipping the others. */
    private Intent started(Class<?> type) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    private GoalSetupFragment trainingTab() {
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's own screens and requests
        }
        tap(main.findViewById(R.id.main_btn));
        shadowOf(Looper.getMainLooper()).idle();
        return (GoalSetupFragment) main.currentFragment;
    }

    /** Starts a training of the given type icon from the training tab; the map after its countdown. */
    private TrainingMapAc startTraining(int typeIcon) {
        GoalSetupFragment setup = trainingTab();
        setup.rootView.findViewById(typeIcon).performClick();
        setup.rootView.findViewById(R.id.start_goal_btn).performClick();
        TrainingMapAc map = Robolectric.buildActivity(TrainingMapAc.class, started(TrainingMapAc.class)).setup().get();
        // Android starts the service MapFragment asked for.
        gps.onStartCommand(new Intent(app, LocationService.class), 0, 1);
        idle(5);
        return map;
    }

    private void steps(float counter) {
        stepService.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(stepSensor)
                .setValues(new float[]{counter}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One fix every 5 s, each ~33 m north of the last, from (48, 11) on. */
    private void walk(int from, int fixes) {
        for (int i = from; i < from + fixes; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48 + i * 0.0003);
            fix.setLongitude(11);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            idle(5);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void trainingTabAsksForGpsAndPermissionThenSavesTheChoiceAndOpensTheMap() {
        GoalSetupFragment setup = trainingTab();
        setup.rootView.findViewById(R.id.cycling_img).performClick();
        setup.modeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        View plus = setup.rootView.findViewById(R.id.sum_btn);
        tap(plus);
        tap(plus);
        assertEquals("6.5", setup.setGoalText.getText().toString());

        // GPS off: a dialog whose Yes opens the location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        setup.startGoalBtn.performClick();
        AlertDialog gpsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        gpsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // GPS on without the permission: it is asked for; with it, the map opens.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setup.startGoalBtn.performClick();
        assertEquals(1234, shadowOf(setup.getActivity()).getLastRequestedPermission().requestCode);
        assertEquals(null, started(TrainingMapAc.class));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setup.startGoalBtn.performClick();
        assertNotNull(started(TrainingMapAc.class));

        PreferenceStore store = PreferenceStore.getInstance();
        assertEquals(2, store.preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), -1));
        assertEquals(1, store.preferences.getInt(PreferenceStore.PrefKey.TRAINING_MODE.name(), -1));
        assertEquals(6.5f, store.preferences.getFloat("GOALS_TARGET", 0), 0);
    }
}
