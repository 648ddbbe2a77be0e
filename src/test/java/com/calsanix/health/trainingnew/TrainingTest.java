/*
 * Drives a whole training under Robolectric. The training tab picks type, mode and goal, and
 * TrainingMapAc runs the countdown and live map. LocationService and CountStepService supply fixes
 * and steps, which the screen, the notification and the summary turn into distance, pace, kcal and
 * time. setUp installs a step counter, starts the step service and routes binds for
 * LocationService to one instance, so the test reads the same service the map uses. Fixes go
 * through the shadow LocationManager and steps straight into the step service, each followed by
 * main-looper idling so the posted updates reach the views.
 */
package com.calsanix.health.trainingnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.goals.setup.GoalSetupFragment;
import app.music.picker.MusicAppPickerDialog;
import app.setup.RequestPermissionDialog;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.SplashActivity;
import com.calsanix.health.StepApp;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.map.LocationService;
import com.calsanix.health.map.MapFragment;
import com.calsanix.health.map.music.MediaListener;
import com.calsanix.health.map.music.MusicControlView;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;
import com.calsanix.health.widget.TrainingWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;

/**
 * Training from the training tab: setup, the live map fed by the GPS service and the step counter,
 * the summary and its save, the music bar and the training widget.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    private Application app;
    private LocationManager locationManager;
    private Sensor stepSensor;
    private CountStepService stepService;
    private LocationService gps;
    private String firstCount;
    private ActivityController<TrainingMapAc> screen;

    @Before
    public void setUp() {
        // Static fields keep their values apart from any activity or service instance, so each
        // test starts with no elapsed time and no media controller.
        LocationService.elapsedMillis = 0;
        MediaListener.currentController = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The step counter service as the splash starts it, on a phone with a step sensor.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both the sensor and the feature flag are set up, and every simulated reading later
        // carries this sensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        stepSensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        stepService = Robolectric.buildService(CountStepService.class).create().startCommand(0, 1).get();
        // The GPS service that MapFragment starts and binds.
        gps = Robolectric.buildService(LocationService.class).create().get();
        // Any bindService for LocationService now returns this instance's binder, so MapFragment
        // and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), gps.onBind(null));
    }

    /**
     * Advances the main looper's clock by whole seconds, running everything posted up to then.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Sends a raw down and up touch pair at (0, 0) instead of performClick, so the view's touch
     * handling sees the tap.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The next started activity of the given class, skipping the others. */
    private Intent started(Class<?> type) {
        Intent next;
        // Every intent taken while searching is dropped, so a later search only sees intents
        // started after the match.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    private GoalSetupFragment trainingTab() {
        // The last screen the launch returns is the main activity.
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        // Drains the intents started during launch, so later checks only see what the training tab
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's own screens and requests
        }
        tap(main.findViewById(R.id.main_btn));
        shadowOf(Looper.getMainLooper()).idle();
        return (GoalSetupFragment) main.currentFragment;
    }

    /** Starts a training of the given type icon from the training tab; the map at its countdown. */
    private TrainingMapAc startTraining(int typeIcon) {
        GoalSetupFragment setup = trainingTab();
        setup.rootView.findViewById(typeIcon).performClick();
        setup.rootView.findViewById(R.id.start_goal_btn).performClick();
        screen = Robolectric.buildActivity(TrainingMapAc.class,
                started(TrainingMapAc.class)).create().start().postCreate(null).resume();
        // Read now, because making the window visible moves the countdown on.
        firstCount = screen.get().countDownText.getText().toString();
        // Drawing the window runs the countdown's animations, and the host's clock with them.
        TrainingMapAc map = screen.visible().get();
        // Android starts the service MapFragment asked for.
        gps.onStartCommand(new Intent(app, LocationService.class), 0, 1);
        return map;
    }

    private void steps(float counter) {
        // The sensor value is the running counter, not a delta: readings of 1000 then 1040 show as
        // 40 steps on the map.
        stepService.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(stepSensor)
                .setValues(new float[]{counter}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fix of the given age, then the 5 s the updates were asked for. */
    private void fix(double latitude, float accuracy, long ageMillis) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(11);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        // Back-dates the fix by its age in nanoseconds; 6000 ms puts it 6,000,000,000 ns before
        // now, which is how stale fixes are produced.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - ageMillis * 1_000_000L);
        shadowOf(locationManager).simulateLocation(fix);
        idle(5);
    }

    /** Fixes each ~33 m north of the last, from (48, 11) on. */
    private void walk(int from, int fixes) {
        // Fix i lies at latitude 48 + i × 0.0003 with accuracy 5, so i = 5 gives 48.0015; a start
        // above zero continues an earlier walk.
        for (int i = from; i < from + fixes; i++) {
            fix(48 + i * 0.0003, 5, 0);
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
        tap(setup.rootView.findViewById(R.id.sub_btn));
        // Two plus taps and one minus tap on the cycling goal in mode 1 leave 6, the value later
        // found under GOALS_TARGET.
        assertEquals("6", setup.setGoalText.getText().toString());

        // GPS off: a dialog whose Yes opens the location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        setup.startGoalBtn.performClick();
        AlertDialog gpsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        gpsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // GPS on without the permission: it is asked for; with it, the map opens.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setup.startGoalBtn.performClick();
        // The request uses code 1234, and no map opens while the permission is denied.
        assertEquals(1234, shadowOf(setup.getActivity()).getLastRequestedPermission().requestCode);
        assertEquals(null, started(TrainingMapAc.class));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine location alone is enough for the map to open.
        setup.startGoalBtn.performClick();
        assertNotNull(started(TrainingMapAc.class));

        PreferenceStore store = PreferenceStore.getInstance();
        // Cycling is stored as type 2, the same type the saved training shows after a cycling
        // session.
        assertEquals(2, store.preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), -1));
        assertEquals(1, store.preferences.getInt(PreferenceStore.PrefKey.TRAINING_MODE.name(), -1));
        assertEquals(6f, store.preferences.getFloat("GOALS_TARGET", 0), 0);
    }

    @Test
    public void liveMapCountsDownThenShowsStepsRouteAndTimeAndPauses() {
        TrainingMapAc map = startTraining(R.id.run_img);
        // The countdown starts at 3; five seconds later the stop button shows and GPS updates are
        // running.
        assertEquals("3", firstCount);
        idle(5);
        assertEquals(View.VISIBLE, map.mapFragment.stopButton.getVisibility());
        assertEquals(View.INVISIBLE, map.countDownText.getVisibility());
        assertTrue(gps.locationUpdating);

        steps(1000);
        steps(1040);
        assertEquals("40", text(map, R.id.step_value));
        assertEquals("72", text(map, R.id.kcal_value));
        // Six fixes from 48 to 48.0015, one every five seconds.
        walk(0, 6);
        // Five segments of ~33 m: 0.1 mile.
        assertEquals("0.1", text(map, R.id.distance_value));
        assertEquals(8, map.mapFragment.runningPath.getPoints().size());
        // Kept to show later that the displayed time moved on after resume.
        String running = text(map, R.id.goal_top_text_value_time);

        // Pause: the time stands still and no fix is taken; resume goes on.
        map.mapFragment.stopButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The service's static elapsed time must not move during 20 paused seconds.
        long paused = LocationService.elapsedMillis;
        idle(20);
        assertEquals(paused, LocationService.elapsedMillis);
        assertFalse(gps.locationUpdating);
        // Leaving the screen stops its clock; coming back while paused asks for no fix.
        screen.pause();
        // Pausing the activity removes the time ticker from its handler.
        assertFalse(map.handler.hasCallbacks(map.timeTicker));
        screen.resume();
        assertFalse(gps.locationUpdating);
        map.mapFragment.startButton.performClick();
        idle(3);
        // Three seconds after start, the elapsed time has grown, updates run again and the
        // displayed time differs from before the pause.
        assertTrue(LocationService.elapsedMillis > paused);
        assertTrue(gps.locationUpdating);
        assertFalse(running.equals(text(map, R.id.goal_top_text_value_time)));

        // Lock, traffic, follow.
        map.mapFragment.lockMapButton.performClick();
        assertTrue(map.mapFragment.mapLocked);
        // Unlocking takes a long click on the unlock button.
        map.mapFragment.openLockMapButton.performLongClick();
        assertFalse(map.mapFragment.mapLocked);
        map.mapFragment.trafficButton.performClick();
        assertTrue(map.mapFragment.trafficEnabled);
        map.mapFragment.locationButton.performClick();
        // Following centres the camera on the last fix, 48 + 5 × 0.0003 = 48.0015.
        assertEquals(48.0015, map.mapFragment.googleMap.getCameraPosition().target.latitude, 1e-6);

        // Stop offers finish or continue; continue goes on, finish opens the summary.
        map.findViewById(R.id.stop_training).performClick();
        assertEquals(View.VISIBLE, map.finishButton.getVisibility());
        map.continueButton.performClick();
        assertEquals(View.INVISIBLE, map.finishButton.getVisibility());
        map.findViewById(R.id.stop_training).performClick();
        map.finishButton.performClick();
        Intent summary = started(DoneMapTraining.class);
        // The summary receives the 40 counted steps, and the map screen finishes.
        assertEquals(40f, summary.getFloatExtra("FINISH_STEP", 0), 0);
        assertTrue(map.isFinishing());
    }

    @Test
    public void mapAsksForFineLocationItselfAndWaitsForTheMapBeforeDrawingOrLocking() {
        // Only fine location is denied; coarse and background location remain granted from setUp.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen is only created, so the map is still loading when the buttons are pressed.
        ActivityController<TrainingMapAc> opening = Robolectric.buildActivity(TrainingMapAc.class,
                new Intent(app, TrainingMapAc.class)).create();
        MapFragment fragment = opening.get().mapFragment;
        // The map is still loading: a predicted fix, lock and traffic wait for it.
        assertNull(fragment.googleMap);
        // The predicted location is handed straight to the fragment's receiver as an empty GPS
        // fix.
        fragment.predictLocationReceiver.onReceive(app, new Intent("PredictLocation")
                .putExtra("location", new Location(LocationManager.GPS_PROVIDER)));
        fragment.lockMapButton.performClick();
        fragment.trafficButton.performClick();
        assertFalse(fragment.mapLocked);
        assertFalse(fragment.trafficEnabled);

        // Only fine location is asked for, and a denial reaches the map, which closes the screen.
        ShadowActivity.PermissionsRequest asked = shadowOf(opening.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // The denial is passed back to the activity, which must then be finishing.
        opening.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(opening.get().isFinishing());
    }

    @Test
    public void gpsServiceKeepsTheRouteAndTellsWhenTheUserStops() {
        TrainingMapAc map = startTraining(R.id.walk_img);
        idle(5);
        walk(0, 4);
        assertEquals(6, gps.locations.size());
        // Three segments of ~33 m in km.
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        // Unit 1 is set before the distance is read, and the notification then shows the value in
        // km.
        store.editor.putInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 1);
        store.commit();
        // Three segments of about 33.4 m make about 100 m, so 0.1 km within 0.001.
        assertEquals(0.1, gps.computeDistance(), 0.001);
        // One more second lets the foreground notification refresh before its layout is inflated
        // and read.
        idle(1);
        View shown = shadowOf(gps).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("0.1 km", ((TextView) shown.findViewById(R.id.distance_value)).getText().toString());

        // No step and no fix for a while: inactive, the map offers to start again; a step resumes.
        idle(20);
        // Twenty seconds with neither steps nor fixes switch the status to inactive.
        assertEquals(app.getString(R.string.in_active), gps.activeStatusText);
        assertEquals(View.VISIBLE, map.mapFragment.startButton.getVisibility());
        // Readings of 500 then 510 are ten new steps, which switch the status back to active and
        // show the stop button again.
        steps(500);
        steps(510);
        assertEquals(app.getString(R.string.on_active), gps.activeStatusText);
        assertEquals(View.VISIBLE, map.mapFragment.stopButton.getVisibility());
    }

    @Test
    public void summaryShowsTheRouteAndFiguresAndDoneSavesThemThenGoesHome() throws Exception {
        TrainingMapAc map = startTraining(R.id.cycling_img);
        idle(5);
        walk(0, 4);
        // Counter 1000 then 3000 gives 2000 steps, the figure the kcal check below uses.
        steps(1000);
        steps(3000);
        // Cycling shows the pace, minutes per mile, instead of the steps.
        assertEquals("min/mile", text(map, R.id.speed_unit));
        // The pattern #.## shows up to two decimals and drops trailing zeros, so the label must
        // equal map.speed formatted the same way.
        assertEquals(new DecimalFormat("#.##").format(map.speed), text(map, R.id.speed_value));
        map.findViewById(R.id.stop_training).performClick();
        map.finishButton.performClick();
        Intent finished = started(DoneMapTraining.class);
        // The pace in the summary intent is later compared with the saved record's minSpeed.
        float pace = finished.getFloatExtra("FINISH_SPEED", 0);
        PreferenceStore.getInstance().beginEdit();
        // Weight and height are stored before the summary opens, since its kcal figure is computed
        // from them.
        PreferenceStore.getInstance().editor.putFloat(PreferenceStore.PrefKey.USER_WEIGHT_KG.name(), 70)
                .putFloat(PreferenceStore.PrefKey.USER_HEIGHT_CM.name(), 175);
        PreferenceStore.getInstance().commit();
        DoneMapTraining summary = Robolectric.buildActivity(DoneMapTraining.class, finished).setup().get();
        // Six seconds of looper time let the summary's route and figures load.
        idle(6);
        assertEquals(6, summary.routeLine.getPoints().size());
        assertEquals(new DecimalFormat("#.##").format(pace), text(summary, R.id.speed_value));
        // Three segments of ~33 m: 0.06 mile.
        assertEquals("0.06", text(summary, R.id.distance_value));
        // 2,000 steps at 70 kg and 175 cm: row 1 of the middle table, 70 / 137 * 148 kcal.
        assertEquals("75.6", text(summary, R.id.kcal_value));
        // Kept to compare with the saved duration text.
        String time = text(summary, R.id.time_duration);

        summary.doneButton.performClick();
        // Up to 100 rounds of a real 20 ms sleep plus 100 ms of looper time, ending as soon as the
        // summary finishes; the sleep gives work off the main thread time to run.
        for (int i = 0; i < 100 && !summary.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(started(MainActivityStep.class));
        // Done also makes the GPS service stop itself.
        assertTrue(shadowOf(gps).isStoppedBySelf());
        List<app.history.model.TrainingRecord> saved = DbQueries.loadTrainings(app, 0, Long.MAX_VALUE, "DESC");
        assertEquals(1, saved.size());
        assertEquals(time, saved.get(0).durationText.trim());
        // 0.062 is the unrounded mile distance shown as 0.06 above, about 100 m.
        assertEquals(0.062, saved.get(0).distance, 0.001);
        assertEquals(2, saved.get(0).type);
        assertEquals(pace, saved.get(0).minSpeed, 0);
        app.history.model.RouteData route = (app.history.model.RouteData) new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(DbQueries.loadBlob(app, String.valueOf(saved.get(0).dateMillis)))).readObject();
        assertEquals(6, route.latitudes.size());
        // The sixth latitude is the last fix, 48 + 3 × 0.0003 = 48.0009.
        assertEquals(48.0009, route.latitudes.get(5), 1e-9);
    }

    @Test
    public void gpsServiceKeepsOnlyFreshAccurateFixesNearTheTrack() {
        // Tracking is switched on directly in the service, without a map screen, so its filters
        // are checked on their own.
        gps.trackingEnabled = true;
        gps.startLocationUpdates(true);
        // One good fix at 48 starts the track.
        walk(0, 1);
        // A fix delivered late: taken 6 s ago, yet 5 s after the last.
        idle(6);
        fix(48.0003, 5, 6000);
        // Accuracy 51 puts this fix in the inaccurate list, and accuracy 0 puts the next one in
        // the invalid list; only the first fix stays in locations.
        fix(48.0006, 51, 0);
        fix(48.0009, 0, 0);
        assertEquals(1, gps.oldLocations.size());
        assertEquals(1, gps.inaccurateLocations.size());
        assertEquals(1, gps.invalidLocations.size());
        assertEquals(1, gps.locations.size());
        // A fix 1 km off the track is left out; the filter has moved towards it, so the track
        // takes up again once the fixes come close to its estimate.
        fix(48.01, 5, 0);
        walk(1, 3);
        // The walk that follows gives 48.0003, 48.0006 and 48.0009, and only 48.0009 joins the
        // track as its second point.
        assertEquals(48.01, gps.filteredLocations.get(0).getLatitude(), 0);
        assertEquals(3, gps.filteredLocations.size());
        assertEquals(2, gps.locations.size());
        assertEquals(48.0009, gps.locations.get(1).getLatitude(), 0);
    }

    @Test
    public void aNewDayClosesTheTrainingAsReachedOnlyFromTheGoalSteps() {
        TrainingMapAc map = startTraining(R.id.walk_img);
        idle(5);
        // Six steps, from a counter of 3000 to 3006.
        steps(3000);
        steps(3006);
        // The stored TRAINING_DAY changes between pause and resume, so resuming sees a different
        // day.
        map.onPause();
        // Today's day of year modulo 365 plus 1 never equals today: day 100 gives 101, day 365
        // gives 1 and day 366 gives 2.
        DbQueries.putDbInt(app, "TRAINING_DAY", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR) % 365 + 1);
        map.onResume();
        // The default goal is 5.5 steps.
        Intent summary = started(DoneMapTraining.class);
        assertTrue(summary.getBooleanExtra("FINISH_STATE", false));
        assertEquals(6f, summary.getFloatExtra("FINISH_STEP", 0), 0);
        // After the day change, the saved flag shows no training in progress.
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.IS_TRAINING.name(), true));
        // Calling stopTraining with 5 and 0 gives a summary intent marked as not reached.
        map.stopTraining(5, 0);
        assertFalse(started(DoneMapTraining.class).getBooleanExtra("FINISH_STATE", true));
    }

    @Test
    public void musicBarAsksForNotificationAccessThenPlaysAndOpensTheChosenApp() throws Exception {
        // A player app is registered with a launcher entry and an audio view filter; the picker
        // later lists it first.
        ComponentName player = new ComponentName("com.example.player", "com.example.player.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(player, launcher);
        IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW);
        audio.addDataType("audio/*");
        packages.addIntentFilterForActivity(player, audio);

        // This controller is local to the test and shows the map without starting a training.
        ActivityController<TrainingMapAc> screen = Robolectric.buildActivity(TrainingMapAc.class,
                new Intent(app, TrainingMapAc.class)).setup();
        MusicControlView music = screen.get().musicControl;
        assertEquals(View.VISIBLE, music.musicButton.getVisibility());
        assertEquals(View.INVISIBLE, music.controlContainer.getVisibility());
        // Without notification access the button explains it and opens its settings.
        music.musicButton.performClick();
        ((RequestPermissionDialog) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0)).okButton.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // With access it offers the music apps; the chosen one is kept and opened.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MediaListener.class).flattenToString());
        // Waits up to 200 rounds of 10 ms for the music app list to fill once access is granted.
        for (int i = 0; i < 200 && music.musicApps.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        music.musicButton.performClick();
        MusicAppPickerDialog picker = (MusicAppPickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the first entry stores its package under PACKAGE_MUSIC_DEF and launches it.
        picker.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.example.player", DbQueries.getDbString(app, "PACKAGE_MUSIC_DEF", ""));
        assertEquals(player, shadowOf(app).getNextStartedActivity().getComponent());

        // The buttons drive the playing session through the media listener, which shows its song.
        Robolectric.buildService(MediaListener.class).create();
        music.goToMusicAppButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(player, shadowOf(app).getNextStartedActivity().getComponent());
        MediaController playing = new MediaSession(app, "player").getController();
        // The new session's controller is registered with the session manager so the listener can
        // find it.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(playing);
        music.playPauseButton.performClick();
        music.nextSongButton.performClick();
        music.preSongButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(playing, MediaListener.currentController);
        List<Integer> types = new java.util.ArrayList<>();
        // Only MEDIA_ACTION broadcasts are kept; their type extras must arrive as 3, 0, 1 and 2,
        // in the order the four buttons were tapped.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.calsanix.health.map.music.MEDIA_ACTION".equals(sent.getAction())) {
                types.add(sent.getIntExtra("type", -1));
            }
        }
        assertEquals(java.util.Arrays.asList(3, 0, 1, 2), types);
        // Title and artist from new metadata are joined with ' - ' on the bar.
        shadowOf(playing).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song").putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song - Band", music.songTextView.getText().toString());
        // Back on the map, the bar shows the controls for the chosen app's playing session.
        screen.pause().resume();
        idle(2);
        assertEquals(View.VISIBLE, music.controlContainer.getVisibility());
        assertEquals(View.INVISIBLE, music.musicButton.getVisibility());
    }

    @Test
    public void mediaListenerIsBoundAndFollowsOnlyTheNewPlayer() {
        MediaListener listener = Robolectric.buildService(MediaListener.class).create().get();
        // Binding with the notification listener action returns a binder.
        assertNotNull(listener.onBind(new Intent(NotificationListenerService.SERVICE_INTERFACE)));
        MediaController first = new MediaSession(app, "first").getController();
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(first);
        // With one session registered, the listener follows that session.
        listener.startMediaSession();
        assertSame(first, MediaListener.currentController);
        // A player without a playback state is not playing.
        shadowOf(first).executeOnPlaybackStateChanged(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaListener.isPlaying);

        // Another player takes over: the first one no longer calls back.
        MediaController second = new MediaSession(app, "second").getController();
        shadowOf(second).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build());
        // The session change is delivered by calling the listener with both controllers; the
        // playing one is taken and the first loses its callbacks.
        listener.sessionsChangedListener.onActiveSessionsChanged(java.util.Arrays.asList(first, second));
        assertSame(second, MediaListener.currentController);
        assertTrue(shadowOf(first).getCallbacks().isEmpty());

        // Its app has no launch activity, so opening it starts nothing.
        shadowOf(second).setPackageName("com.example.radio");
        // The open action arrives as a broadcast with type 3.
        listener.mediaActionReceiver.onReceive(app, new Intent().putExtra("type", 3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void trainingWidgetOpensTheMapTheMainScreenOrTheSplash() {
        Intent tap = new Intent(app, TrainingWidget.class).putExtra("use_widget_click", true);
        ((StepApp) app).locationService = gps;
        new TrainingWidget().onReceive(app, tap);
        assertEquals(TrainingMapAc.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((StepApp) app).locationService = null;
        new TrainingWidget().onReceive(app, tap);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityStep.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("WIDGET_INTENT_SLC", false));
        ((StepApp) app).countStepService = null;
        new TrainingWidget().onReceive(app, tap);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
