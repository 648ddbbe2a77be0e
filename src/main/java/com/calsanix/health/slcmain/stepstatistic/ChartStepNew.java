/*
 * Draws step totals as bars in a BarChart inflated from a layout, with one bar per weekday, per
 * day of the month or per month. Each load method walks its period and sums the steps for each
 * slot. When the "IS_USE_FIT_API" preference is true it reads timed records over a millisecond
 * range; otherwise it reads DbQueries day or month records. It tracks the largest total, rescales
 * the left axis in steps of 250, sets the x-axis range and formatter, and passes the entries to
 * setStepData. loadMonthData and loadYearData move the Calendar they are given; loadWeekData works
 * on a clone.
 */
package com.calsanix.health.slcmain.stepstatistic;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.fit.StepCountRecord;
import app.fit.TimedStepRecord;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.drink.ui.chart.IntAxisFormatter;
import app.drink.ui.chart.MonthAxisFormatter;
import app.drink.ui.chart.WeekdayAxisFormatter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Fill;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bar chart of step counts by week, month or year; each load method builds the bar entries and
 * then hands them to setStepData, which reuses one data set.
 */
public class ChartStepNew extends RelativeLayout {
    /**
     * Kept for resource lookups and for the context argument of every DbQueries call.
     */
    public Context context;
    public View chartView;

    /**
     * Found inside the inflated layout; every load method draws into this same chart.
     */
    public BarChart barChart;

    public Resources resources;

    /**
     * Axis handles cached once in the constructor; each load call rewrites their range, label
     * count and formatter.
     */
    public YAxis yAxis;
    public XAxis xAxis;

    /**
     * Configures a fixed chart: touch stays on, but dragging, scaling and pinch zoom are off, and
     * only the left axis is shown.
     */
    public ChartStepNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        chartView = RelativeLayout.inflate(this.context, R.layout.chart_drink_view, this);
        barChart = chartView.findViewById(R.id.bar_char_drink);
        resources = context.getResources();
        barChart.setBackgroundColor(resources.getColor(R.color.transparent));
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.setPinchZoom(false);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        // The bars carry no visible values, because the value text size is set to 0 in
        // setStepData.
        barChart.setDrawValueAboveBar(false);

        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setTextSize(12);

        yAxis = barChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawLabels(true);
        yAxis.setDrawGridLines(false);
        yAxis.setLabelCount(5, true);
        yAxis.setSpaceTop(0);
        yAxis.setAxisMinimum(0);
        yAxis.setGridColor(resources.getColor(R.color.lineCharColorY));
        yAxis.setDrawZeroLine(true);
        yAxis.setZeroLineColor(resources.getColor(R.color.lineCharColorY));

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Starting maximum only; each load method sets its own maximum before drawing.
        yAxis.setAxisMaximum(500f);
        yAxis.setAxisMinimum(0f);

        // Theme value 0 gives black axis text; any other value gives white.
        if(MainActivityStep.currentTheme == 0){
            xAxis.setTextColor(resources.getColor(R.color.black));
            yAxis.setTextColor(resources.getColor(R.color.black));
        }else{
            xAxis.setTextColor(resources.getColor(R.color.white));
            yAxis.setTextColor(resources.getColor(R.color.white));
        }

        // Form size and text size are 0, so the legend entry for the single data set draws nothing
        // visible.
        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(0f);
        legend.setTextSize(0f);
        legend.setXEntrySpace(0f);
    }

    /**
     * Fills bars for Monday to Sunday at x = 1 to 7, ending on the selected day. Days after the
     * selected day stay at 0.
     */
    public void loadWeekData(Calendar calendar, boolean isNextWeek){
        // Floor for the axis scale, so a week with small totals still gets an axis of at least
        // 1000.
        float maxValue = 1000;
        Calendar calendarForDb = (Calendar) calendar.clone();
        ArrayList<BarEntry> entries = new ArrayList<>();

        // Sunday closes the week, so all seven days are read: the six before it plus Sunday
        // itself.
        if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){//If current day is Sunday
            final int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            for(int i = 0; i <= 6; i++){
                // Example: a Sunday with day of year 10 reads days 4 to 10, at x = 1 to 7.
                int newDayOfYear = dayOfYear - (6 - i);

                // Days that would fall before January 1 get a zero bar instead of being read from
                // the previous year.
                if(newDayOfYear < 1){
                    entries.add(new BarEntry(i + 1, 0));
                }else{
                    // The day of the year is set in the selected date's year, from midnight.
                    calendarForDb.set(Calendar.HOUR_OF_DAY, 0);
                    calendarForDb.set(Calendar.MINUTE, 0);
                    calendarForDb.set(Calendar.DAY_OF_YEAR, newDayOfYear);
                    long startTime = calendarForDb.getTimeInMillis();

                    // Seconds and milliseconds keep the values of the Calendar passed in, because
                    // only hour and minute are reset.
                    calendarForDb.set(Calendar.HOUR_OF_DAY, 23);
                    calendarForDb.set(Calendar.MINUTE, 59);
                    long endTime = calendarForDb.getTimeInMillis();

                    if (PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false)) {
                        ArrayList<TimedStepRecord> stepRecord = DbQueries.loadActivitySteps(context, startTime, endTime, null);

                        int sum = 0;
                        for ( int j = 0; j < stepRecord.size(); j++) {
                            sum += stepRecord.get(j).steps;
                        }

                        entries.add(new BarEntry(i + 1, sum));
                        if(maxValue < sum){
                            maxValue = sum;
                        }
                    }else {
                        // loadDayStep receives the clone set to 23:59 of that day, and its steps
                        // are cast to int.
                        int sum = (int) DbQueries.loadDayStep(context, calendarForDb, null).steps;

                        entries.add(new BarEntry(i + 1, sum));
                        if(maxValue < sum){
                            maxValue = sum;
                        }
                    }
                }
            }
        }else{
            // DAY_OF_WEEK counts Monday as 2, so Monday becomes 0 and Saturday becomes 5. Example:
            // Wednesday (4) gives 2, so days dayOfYear - 2 to dayOfYear are read at x = 1 to 3.
            final int selectedDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            final int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            for(int i = 0; i <= selectedDayOfWeek; i++){
                int newDayOfYear = dayOfYear - (selectedDayOfWeek - i);
                if(newDayOfYear < 1){
                    entries.add(new BarEntry(i + 1, 0));
                }else{
                    calendarForDb.set(Calendar.HOUR_OF_DAY, 0);
                    calendarForDb.set(Calendar.MINUTE, 0);
                    calendarForDb.set(Calendar.DAY_OF_YEAR, newDayOfYear);
                    long startTime = calendarForDb.getTimeInMillis();

                    calendarForDb.set(Calendar.HOUR_OF_DAY, 23);
                    calendarForDb.set(Calendar.MINUTE, 59);
                    long endTime = calendarForDb.getTimeInMillis();

                    if (PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false)) {
                        ArrayList<TimedStepRecord> stepRecord = DbQueries.loadActivitySteps(context, startTime, endTime, null);

                        int sum = 0;
                        for ( int j = 0; j < stepRecord.size(); j++) {
                            sum += stepRecord.get(j).steps;
                        }

                        entries.add(new BarEntry(i + 1, sum));
                        if(maxValue < sum){
                            maxValue = sum;
                        }
                    }else {
                        int sum = (int) DbQueries.loadDayStep(context, calendarForDb, null).steps;

                        entries.add(new BarEntry(i + 1, sum));
                        if(maxValue < sum){
                            maxValue = sum;
                        }
                    }
                }
            }

            // Pads the remaining weekdays with zero bars so the week always has 7 entries.
            if(entries.size() < 7){
                for(int i = entries.size(); i < 7; i++){
                    // Entry i sits at x = i + 1, as the read days above do.
                    entries.add(new BarEntry(i + 1, 0));
                }
            }
        }

        // Rounds the maximum up to a multiple of 250. Example: 3120 gives 12 with remainder 120,
        // so 13 intervals and a maximum of 3250; 1000 gives exactly 4 intervals.
        if(maxValue != 0){
            int intervals = (int) maxValue / 250;
            if(maxValue % 250 != 0){
                intervals += 1;
            }
            yAxis.setAxisMaximum(intervals * 250);

            // One label per interval boundary, capped at 6. The true flag forces even spacing, so
            // 3250 gets labels 650 apart.
            if(intervals + 1 < 7){
                yAxis.setLabelCount(intervals + 1, true);
            }else{
                yAxis.setLabelCount(6, true);
            }
            yAxis.setAxisMinimum(0f);
            yAxis.setSpaceTop(10f);
            yAxis.setValueFormatter(null);

        }

        WeekdayAxisFormatter xAxisFormatter = new WeekdayAxisFormatter(barChart);
        // The half-unit margins centre bars of width 0.5 on the integers 1 to 7.
        xAxis.setAxisMaximum(7.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(7, false);
        xAxis.setValueFormatter(xAxisFormatter);
        setStepData(entries);
    }

    /**
     * Leaves the passed Calendar on the last day of its month at 23:59, because the Calendar
     * itself is moved day by day.
     */
    public void loadMonthData(Calendar calendar, boolean isNextMonth){
        float maxValue = 1000;
        ArrayList<BarEntry> entries = new ArrayList<>();


        // The bound is re-read on every pass. Changing only DAY_OF_MONTH within range keeps the
        // month, so the bound stays the same.
        for(int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++){
            calendar.set(Calendar.DAY_OF_MONTH, i);

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            long startTime = calendar.getTimeInMillis();

            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            long endTime = calendar.getTimeInMillis();

            if (PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false)) {
                ArrayList<TimedStepRecord> stepRecord = DbQueries.loadActivitySteps(context, startTime, endTime, null);

                int sum = 0;
                for ( int j = 0; j < stepRecord.size(); j++) {
                    sum += stepRecord.get(j).steps;
                }

                // The x value is the day number itself, so a 31-day month fills x = 1 to 31.
                entries.add(new BarEntry(i, sum));
                if(maxValue < sum){
                    maxValue = sum;
                }
            }
            else {

                int sum = (int) DbQueries.loadDayStep(context, calendar, null).steps;

                entries.add(new BarEntry(i, sum));
                if (maxValue < sum) {
                    maxValue = sum;
                }
            }
        }

        if(maxValue != 0){
            int intervals = (int) maxValue / 250;
            if(maxValue % 250 != 0){
                intervals += 1;
            }
            yAxis.setAxisMaximum(intervals * 250);

            if(intervals + 1 < 7){
                yAxis.setLabelCount(intervals + 1, true);
            }else{
                yAxis.setLabelCount(6, true);
            }
            yAxis.setAxisMinimum(0f);
            yAxis.setSpaceTop(10f);

            // Step counts show as plain numbers, whatever the drink unit.
            yAxis.setValueFormatter(null);
        }

        IntAxisFormatter xAxisFormatter = new IntAxisFormatter(barChart);
        // Example: a 30-day month spans 0.5 to 30.5, keeping the first and last bars fully inside.
        xAxis.setAxisMaximum(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 0.5f);
        xAxis.setAxisMinimum(0.5f);
        // With false, the axis may show about 6 labels spaced as the library chooses, not one per
        // day.
        xAxis.setLabelCount(6, false);
        xAxis.setValueFormatter(xAxisFormatter);
        setStepData(entries);
    }

    /**
     * Sums each of the twelve months of the Calendar's year into bars at x = 1 to 12. Afterwards
     * the Calendar is left at December's last day, 23:59.
     */
    public void loadYearData(Calendar calendar, boolean isNextYear){
        float maxValue = 1000;
        ArrayList<BarEntry> entries = new ArrayList<>();


        for(int i = 0; i <= 11; i++){
            calendar.set(Calendar.MONTH, i);
            // Day 1 is set before any time is computed. The previous pass left the day at its
            // month's last day, and days such as 31 would otherwise roll into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            long startTime = calendar.getTimeInMillis();

            // getActualMaximum resolves the fields first, so it returns the length of month i,
            // such as 28 or 29 for February.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            long endTime = calendar.getTimeInMillis();
            calendar.set(Calendar.MONTH, i);

            if (PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false)) {

                ArrayList<TimedStepRecord> stepRecord = DbQueries.loadActivitySteps(context, startTime, endTime, null);

                // A month with no records gets a zero bar at its slot, so the positions stay 1 to
                // 12.
                if(stepRecord.size()!=0) {
                    int sum = 0;
                    for (int j = 0; j < stepRecord.size(); j++) {
                        sum += stepRecord.get(j).steps;
                    }

                    entries.add(new BarEntry(i + 1, sum));
                    if (maxValue < sum) {
                        maxValue = sum;
                    }
                }
                else {
                    entries.add(new BarEntry(i + 1, 0));
                }
            }
            else {

                int sum = 0;
                // Receives the Calendar still set to the last day of month i at 23:59, and sums
                // the steps of every record returned.
                ArrayList<StepCountRecord> stepRecord = DbQueries.loadMonthSteps(context, calendar, null);

                if(stepRecord.size() != 0){
                    for(int j = 0; j < stepRecord.size(); j++){
                        sum += stepRecord.get(j).steps;
                    }

                    entries.add(new BarEntry(i + 1, sum));
                    if(maxValue < sum){
                        maxValue = sum;
                    }
                }else{
                    entries.add(new BarEntry(i + 1, 0));
                }
            }
        }


        if(maxValue != 0){
            int intervals = (int) maxValue / 250;

            if(maxValue % 250 != 0){
                intervals += 1;
            }
            yAxis.setAxisMaximum(intervals * 250);

            if(intervals + 1 < 7){
                yAxis.setLabelCount(intervals + 1, true);
            }else{
                yAxis.setLabelCount(6, true);
            }
            yAxis.setAxisMinimum(0f);
            yAxis.setSpaceTop(10f);

            yAxis.setValueFormatter(null);
        }

        // Twelve labels, one per month, with the same half-unit margins as the other views.
        MonthAxisFormatter xAxisFormatter = new MonthAxisFormatter(barChart);
        xAxis.setAxisMaximum(12.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(12, false);
        xAxis.setValueFormatter(xAxisFormatter);
        setStepData(entries);

    }

    /**
     * Builds the single data set on the first call. Later calls swap the entries into that set, so
     * the fill and bar width chosen here carry over to every load.
     */
    private void setStepData(List<BarEntry> entries) {

        Log.d("slc_chart", "setDayData");
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            // Assumes index 0 is the set created in the else branch below, as it is the only set
            // this class adds.
            BarDataSet set = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set.setValues(entries);
            // Both notifications are needed so the data bounds and then the chart's axes are
            // recomputed before invalidate redraws.
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            // The label is a blank string, and the legend that would show it is already drawn at
            // size 0.
            BarDataSet set = new BarDataSet(entries, " ");

            set.setDrawIcons(false);

            int startColor = context.getResources().getColor(R.color.drink_main_color);
            int endColor = context.getResources().getColor(R.color.drink_main_color);
            ArrayList<Fill> fills = new ArrayList<>();
            // Start and end colours are the same resource, so every bar gets a uniform fill.
            fills.add(new Fill(startColor, endColor));
            set.setFills(fills);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(0f);
            // Bars take half of each x unit, which fits the 0.5 margins the load methods add at
            // both ends.
            data.setBarWidth(0.5f);

            barChart.setData(data);
        }
        barChart.invalidate();
    }
}
