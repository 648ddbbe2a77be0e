/*
 * Inserts water records through AppProvider, in the form the home card writes, then checks
 * HistoryDrinkActivity and StatisticActivity against them. The history test edits, deletes and
 * steps between days, reading sumValue as "sum/goal " text. The new-year test sets mCalendar and
 * day directly before pressing the arrows. The statistic tests call drinkTrend and showWeekRange
 * with fixed dates, then switch timeSpinner between week, month and year and read the average and
 * completion texts.
 */
package com.calsanix.health.slcdrink.historydrink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.slcdrink.statistic.StatisticActivity;
import com.calsanix.health.sqlite.AppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;

/** Drink history per day (edit, delete, previous/next day) and the week/month/year statistics. */
@RunWith(RobolectricTestRunner.class)
public class DrinkHistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores a drink as the home card does, at half past the hour on a day this many days back. */
    private Calendar drink(int daysBack, int hour, int millilitres) {
        // Only the day, hour and minute are moved; seconds and milliseconds keep the current
        // values.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_YEAR, -daysBack);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 30);
        return drink(time, millilitres);
    }

    /** Stores a drink as the home card does, at the given time. */
    private Calendar drink(Calendar time, int millilitres) {
        ContentValues values = new ContentValues();
        // MODULE picks the water history table in the provider. The goal of 2000 saved with each
        // drink is where the "/2000" in the history totals comes from.
        values.put("MODULE", "MODULE_HISTORY_WATER");
        values.put("hisWaterDate", time.getTimeInMillis());
        values.put("hisValueMililit", millilitres);
        values.put("hisGoalsMililit", 2000);
        context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
        return time;
    }

    /** Stores a drink of 700 ml at the given local time. */
    private void drinkOn(int year, int month, int day, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        // The month is the 0-based Calendar constant; milliseconds are not reset.
        time.set(year, month, day, hour, minute, 0);
        drink(time, 700);
    }

    private void chooseFromRowMenu(HistoryDrinkActivity history, int row, int item) {
        // The row's option button opens a PopupMenu. The shadow's listener is then called with the
        // item found by id, as a tap on that item would do.
        history.rcvHistory.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void aDayIsShownEditedAndDeletedAndTheArrowsStepByDayButNotPastToday() {
        // Two drinks today, at 00:30 and 09:30, and one yesterday at 12:30.
        drink(0, 0, 300);
        drink(0, 9, 600);
        drink(1, 12, 500);
        HistoryDrinkActivity history = Robolectric.buildActivity(HistoryDrinkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only today's two rows are listed: 300 + 600 = 900, which is 45% of 2000.
        assertEquals(2, history.rcvHistory.getAdapter().getItemCount());
        assertEquals("900/2000 ", history.sumValue.getText().toString());
        assertEquals("45%", history.percentView.getText().toString());

        // Save with the bar untouched keeps the amount the dialog shows.
        chooseFromRowMenu(history, 0, R.id.popup_edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("900/2000 ", history.sumValue.getText().toString());

        chooseFromRowMenu(history, 0, R.id.popup_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((SeekBar) edit.findViewById(R.id.seek)).setProgress(3);
        assertEquals("200", ((TextView) edit.findViewById(R.id.value)).getText().toString());
        edit.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("800/2000 ", history.sumValue.getText().toString());

        chooseFromRowMenu(history, 1, R.id.popup_delete);
        // The negative button cancels the delete, so the total stays at 800.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("800/2000 ", history.sumValue.getText().toString());
        chooseFromRowMenu(history, 1, R.id.popup_delete);
        // Confirming deletes the 600 ml drink, leaving 200 today and 500 yesterday in the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200/2000 ", history.sumValue.getText().toString());
        assertEquals(2, DbQueries.loadWaterRecords(context, 0, Long.MAX_VALUE, null).size());

        String today = history.dateTv.getText().toString();
        history.findViewById(R.id.pre_day).performClick();
        assertEquals("500/2000 ", history.sumValue.getText().toString());
        history.findViewById(R.id.pre_day).performClick();
        // Two days back there are no records, so both the sum and the goal read 0.
        assertEquals("0/0 ", history.sumValue.getText().toString());
        history.findViewById(R.id.next_day).performClick();
        history.findViewById(R.id.next_day).performClick();
        // Two presses bring the screen back to today; the third leaves it there.
        history.findViewById(R.id.next_day).performClick();
        assertEquals(today, history.dateTv.getText().toString());
        assertEquals("200/2000 ", history.sumValue.getText().toString());
    }

    @Test
    public void theArrowsCrossNewYearBothWays() {
        HistoryDrinkActivity history = Robolectric.buildActivity(HistoryDrinkActivity.class).setup().get();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Put on 1 January, as many presses of the back arrow would, then one more press: twice.
        for (int back = 1; back <= 2; back++) {
            // mCalendar and day are set together, so the date shown and the screen's day counter
            // agree on 1 January.
            history.mCalendar.set(Calendar.DAY_OF_YEAR, 1);
            history.day = 1;
            history.findViewById(R.id.pre_day).performClick();
            // mCalendar keeps its year on the second pass, which is year - 1 by then, so the back
            // press lands on 31 December of year - 2.
            assertEquals("31 - 12 - " + (year - back), history.dateTv.getText().toString());
        }
        // Forward from 31 December of year - 2 gives 1 January of year - 1.
        history.findViewById(R.id.next_day).performClick();
        assertEquals("01 - 01 - " + (year - 1), history.dateTv.getText().toString());
    }

    @Test
    public void aWeekIsReadInItsOwnYearAndCutAtTheYearsEnds() {
        // 00:30 on Saturday 17 June, noon on 1 January 2023, and noon on 30 December 2025, each
        // 700 ml.
        drinkOn(2023, Calendar.JUNE, 17, 0, 30);
        drinkOn(2023, Calendar.JANUARY, 1, 12, 0);
        drinkOn(2025, Calendar.DECEMBER, 30, 12, 0);
        ActivityController<StatisticActivity> controller = Robolectric.buildActivity(StatisticActivity.class).setup();
        StatisticActivity statistic = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Sunday 18 June 2023: the drink of the Saturday before, just after midnight.
        Calendar sunday = Calendar.getInstance();
        sunday.set(2023, Calendar.JUNE, 18, 12, 0);
        // The week ending Sunday 18 June holds only the Saturday drink: 700 / 7 = 100 ml/Day.
        statistic.drinkTrend.loadWeekData(statistic, sunday, false);
        assertEquals("100 ml/Day", statistic.averageWeekText.getText().toString());
        statistic.drinkTrend.showWeekChart(sunday, false);
        // Index 5 is Saturday in a week that runs Monday to Sunday.
        assertEquals(700f, statistic.drinkTrend.barChart.getData().getDataSetByIndex(0).getEntryForIndex(5).getY(), 0f);

        // Week 1 of 2023 ends on Sunday 1 January; Tuesday 30 December 2025 is in the week after
        // week 52, which ends in 2026.
        int[][] weeks = {{2023, 1, Calendar.JANUARY, 1}, {2025, 53, Calendar.DECEMBER, 30}};
        // Each of these cut weeks holds one 700 ml drink and still averages over 7 days, giving
        // 100 ml/Day.
        String[] ranges = {"01/01 - 01/01", "29/12 - 31/12"};
        for (int i = 0; i < weeks.length; i++) {
            // year and week must be set before showWeekRange, which draws the range for the given
            // day.
            statistic.year = weeks[i][0];
            statistic.week = weeks[i][1];
            Calendar day = Calendar.getInstance();
            day.set(weeks[i][0], weeks[i][2], weeks[i][3], 12, 0);
            statistic.showWeekRange(day);
            assertEquals(ranges[i], statistic.periodText.getText().toString());
            assertEquals("100 ml/Day", statistic.averageWeekText.getText().toString());
        }

        // The month mode stays when the screen comes back.
        statistic.timeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        String month = statistic.periodText.getText().toString();
        // pause and resume run onResume again, so an unchanged period text shows that month mode
        // was kept.
        controller.pause().resume();
        assertEquals(month, statistic.periodText.getText().toString());
    }

    @Test
    public void theStatisticsAverageTheWeekMonthAndYear() {
        drink(0, 0, 700);
        drink(0, 12, 700);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.HOUR_OF_DAY, 12);
        // 3660 ml at noon on this date a year back.
        drink(lastYear, 3660);
        StatisticActivity statistic = Robolectric.buildActivity(StatisticActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Integer division: 1400 / 7 = 200.
        assertEquals(1400 / 7 + " ml/Day", statistic.averageWeekText.getText().toString());
        assertEquals("0/Day", statistic.frequencyText.getText().toString());

        statistic.timeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(1400 / days + " ml/Day", statistic.averageWeekText.getText().toString());
        // The goal for the month is 2000 for today plus 2200 for every other day. For a 30-day
        // month: 1400 / 65800 is about 0.021, giving 2%.
        assertEquals((int) (1400f / (2000 + (days - 1) * 2200) * 100) + "%", statistic.completeText.getText().toString());

        statistic.timeSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR);
        assertEquals(1400 / days + " ml/Day", statistic.averageWeekText.getText().toString());
        // The left arrow steps back one year. 3660 divides evenly by both 365 and 366 to give 10
        // ml/Day, and 3660 / (2200 × days) is below 1%, giving 0%.
        statistic.findViewById(R.id.left_icon).performClick();
        days = lastYear.getActualMaximum(Calendar.DAY_OF_YEAR);
        assertEquals(String.valueOf(lastYear.get(Calendar.YEAR)), statistic.periodText.getText().toString());
        assertEquals(3660 / days + " ml/Day", statistic.averageWeekText.getText().toString());
        assertEquals((int) (3660f / (2200 * days) * 100) + "%", statistic.completeText.getText().toString());
        statistic.findViewById(R.id.right_icon).performClick();
        // The second press does not pass the current year.
        statistic.findViewById(R.id.right_icon).performClick();
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), statistic.periodText.getText().toString());
    }
}
