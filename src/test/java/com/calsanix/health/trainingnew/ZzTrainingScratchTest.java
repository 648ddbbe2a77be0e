package com.calsanix.health.trainingnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.goals.setup.GoalSetupFragment;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.map.LocationService;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZzTrainingScratchTest {
    @Before
    public void fresh() { PreferenceStore.instance = null; }

    @Test
    public void flow() throws Exception {
        Application application = RuntimeEnvironment.getApplication(); Application app = application;
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        Intent svc;
        while ((svc = shadowOf(app).getNextStartedService()) != null) System.out.println("started service " + svc);
        android.hardware.SensorManager sm = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_COUNTER));
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        Robolectric.buildService(CountStepService.class).create().startCommand(0, 1);
        System.out.println("count service " + ((StepApp) app).countStepService);
        main.findViewById(R.id.main_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.findViewById(R.id.main_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment f = main.currentFragment;
        System.out.println("fragment " + f);
        GoalSetupFragment goal = (GoalSetupFragment) f;
        goal.rootView.findViewById(R.id.run_img).performClick();
        goal.rootView.findViewById(R.id.start_goal_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("next " + next);
        while ((svc = shadowOf(app).getNextStartedService()) != null) System.out.println("started service " + svc);
        org.robolectric.android.controller.ServiceController<LocationService> lsc = Robolectric.buildService(LocationService.class).create();
        LocationService ls = lsc.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), ls.onBind(null));
        com.calsanix.health.trainingnew.newtraining.TrainingMapAc map = Robolectric.buildActivity(com.calsanix.health.trainingnew.newtraining.TrainingMapAc.class, next).setup().get();
        while ((svc = shadowOf(app).getNextStartedService()) != null) { System.out.println("started service " + svc); if (svc.getComponent().getClassName().endsWith("LocationService")) lsc.startCommand(0, 1);}
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("bound " + map.mapFragment.locationService + " app.ls " + ((StepApp) app).locationService);
        System.out.println("countdown " + map.countDownText.getText() + " vis " + map.countDownText.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("after countdown: countdown vis " + map.countDownText.getVisibility() + " start vis " + map.mapFragment.startButton.getVisibility() + " stop vis " + map.mapFragment.stopButton.getVisibility() + " updating " + ls.locationUpdating + " tracking " + ls.trackingEnabled);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        double lat = 48.0, lng = 11.0;
        for (int i = 0; i < 6; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat + i * 0.0003); l.setLongitude(lng); l.setAccuracy(5); l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        System.out.println("locations " + ls.locations.size() + " dist " + ls.computeDistance() + " time " + map.timeText.getText() + " distText " + map.distanceText.getText() + " elapsed " + LocationService.elapsedMillis);
        System.out.println("polyline " + (map.mapFragment.runningPath == null ? null : map.mapFragment.runningPath.getPoints().size()));
        map.findViewById(R.id.stop_training).performClick();
        System.out.println("finish vis " + map.finishButton.getVisibility());
        map.finishButton.performClick();
        Intent done = shadowOf(map).getNextStartedActivity();
        System.out.println("done " + done + " " + done.getExtras());
        com.calsanix.health.trainingnew.newtraining.DoneMapTraining dm = Robolectric.buildActivity(com.calsanix.health.trainingnew.newtraining.DoneMapTraining.class, done).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("done shows " + AppStart.texts(dm));
        System.out.println("done route " + (dm.routeLine == null ? null : dm.routeLine.getPoints().size()));
        dm.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        Intent back = shadowOf(dm).getNextStartedActivity();
        System.out.println("back " + back);
        System.out.println("rows " + DbQueries.loadTrainings(application, 0, Long.MAX_VALUE, "DESC"));
    }
}
