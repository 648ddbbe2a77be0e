/*
 * Builds the "My" tab and keeps its charts, calendar and day label in step with each other.
 * onCreateView wires the views, selects the current month (index 11) on both month charts and the
 * last week-strip position, and fills the day chart for today. ChartReceiver is registered only
 * between onResume and onPause, and it forwards each broadcast to showMonth or showDaySteps.
 * showMonth turns a month and year into a chart index counted back from the current month and
 * updates only the views that show something else. showDaySteps reads the day's steps from the Fit
 * table or from the local day and hour tables, chosen by IS_USE_FIT_API.
 */
package app.summary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialAds;
import app.fit.TimedStepRecord;
import app.listeners.OnCheckedListener;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.summary.symbol.KmSymbolAdapter;
import app.summary.symbol.StepSymbolAdapter;

import com.calsanix.health.R;
import com.calsanix.health.chart.ChartCustomDay;
import com.calsanix.health.chart.ChartMonthSS2;
import com.calsanix.health.chart.ChartWeekSS2;
import com.calsanix.health.chart.LineChartCustomMonth;
import com.calsanix.health.customview.calendar.MonthCalendarView;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.trainingnew.history.HistoryActivity;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The "My" tab: the step charts (week strip, day and hour charts, twelve-month bars and line), the
 * step calendar, the training history card and the share symbols.
 *
 * The month views talk through the local ACTION_MONTH_CHART_SELECT broadcast (MONTH_SELECT,
 * YEAR_SELECT); a month chosen on one of them is shown on the others, with chart index 11 for the
 * current month. A day tapped on the week strip (ACTION_WEEK_CHART_SELECT, DAY_SELECTED) shows
 * that day's steps, and its steps by hour on the day chart.
 */
public class TotalInfoFragment extends Fragment {

    public View rootView;
    public ChartWeekSS2 weekChart;
    public ChartCustomDay dayChart;
    public ChartMonthSS2 monthChart;
    public LineChartCustomMonth lineChart;
    public MonthCalendarView calendarView;
    public TextView dayStepText;
    public InterstitialAds navigator;
    public ChartReceiver chartReceiver = new ChartReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_total_info, container, false);
        // STEP_THEME 0 selects the white background; any other value selects the dark one.
        rootView.setBackgroundColor(getResources().getColor(
                DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0 ? R.color.white : R.color.bg_dark));
        weekChart = rootView.findViewById(R.id.my_week_chart);
        dayChart = rootView.findViewById(R.id.my_day_chart);
        monthChart = rootView.findViewById(R.id.my_month_chart);
        lineChart = rootView.findViewById(R.id.my_line_chart);
        calendarView = rootView.findViewById(R.id.my_calendar);
        dayStepText = rootView.findViewById(R.id.my_day_steps);

        // The calendar moves the month chart itself when its arrows are used.
        calendarView.setupMonthChart(monthChart);
        calendarView.setSwipeListener(new OnCheckedListener() {
            @Override
            public void onChecked(boolean moveRight) {
                // A swipe to the right goes back a month, as the left arrow does.
                View arrow;
                // Theme 0 uses the title containers as arrows and any other theme uses the dark
                // icons. When the chosen arrow is not clickable, the swipe is ignored.
                if (MainActivityStep.currentTheme == 0) {
                    arrow = moveRight ? calendarView.titleLeftContainer : calendarView.titleRightContainer;
                } else {
                    arrow = moveRight ? calendarView.leftIconDark : calendarView.rightIconDark;
                }
                if (arrow.isClickable()) {
                    calendarView.onClick(arrow);
                }
            }
        });
        // Index 11 is the last of the twelve bars, the current month, so both charts open on it.
        monthChart.setValueSelectedByCalendarBtn(11);
        lineChart.setValueSelectedByCalendarBtn(11);
        // Position 6 is the last day on the week strip, and the call below fills the day chart for
        // today's day of year.
        ChartWeekSS2.selectDay(weekChart, 6);
        showDaySteps(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

        rootView.findViewById(R.id.my_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigator is created in onResume, so this tap relies on the fragment having been
                // resumed.
                navigator.showAd(HistoryActivity.class);
            }
        });

        // Both symbol rows save into the same TYPE_SYMBOL_CHOOSE and POS_SYMBOL_CHOOSE pair.
        // Because their types differ (2 and 3), a bind shows at most one icon across the two rows
        // as chosen.
        RecyclerView stepSymbols = rootView.findViewById(R.id.my_step_symbols);
        stepSymbols.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        stepSymbols.setAdapter(new StepSymbolAdapter(getContext()));
        RecyclerView kmSymbols = rootView.findViewById(R.id.my_km_symbols);
        kmSymbols.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        kmSymbols.setAdapter(new KmSymbolAdapter(getContext()));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        navigator = new InterstitialAds(getContext());
        // The receiver is registered here and unregistered in onPause, so the two calls stay
        // paired on every resume and pause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_MONTH_CHART_SELECT");
        filter.addAction("ACTION_WEEK_CHART_SELECT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(chartReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(chartReceiver);
    }

    /**
     * Shows month/year (0-based month) on the views that don't show it yet.
     */
    public final void showMonth(int month, int year) {
        Calendar now = Calendar.getInstance();
        // For example, if now is month 2 of some year, month 11 of the year before gives 11 −
        // (1×12 + 2 − 11) = 8. The current month gives 11, and months more than eleven back or in
        // the future fall outside 0..11 and are ignored.
        int index = 11 - ((now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) - month);
        if (index < 0 || index > 11) {
            return;
        }
        // Each view is changed only when it does not already show this month, so the view that
        // sent the broadcast is left as it is.
        if (monthChart.focusIndex != index) {
            monthChart.setValueSelectedByCalendarBtn(index);
        }
        if (lineChart.selectedMonth != index) {
            lineChart.setValueSelectedByCalendarBtn(index);
        }
        // The calendar is compared by month and year rather than by index, and it is given the
        // same index the charts use.
        if (calendarView.currentMonth != month || calendarView.currentYear != year) {
            calendarView.currentMonth = month;
            calendarView.currentYear = year;
            calendarView.selectedValue = index;
            calendarView.updateCalendar(month, year);
            calendarView.updateTitleState();
        }
    }

    /**
     * dayOfYear counts from this year's first day, so 0 and below are days of last year.
     */
    public final void showDaySteps(int dayOfYear) {
        Calendar day = Calendar.getInstance();
        // Today is moved by the difference in day of year. For example, dayOfYear 0 when today is
        // day 40 adds −40, and Calendar rolls this over to the last day of the previous year.
        day.add(Calendar.DAY_OF_YEAR, dayOfYear - day.get(Calendar.DAY_OF_YEAR));
        float steps = 0;
        // In the Fit branch the hours stay all zero, so the day chart shows empty bars while the
        // total comes from the Fit records.
        float[] hours = new float[24];
        // With Google Fit the day totals are kept in the Fit table, as ChartMonthSS2 reads them.
        if (PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false)) {
            // Only the hour and minute are set, so start and end keep the current clock's seconds
            // and milliseconds.
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            long start = day.getTimeInMillis();
            day.set(Calendar.HOUR_OF_DAY, 23);
            day.set(Calendar.MINUTE, 59);
            ArrayList<TimedStepRecord> records = DbQueries.loadActivitySteps(getContext(), start, day.getTimeInMillis(), null);
            // All records in the range are summed; an empty range gives 0 steps.
            for (int i = 0; i < records.size(); i++) {
                steps += records.get(i).steps;
            }
        } else {
            steps = DbQueries.loadDayStep(getContext(), day, null).steps;
            hours = DbQueries.loadDayHourSteps(getContext(), day);
        }
        // One bar per hour, with x running from 0 to 23 and y holding that hour's steps.
        ArrayList<BarEntry> hourEntries = new ArrayList<>();
        for (int hour = 0; hour < hours.length; hour++) {
            hourEntries.add(new BarEntry(hour, hours[hour]));
        }
        dayChart.setDayData(hourEntries);
        // The label shows the date in the locale's medium format and the step count cut down to a
        // whole number.
        dayStepText.setText(getString(R.string.my_tab_day_steps,
                DateFormat.getMediumDateFormat(getContext()).format(day.getTime()), (int) steps));
    }

    public class ChartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_MONTH_CHART_SELECT".equals(intent.getAction())) {
                // If an extra is missing it defaults to 0. A year of 0 makes the index far below
                // 0, so showMonth does nothing. A DAY_SELECTED of 0 shows the last day of the
                // previous year.
                showMonth(intent.getIntExtra("MONTH_SELECT", 0), intent.getIntExtra("YEAR_SELECT", 0));
            } else if ("ACTION_WEEK_CHART_SELECT".equals(intent.getAction())) {
                showDaySteps(intent.getIntExtra("DAY_SELECTED", 0));
            }
        }
    }
}
