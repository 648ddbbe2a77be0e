/*
 * Drives the mood screen under Robolectric. Taps on faces, the date and time pickers and OK store
 * a mood, and the tests check it in the database, the week line chart and the month calendar. The
 * io scheduler is swapped for a trampoline so that the screen's background work runs at once on
 * the calling thread. Every click is followed by idling the main looper so that posted results
 * reach the views before the asserts. One test also listens for the local broadcast sent when a
 * calendar day is tapped.
 */
package com.calsanix.mood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.mood.MoodTimestamp;
import app.mood.month.MonthGridAdapter;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.mood.calendar.MonthCalendarView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The mood log: five faces at a date and time, the week line chart and the month calendar. */
@RunWith(RobolectricTestRunner.class)
public class MoodLogTest {

    private Application app;
    /**
     * Taken when the test object is built, so day checks use the date at the start of each test.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Work scheduled on Schedulers.io() runs synchronously on the calling thread, so loads and
        // saves finish before the next line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Removes the override so that later tests get the normal schedulers.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the time picker from timeValue, sets the time and confirms with the positive button,
     * as a user would.
     */
    private static void pickTime(MoodStatisticActivity screen, int hour, int minute) {
        screen.timeValue.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void save(MoodStatisticActivity screen) {
        screen.okButton.performClick();
        idle();
    }

    /**
     * Sends a real down and up at (5, 5) instead of performClick, so that views that react to
     * touch events, such as the chart, see a tap.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void aMoodSavedFromTheHomeCardShowsInTheWeekChartAndTheCalendar() {
        // launch(true) returns the started activities, and the last is the main screen whose mood
        // card opens the mood screen.
        List<Activity> screens = AppStart.launch(true);
        ((MainActivityStep) screens.get(screens.size() - 1)).mainFragment.moodLayout.performClick();
        // The mood screen is built from the intent that the card click started.
        MoodStatisticActivity screen = Robolectric.buildActivity(MoodStatisticActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();

        // Face mood_4 is expected to store the value 4.
        screen.findViewById(R.id.mood_4).performClick();
        pickTime(screen, 8, 5);
        save(screen);

        ILineDataSet week = screen.moodChart.chart.getData().getDataSetByIndex(0);
        Entry last = week.getEntryForIndex(week.getEntryCount() - 1);
        // The week chart's last point is today, keyed by day of year.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), last.getX(), 0f);
        assertEquals(4f, last.getY(), 0f);
        // Calendar cells are indexed from zero, so day d is at d − 1.
        ArrayList<MoodTimestamp> cell = screen.monthCalendar.dayAdapter.moodRecords.get(today.get(Calendar.DAY_OF_MONTH) - 1);
        assertEquals(1, cell.size());
        assertEquals(4, cell.get(0).moodValue);
        assertEquals(8, cell.get(0).hourOfDay);
        assertEquals(5, cell.get(0).minute);
    }

    @Test
    public void aPointTappedInAWeekAcrossNewYearKeepsThatWeek() {
        MoodStatisticActivity screen = Robolectric.buildActivity(MoodStatisticActivity.class).setup().get();
        idle();
        LineChartCustomWeekMood chart = screen.moodChart;
        // Day 3 of the year, whose week also holds days of the previous year.
        Calendar third = (Calendar) today.clone();
        third.set(Calendar.DAY_OF_YEAR, 3);
        chart.loadWeekMoods(third);
        chart.showWeek(false);

        // Tapping the chart must not move it to another week.
        tap(chart.chart);

        ILineDataSet week = chart.chart.getData().getDataSetByIndex(0);
        // The expected x values run from -3 to 3, so the days before 1 January get x values of
        // zero or below.
        assertEquals(-3f, week.getEntryForIndex(0).getX(), 0f);
        assertEquals(3f, week.getEntryForIndex(week.getEntryCount() - 1).getX(), 0f);
    }

    @Test
    public void aMoodIsOneAMinuteAndOkayUnlessAFaceIsTapped() {
        MoodStatisticActivity screen = Robolectric.buildActivity(MoodStatisticActivity.class).setup().get();
        idle();
        Calendar day = (Calendar) today.clone();
        // Day 1 of this month, or day 2 when today is the 1st, so the picked date is never today.
        day.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        screen.dateValue.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        pickTime(screen, 9, 0);
        save(screen);
        // Saved with no face tapped, the mood is 3.
        assertEquals(3, DbQueries.loadMoods(app, day, null).get(0).moodValue);
        screen.findViewById(R.id.mood_1).performClick();
        // Saved again at the same 9:00 with face 1. The count of two moods below shows that this
        // replaced the first mood instead of adding one.
        save(screen);
        pickTime(screen, 21, 30);
        screen.findViewById(R.id.mood_5).performClick();
        save(screen);

        ArrayList<MoodTimestamp> moods = screen.monthCalendar.dayAdapter.moodRecords.get(day.get(Calendar.DAY_OF_MONTH) - 1);
        // Two moods remain, ordered by time: 9:00 with value 1, then 21:30 with value 5.
        assertEquals(2, moods.size());
        assertEquals(1, moods.get(0).moodValue);
        assertEquals(5, moods.get(1).moodValue);
        assertEquals(30, moods.get(1).minute);
    }

    @Test
    public void aDayTappedInTheCalendarIsSentWithItsMonthAndYear() {
        MoodStatisticActivity screen = Robolectric.buildActivity(MoodStatisticActivity.class).setup().get();
        idle();
        List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("SHOW_DAY_CHART_BY_CLICK_MONTH_VIEW"));
        MonthCalendarView calendar = screen.monthCalendar;
        // After this click the calendar shows the previous month, which is computed below.
        calendar.findViewById(R.id.title_month_container_l).performClick();
        idle();
        Calendar before = (Calendar) today.clone();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);

        MonthGridAdapter days = calendar.dayAdapter;
        // Day 3 sits startOffset + 2 places into the adapter, and subtracting the first visible
        // position turns that place into a child index.
        View third = calendar.dayGrid.getChildAt(days.startOffset + 2 - calendar.dayGrid.getFirstVisiblePosition());
        tap(third);
        // Day 3 is tapped twice. The first broadcast carries day 3 with the month and year, and
        // the second carries a year of -1.
        tap(third);

        assertEquals(2, sent.size());
        assertEquals(3, sent.get(0).getIntExtra("DAY_NEED_SHOW", 0));
        assertEquals(before.get(Calendar.MONTH), sent.get(0).getIntExtra("MONTH_NEED_SHOW", 0));
        assertEquals(before.get(Calendar.YEAR), sent.get(0).getIntExtra("YEAR_NEED_SHOW", 0));
        assertEquals(-1, sent.get(1).getIntExtra("YEAR_NEED_SHOW", 0));
    }
}
