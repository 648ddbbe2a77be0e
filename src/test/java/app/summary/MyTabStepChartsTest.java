/*
 * Robolectric tests of the My tab. They store day, hour and month step totals through DbQueries,
 * start the app as a returning user, run the step service once with the intent the app sent it,
 * and open the tab from the bottom bar. They then read the month bar chart, the month line chart,
 * the calendar rings and the hour chart from the fragment's fields, and drive selection with taps
 * and swipes. Both tests run io work on the calling thread and undo that in tearDown.
 */
package app.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.fit.StepCountRecord;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.customview.main.CircleView;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.github.mikephil.charting.data.BarDataSet;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** The step charts and the step calendar of the My tab, from the rows the step service stores. */
@RunWith(RobolectricTestRunner.class)
public class MyTabStepChartsTest {

    @After
    public void tearDown() {
        // Restores the io scheduler that each test replaces, so other tests get the default one.
        RxJavaPlugins.reset();
    }

    /**
     * Equal x positions make a tap, and a 300 px gap makes a horizontal swipe; idling afterwards
     * lets the posted UI work finish.
     */
    private static void touch(View view, float downX, float upX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMonthChartsAndCalendarShowTheStoredStepsAndFollowAChosenMonth() {
        // Trampoline runs io work on the calling thread, so the tab's data is loaded by the time
        // the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        DbQueries.putDaySteps(app, new StepCountRecord(3000f, 1), today);
        Calendar nineOClock = Calendar.getInstance();
        nineOClock.set(Calendar.HOUR_OF_DAY, 9);
        // 400 steps stored at nine o'clock, which the hour chart shows at index 9.
        DbQueries.putDaySteps(app, new StepCountRecord(400f, 0), nineOClock);
        // The days of this month the step service already closed.
        DbQueries.putDbFloat(app, DbQueries.getMonthKey(today), 20000f);
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        // Runs the step service with the first service intent the app started.
        Robolectric.buildService(CountStepService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        touch(main.findViewById(R.id.bot_my), 0, 0);
        TotalInfoFragment my = (TotalInfoFragment) main.currentFragment;

        // The current month is the last column, and only it holds today's steps.
        float sum = 0;
        for (float month : my.monthChart.monthValues) {
            sum += month;
        }
        // Index 11 is the current month, and the bars sum to 3000, so the month total stored for
        // this month is not added to the bar chart.
        assertEquals(3000f, my.monthChart.monthValues.get(11), 0f);
        assertEquals(3000f, sum, 0f);
        // The line chart adds the stored month total to today's steps: 20000 + 3000 = 23000.
        assertEquals(23000f, my.lineChart.entries.get(11).getY(), 0f);
        CircleView ring = null;
        // Looks through every calendar cell for a visible one labelled with today's day number;
        // hidden cells are skipped.
        for (int position = 0; position < my.calendarView.adapter.getCount(); position++) {
            View cell = my.calendarView.adapter.getView(position, null, my.calendarView.gridView);
            if (cell.getVisibility() == View.VISIBLE && String.valueOf(today.get(Calendar.DAY_OF_MONTH))
                    .equals(((TextView) cell.findViewById(R.id.day_of_month)).getText().toString())) {
                ring = cell.findViewById(R.id.progess_day);
            }
        }
        assertEquals(3000f, ring.currentValue, 0f);
        // The day chart shows today's steps by hour, in the theme's main colour.
        BarDataSet hours = (BarDataSet) my.dayChart.chart.getData().getDataSetByIndex(0);
        // Entry index 9 is nine o'clock, where the 400 steps stored earlier appear.
        assertEquals(400f, hours.getEntryForIndex(9).getY(), 0f);
        assertEquals(app.getResources().getColor(R.color.light_main_color), hours.getFills().get(0).getStartColor());

        // A swipe over the week strip, the hour chart or the columns chooses nothing; a tap on last
        // month's column moves the others.
        String dayText = my.dayStepText.getText().toString();
        // Swipes on the week strip's first day item and on the hour chart must leave the day's
        // step text unchanged.
        touch(my.weekChart.dayItems.get(0), 0, 300);
        touch(my.rootView.findViewById(R.id.my_hour_chart), 0, 300);
        assertEquals(dayText, my.dayStepText.getText().toString());
        View lastMonth = my.monthChart.barColumns.get(10);
        // A swipe across last month's column keeps the focus on the current month at index 11.
        touch(lastMonth, 0, 300);
        assertEquals(11, my.monthChart.focusIndex);
        // A tap on the same column moves the focus to index 10, and the line chart and the
        // calendar's month and year follow it.
        touch(lastMonth, 0, 0);
        // Taken from the 1st of the month, so going back one month gives the previous month and
        // year; for example, January gives December of the year before.
        Calendar before = Calendar.getInstance();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        assertEquals(10, my.monthChart.focusIndex);
        assertEquals(10f, my.lineChart.selectedMonth, 0f);
        assertEquals(before.get(Calendar.MONTH), my.calendarView.currentMonth);
        assertEquals(before.get(Calendar.YEAR), my.calendarView.currentYear);
        // Once the calendar shows a past month, its right-hand title control is clickable.
        assertTrue(my.calendarView.titleRightContainer.isClickable());
    }

    @Test
    public void eachOfTheTwelveMonthsIsReadFromItsOwnDaysAndYearAndDrawnToScale() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        // The 1st of each of the last twelve months, as a day and as a closed month total: 1000
        // steps less a month back from the current month's 12000.
        for (int back = 0; back < 12; back++) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.MONTH, -back);
            DbQueries.putDaySteps(app, new StepCountRecord((12 - back) * 1000f, 1), day);
            DbQueries.putDbFloat(app, DbQueries.getMonthKey(day), (12 - back) * 1000f);
        }
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        Robolectric.buildService(CountStepService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        touch(main.findViewById(R.id.bot_my), 0, 0);
        TotalInfoFragment my = (TotalInfoFragment) main.currentFragment;

        for (int back = 1; back < 12; back++) {
            // The month n months back sits at index 11 - n in both charts; for example, three
            // months back is at index 8 with 9000 steps.
            assertEquals((12 - back) * 1000f, my.monthChart.monthValues.get(11 - back), 0f);
            assertEquals((12 - back) * 1000f, my.lineChart.entries.get(11 - back).getY(), 0f);
        }
        // The largest month is 100 dp tall and one of half its steps 50 dp (mdpi: 1 px a dp).
        assertEquals(100, my.monthChart.barColumns.get(11).getChildAt(0).getLayoutParams().height);
        // Index 5 is six months back with 6000 steps, half of the current month's 12000.
        assertEquals(50, my.monthChart.barColumns.get(5).getChildAt(0).getLayoutParams().height);
    }
}
