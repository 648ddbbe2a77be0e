/*
 * Exercises the step statistics screen under Robolectric with a fake step-counter sensor. Readings
 * are pushed to its listeners as counts since boot, a step service built from the intent the app
 * queued turns them into a daily total, and the screen shows that total. Other tests store day
 * totals through DbQueries or provider rows, build the screen directly, and read the bars of the
 * chart's first data set in the week, month and year views. Local broadcasts stand in for the
 * service where only the receiver matters. AsyncTasks run inline and io work runs on a trampoline,
 * so idling the main looper for a time completes the loads.
 */
package com.calsanix.health.slcmain.stepstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.fit.StepCountRecord;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.summary.symbol.KmSymbolAdapter;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.share.ShareGoalsActivity;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The step statistics screen: today panel, pause and resume, the week/month/year chart, share. */
@RunWith(RobolectricTestRunner.class)
public class StepStatisticTest {

    private Application app;
    private SensorManager sensors;
    /**
     * The counter sensor added to the sensor service; counterReads sends its events from this
     * sensor.
     */
    private Sensor counter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Declares the step counter feature and adds a counter sensor, so the service finds one to
        // listen to.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        // AsyncTasks run on the calling thread, so their results are already posted by the time
        // the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle(int millis) {
        // Advances the main looper's clock by the given time, running delayed posts that fall due,
        // such as periodic screen refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The value is the counter's total since boot, as a step counter reports it; idle(0) runs
     * whatever the listener posted.
     */
    private void counterReads(float stepsSinceBoot) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{stepsSinceBoot}).build());
        idle(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<BarEntry> bars(StepStatisticActivity screen) {
        // Entries of the first data set in chart order, so list index i is the i-th day or month.
        IBarDataSet set = screen.stepChart.barChart.getData().getDataSetByIndex(0);
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(set.getEntryForIndex(i));
        }
        return entries;
    }

    @Test
    public void theTodayPanelFollowsTheServiceAndPausesAndResumes() {
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        // The step service the splash started, as Android runs it.
        CountStepService service = Robolectric.buildService(CountStepService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The first reading sets the starting point: 5045 after 5000 gives the 45 checked below.
        counterReads(5000);
        counterReads(5045);

        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.step_layout).performClick();
        // The card's click queued the statistics intent, and the activity is built from it.
        StepStatisticActivity screen = Robolectric.buildActivity(StepStatisticActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle(4000);
        assertEquals("45", text(screen, R.id.step_count_text));

        counterReads(5050);
        idle(1000);
        // 5050 minus the starting 5000.
        assertEquals("50", text(screen, R.id.step_count_text));

        // Clears earlier starts so the next started service is the toggle sent by the pause click.
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.pause_icon).performClick();
        // The service receives that intent by hand, with a new start id, because started services
        // are not run on their own here.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        counterReads(5070);
        idle(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.continue_counter_step).getVisibility());
        // While paused the panel shows 0, and the 5070 reading is not shown.
        assertEquals("0", text(screen, R.id.step_count_text));
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true));

        screen.findViewById(R.id.btn_continue_counter).performClick();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        // A total measured from the first baseline would be at least 86 (5086 minus 5000); the
        // check below expects much less.
        counterReads(5080);
        counterReads(5086);
        idle(4000);
        assertEquals(View.GONE, screen.findViewById(R.id.continue_counter_step).getVisibility());
        // Counting goes on from the last stored total; the paused steps are not counted.
        assertEquals("51", text(screen, R.id.step_count_text));
    }

    @Test
    public void theChartShowsStoredDaysByWeekMonthAndYearAndItsArrowsMove() {
        Calendar today = Calendar.getInstance();
        DbQueries.putDaySteps(app, new StepCountRecord(3000f, 1), today);
        Calendar lastMonth = Calendar.getInstance();
        // The day is set to 10 before stepping back a month, so the date exists in every month and
        // lands on bar index 9.
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        lastMonth.add(Calendar.MONTH, -1);
        DbQueries.putDaySteps(app, new StepCountRecord(1500f, 1), lastMonth);
        StepStatisticActivity screen = Robolectric.buildActivity(StepStatisticActivity.class).setup().get();
        idle(2000);

        // Week: Monday to Sunday at x = 1..7, today's total on its day.
        List<BarEntry> week = bars(screen);
        assertEquals(7, week.size());
        // Maps DAY_OF_WEEK to a Monday-first index: Monday (2) gives 0, Saturday (7) gives 5 and
        // Sunday (1) gives 6.
        int todayIndex = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, week.get(i).getX(), 0f);
            assertEquals(i == todayIndex ? 3000f : 0f, week.get(i).getY(), 0f);
        }

        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
        // Spinner position 1 is the month view: one bar per day, with day n at index n - 1.
        screen.timeSpinner.setSelection(1);
        idle(100);
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), bars(screen).size());
        assertEquals(3000f, bars(screen).get(today.get(Calendar.DAY_OF_MONTH) - 1).getY(), 0f);
        // The right arrow does not go past the current month, so the label stays the same.
        screen.rightIcon.performClick();
        assertEquals("no month after this one", monthFormat.format(today.getTime()), text(screen, R.id.month_text_view));
        screen.leftIcon.performClick();
        assertEquals(monthFormat.format(lastMonth.getTime()), text(screen, R.id.month_text_view));
        assertEquals(1500f, bars(screen).get(9).getY(), 0f);

        // Position 2 is the year view: twelve bars indexed by the zero-based Calendar month,
        // labelled with the year.
        screen.timeSpinner.setSelection(2);
        idle(100);
        List<BarEntry> year = bars(screen);
        assertEquals(12, year.size());
        assertEquals(3000f, year.get(today.get(Calendar.MONTH)).getY(), 0f);
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(screen, R.id.month_text_view));

        // Connecting Google Fit: the dialog's OK signs in, and the Fit result reaches that helper.
        screen.findViewById(R.id.connect_fit_btn).performClick();
        // OK in the connect dialog creates the helper; a result with code 1 and RESULT_OK then
        // hides the connect button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotNull(screen.googleFitHelper);
        screen.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(View.GONE, screen.findViewById(R.id.connect_fit_btn).getVisibility());
    }

    @Test
    public void backOnTheScreenTheRingFollowsTheGoalAndOnlyThenTheService() {
        ActivityController<StepStatisticActivity> controller = Robolectric.buildActivity(StepStatisticActivity.class).setup();
        StepStatisticActivity screen = controller.get();
        idle(2000);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);

        // While paused the receiver is off, so 600 is not shown.
        controller.pause();
        broadcasts.sendBroadcast(new Intent("SERVICE_BROADCAST").putExtra("SERVICE_STEP_BR", 600f));
        idle(2000);
        assertEquals("0", text(screen, R.id.step_count_text));

        // The goal changes while the screen is paused and must be read on resume, both as the goal
        // text and as the ring's maximum.
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 9000);
        store.commit();
        controller.resume();
        idle(2000);
        assertEquals("9000", text(screen, R.id.goals_text));
        assertEquals(9000f, screen.todayLayout.circleView.maxValue, 0f);
        // Only after resume does the broadcast reach the panel.
        broadcasts.sendBroadcast(new Intent("SERVICE_BROADCAST").putExtra("SERVICE_STEP_BR", 700f));
        idle(2000);
        assertEquals("700", text(screen, R.id.step_count_text));
    }

    @Test
    public void anEarlierYearsWeekAndMonthShowThatYearsStepsFromMidnight() {
        // 1 January 2023 is a Sunday, the last day of its Monday-first week 1.
        Calendar newYear = Calendar.getInstance();
        // clear() zeroes every field so the date and time set next are exact.
        newYear.clear();
        newYear.set(2023, Calendar.JANUARY, 1, 12, 0);
        DbQueries.putDaySteps(app, new StepCountRecord(4000f, 1), newYear);
        StepStatisticActivity screen = Robolectric.buildActivity(StepStatisticActivity.class).setup().get();
        idle(2000);

        // These week rules match the screen's Monday-first numbering, so week 1 ends on the stored
        // day at bar index 6.
        newYear.setFirstDayOfWeek(Calendar.MONDAY);
        newYear.setMinimalDaysInFirstWeek(1);
        screen.selectedWeek = 1;
        screen.updateWeekRange(newYear);
        // Both ends of the range show the same day, so the shown week is limited to the selected
        // year.
        assertEquals("01/01 - 01/01", text(screen, R.id.month_text_view));
        assertEquals(4000f, bars(screen).get(6).getY(), 0f);

        // Google Fit steps stored half an hour after midnight count for their day, as steps.
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putBoolean("IS_USE_FIT_API", true);
        store.editor.putInt("UNIT_DRINK", 1);
        store.commit();
        Calendar march = Calendar.getInstance();
        march.clear();
        // Half past midnight on the second of the month: the row must count for that day, at bar
        // index 1.
        march.set(2023, Calendar.MARCH, 2, 0, 30);
        ContentValues fit = new ContentValues();
        fit.put("MODULE", "MODULE_GOOGLE_FIT");
        fit.put("stepOfActivity", 800f);
        fit.put("datetimeOfActivity", march.getTimeInMillis());
        fit.put("bucketBytime", 1);
        app.getContentResolver().insert(AppProvider.CONTENT_URI, fit);
        march.set(Calendar.DAY_OF_MONTH, 1);
        // Reloads the month view from its first day, so the provider row inserted after setup is
        // read.
        screen.stepChart.loadMonthData(march, false);
        assertEquals(800f, bars(screen).get(1).getY(), 0f);
        // The y axis groups thousands with a comma.
        assertEquals("1,000", screen.stepChart.yAxis.getLabel(1000f));
    }

    @Test
    public void theStepCardIsSharedAsAPicture() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        // A stride of 80 with 6000 steps gives 480000, shown as 4.8 in km; the symbol at position
        // 2 of the km adapter is chosen.
        store.editor.putInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 1);
        store.editor.putFloat(PreferenceStore.PrefKey.USER_STRIDE_LENGHT.name(), 80f);
        store.editor.putInt("TYPE_SYMBOL_CHOOSE", KmSymbolAdapter.SYMBOL_TYPE);
        store.editor.putInt("POS_SYMBOL_CHOOSE", 2);
        store.commit();
        StepStatisticActivity statistic = Robolectric.buildActivity(StepStatisticActivity.class).setup().get();
        idle(2000);
        // The broadcast sets today's steps to 6000 before sharing.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SERVICE_BROADCAST").putExtra("SERVICE_STEP_BR", 6000f));
        idle(2000);

        shadowOf(app).clearNextStartedActivities();
        statistic.findViewById(R.id.share_icon).performClick();
        ShareGoalsActivity share = Robolectric.buildActivity(ShareGoalsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("6000", text(share, R.id.step_value_share));
        assertEquals("4.8", text(share, R.id.distance_value));
        assertEquals(app.getString(R.string.km), text(share, R.id.distance_unit));
        // The share picture uses the chosen symbol's drawable resource.
        assertEquals((int) KmSymbolAdapter.symbolIcons.get(2),
                shadowOf(share.shareSymbol.getDrawable()).getCreatedFromResId());

        // Without the storage permission it is asked for, and nothing is saved yet.
        share.findViewById(R.id.share_btn).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(share).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).clearNextStartedActivities();
        // With both storage permissions granted, the second press saves the picture and opens a
        // chooser.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        share.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared stream is a content Uri under the app's authority and ends in .jpg.
        Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.toString(), picture.toString().startsWith("content://com.calsanix.health/slc_health/"));
        assertTrue(picture.toString().endsWith(".jpg"));
    }
}
