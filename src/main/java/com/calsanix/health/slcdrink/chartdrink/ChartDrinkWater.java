/*
 * Draws a bar chart of water intake for a month, a Monday-first week or a year, and sends averages
 * and goal percentages back to a StatisticActivity. Each loader asks DbQueries for the water
 * records of one day or one month and sums them into one BarEntry per period. It also tracks the
 * largest total and uses it to size the y axis in steps of 250. It then sets range, label count
 * and formatters on the shared xAxis and yAxis fields and passes the entries to setDrinkData,
 * which builds the chart's single data set on the first call and swaps its values on later calls.
 * showWeekChart builds the same week bars as loadWeekData but reports no summary.
 */
package com.calsanix.health.slcdrink.chartdrink;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.drink.ui.WaterEntry;
import app.drink.ui.chart.FlOzAxisFormatter;
import app.drink.ui.chart.IntAxisFormatter;
import app.drink.ui.chart.MonthAxisFormatter;
import app.drink.ui.chart.WeekdayAxisFormatter;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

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
import com.calsanix.health.StepApp;
import com.calsanix.health.slcdrink.statistic.StatisticActivity;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartDrinkWater extends RelativeLayout {
    public View inflatedView;
    public BarChart barChart;
    public Context context;
    public Resources resources;
    /**
     * xAxis and yAxis are fetched once here and reconfigured by every loader, so the range, label
     * count and formatter left by one call stay in place until the next loader sets them.
     */
    public XAxis xAxis;
    public YAxis yAxis;

    public ChartDrinkWater(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        StepApp app = (StepApp) context.getApplicationContext();
        // Inflating with this as root attaches the layout's views to this RelativeLayout, so the
        // chart is then looked up under the returned view.
        inflatedView = RelativeLayout.inflate(this.context, R.layout.chart_drink_view, this);
        barChart = inflatedView.findViewById(R.id.bar_char_drink);
        resources = this.context.getResources();
        this.barChart.setBackgroundColor(resources.getColor(R.color.transparent));
        this.barChart.setTouchEnabled(true);
        // Touch stays on, but drag, scale and pinch zoom are off, so the user cannot pan or zoom
        // away from the ranges the loaders set.
        this.barChart.setDragEnabled(false);
        this.barChart.setScaleEnabled(false);
        this.barChart.setDrawGridBackground(false);
        this.barChart.setDrawBorders(false);
        this.barChart.setPinchZoom(false);

        this.barChart.getDescription().setEnabled(false);
        this.barChart.setDrawBarShadow(false);
        this.barChart.setDrawValueAboveBar(false);

        xAxis = this.barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setTextSize(12f);

        yAxis = this.barChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawLabels(true);
        yAxis.setDrawGridLines(false);
        // Forcing the label count spreads five labels evenly from the axis minimum to its maximum.
        this.yAxis.setLabelCount(5, true);

        this.yAxis.setSpaceTop(0);
        this.yAxis.setAxisMinimum(0);
        this.yAxis.setGridColor(resources.getColor(R.color.lineCharColorY));
        this.yAxis.setDrawZeroLine(true);
        this.yAxis.setZeroLineColor(resources.getColor(R.color.lineCharColorY));
        this.barChart.getAxisRight().setEnabled(false);
        // The 0 to 500 range holds only until a loader runs. Each loader's axis block replaces it
        // with a maximum of at least 1000, because maxDrink starts at 1000.
        this.yAxis.setAxisMaximum(500f);
        this.yAxis.setAxisMinimum(0f);
        // Theme 0 gets black axis text; any other theme value gets white.
        if(MainActivityStep.currentTheme == 0){
            this.xAxis.setTextColor(resources.getColor(R.color.black));
            this.yAxis.setTextColor(resources.getColor(R.color.black));
        }else{
            this.xAxis.setTextColor(resources.getColor(R.color.white));
            this.yAxis.setTextColor(resources.getColor(R.color.white));
        }

        Legend legend = this.barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        // With form size and text size at zero, the legend stays enabled but draws nothing visible
        // for the single data set.
        legend.setFormSize(0f);
        legend.setTextSize(0f);
        legend.setXEntrySpace(0f);
    }

    /**
     * Builds one bar per day of the month that calendar points to, at x positions 1 through the
     * last day. The passed calendar is changed in place and ends on the month's last day at 23:59.
     */
    public void loadMonthData(StatisticActivity activity, Calendar calendar, boolean doAnimation) {
        Calendar now = Calendar.getInstance();
        List<BarEntry> entries = new ArrayList<BarEntry>();
        float maxDrink = 1000f;
        int totalDrink = 0;
        int timesCount = 0;
        int totalGoal = 0;
        // This is the divisor for the daily averages, for example 28 for February in a non-leap
        // year.
        int daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            // Each day is bounded from 00:00 to 23:59 on the same calendar. Seconds and
            // milliseconds keep the values the calendar already held.
            calendar.set(Calendar.DAY_OF_MONTH, i);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            long from = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            long end = calendar.getTimeInMillis();
            ArrayList<WaterEntry> waterList = DbQueries.loadWaterRecords(context, from, end, null);
            int dayDrink = 0;
            for (int j = 0; j < waterList.size(); j++) {
                dayDrink = dayDrink + waterList.get(j).value;
            }
            // The x value is the day number, so the bar for day 15 sits at x = 15.
            entries.add(new BarEntry(i, dayDrink));
            if (maxDrink < dayDrink) {
                maxDrink = dayDrink;
            }
            totalDrink += dayDrink;
            if (waterList.size() > 0) {
                // the goal stored with the day's last record applies to that day
                WaterEntry waterEntry = waterList.get(waterList.size() - 1);
                totalGoal = totalGoal + waterEntry.goal;
                // timesCount counts individual records, not days, so three entries on one day add
                // 3.
                timesCount += waterList.size();
            } else {
                // A day without records adds the stored GOAL_DRINK, or 2200 if it is unset. So
                // totalGoal grows by exactly one goal per day of the month.
                SharedPreferences sharedPreference = PreferenceStore.getInstance().preferences;
                totalGoal = totalGoal + sharedPreference.getInt("GOAL_DRINK", 2200);
            }
        }

        // The arguments are average intake per day, percent of goal and average records per day,
        // all truncated by int arithmetic. Example: 15000 drunk over 30 days with a total goal of
        // 66000 gives 500, (int) 22.7 = 22, and timesCount / 30.
        activity.updateSummary(totalDrink / daysOfMonth, (int) ((float) totalDrink / totalGoal * 100), timesCount / daysOfMonth);

        if (maxDrink != 0) {
            // round the axis maximum up to the next multiple of 250
            int yValuesCount = ((int) maxDrink / 250);
            if (maxDrink % 250 != 0) {
                yValuesCount += 1;
            }
            yAxis.setAxisMaximum(yValuesCount * 250);
            // There are yValuesCount + 1 labels from 0 to the maximum, capped at 6. Example:
            // maxDrink 1300 gives 5 steps plus 1 = 6 steps, an axis maximum of 1500 and 6 labels.
            // Exactly 1000 gives 4 steps, so the labels are 0, 250, 500, 750 and 1000.
            if (yValuesCount + 1 >= 7) {
                yValuesCount = 6;
            } else {
                yValuesCount += 1;
            }
            yAxis.setLabelCount(yValuesCount, true);
            yAxis.setAxisMinimum(0f);
            yAxis.setSpaceTop(10f);
            // UNIT_DRINK equal to 1 switches the labels to the fl oz formatter. Otherwise null
            // makes the library fall back to its default numeric labels.
            if (PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK", 0) == 1) {
                yAxis.setValueFormatter(new FlOzAxisFormatter(barChart));
            }
            else {
                yAxis.setValueFormatter(null);
            }
        }
        // Half-unit margins on both ends keep the first and last bars, centred on whole numbers,
        // fully inside the axis.
        xAxis.setAxisMaximum(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 0.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(6, false);
        xAxis.setValueFormatter(new IntAxisFormatter(barChart));
        setDrinkData(entries);
    }

    /**
     * Builds seven bars, Monday at x = 1 through Sunday at x = 7, for the week that contains
     * calendar. Only days up to and including calendar's day are queried.
     */
    public void loadWeekData(StatisticActivity activity, Calendar calendar, boolean doAnimation) {
        Calendar now = Calendar.getInstance();
        List<BarEntry> entries = new ArrayList<BarEntry>();
        float maxDrink = 1000f;
        int totalDrink = 0;
        int timesCount = 0;
        int totalGoal = 0;
        // DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so Monday is 2 and week - 2 is the
        // number of days before calendar's day in a Monday-first week.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // now takes calendar's year so that setting DAY_OF_YEAR below lands in the same year as
        // calendar.
        now.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

        // weeks start on Monday, so Sunday closes a full week of seven days
        if (week == Calendar.SUNDAY) {
            int size = entries.size();
            for (int i = 0; i <= 6; i++) {
                // For Sunday, i from 0 to 6 gives the six preceding days and then the day itself.
                // Example: day of year 100 gives days 94 through 100.
                int day = dayOfYear - (6 - i);
                // Days that would fall before January 1 become zero bars and add nothing to
                // totalDrink or totalGoal.
                if (day < 1) {
                    entries.add(new BarEntry(size + i + 1, 0f));
                } else {
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    now.set(Calendar.DAY_OF_YEAR, day);
                    now.set(Calendar.MINUTE, 0);
                    long from = now.getTimeInMillis();
                    now.set(Calendar.HOUR_OF_DAY, 23);
                    now.set(Calendar.MINUTE, 59);
                    long end = now.getTimeInMillis();

                    ArrayList<WaterEntry> waterList = DbQueries.loadWaterRecords(context, from, end, null);

                    int dayDrink = 0;
                    for (int j = 0; j < waterList.size(); j++) {
                        dayDrink = dayDrink + waterList.get(j).value;
                    }
                    entries.add(new BarEntry(size + i + 1, dayDrink));
                    if (maxDrink < dayDrink) {
                        maxDrink = dayDrink;
                    }
                    totalDrink += dayDrink;
                    if (waterList.size() > 0) {
                        WaterEntry waterEntry = waterList.get(waterList.size() - 1);
                        totalGoal = totalGoal + waterEntry.goal;
                        timesCount = timesCount + waterList.size();
                    } else {
                        SharedPreferences sharedPreference = PreferenceStore.getInstance().preferences;
                        totalGoal = totalGoal + sharedPreference.getInt("GOAL_DRINK", 2200);
                    }
                }
            }

        } else {
            int size = entries.size();
            for (int i = 0; i <= week - 2; i++) {
                // Example: a Wednesday (week = 4) on day 50 runs i from 0 to 2 and queries days
                // 48, 49 and 50 at x positions 1 to 3.
                int day = dayOfYear - (week - 2 - i);
                if (day < 1) {
                    entries.add(new BarEntry(size + i + 1, 0f));
                } else {
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    now.set(Calendar.DAY_OF_YEAR, day);
                    now.set(Calendar.MINUTE, 0);
                    long from = now.getTimeInMillis();
                    now.set(Calendar.HOUR_OF_DAY, 23);
                    now.set(Calendar.MINUTE, 59);
                    long end = now.getTimeInMillis();

                    ArrayList<WaterEntry> waterList = DbQueries.loadWaterRecords(context, from, end, null);

                    int dayDrink = 0;
                    for (int j = 0; j < waterList.size(); j++) {
                        dayDrink = dayDrink + waterList.get(j).value;
                    }
                    entries.add(new BarEntry(size + i + 1, dayDrink));
                    if (maxDrink < dayDrink) {
                        maxDrink = dayDrink;
                    }
                    totalDrink += dayDrink;
                    if (waterList.size() > 0) {
                        WaterEntry waterEntry = waterList.get(waterList.size() - 1);
                        totalGoal = totalGoal + waterEntry.goal;
                        timesCount = timesCount + waterList.size();
                    } else {
                        SharedPreferences sharedPreference = PreferenceStore.getInstance().preferences;
                        totalGoal = totalGoal + sharedPreference.getInt("GOAL_DRINK", 2200);
                    }
                }
            }
            // fill the rest of the week with empty days
            if (entries.size() < 7) {
                size = entries.size();
                // The remaining weekdays after calendar's day are filled with zero bars up to x =
                // 7. Each one adds the default goal, so the goal percentage is measured against
                // the whole week.
                for (int i = size; i < 7; i++) {
                    entries.add(new BarEntry(i + 1, 0f));
                    SharedPreferences sharedPreference = PreferenceStore.getInstance().preferences;
                    totalGoal = totalGoal + sharedPreference.getInt("GOAL_DRINK", 2200);
                }
            }

        }

        // Averages always divide by 7, including days not yet filled. Example: 7700 drunk gives
        // 1100 per day.
        activity.updateSummary(totalDrink / 7, (int) ((float) totalDrink / totalGoal * 100), timesCount / 7);

        SharedPreferences sharedPreference = PreferenceStore.getInstance().preferences;
        int goal = sharedPreference.getInt("GOAL_DRINK", 2200);
        ArrayList<Integer> goalPercent = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            goalPercent.add((int) (entries.get(i).getY() * 100 / goal));
        }
        if (maxDrink != 0) {
            int yValuesCount = ((int) maxDrink / 250);
            if (maxDrink % 250 != 0) {
                yValuesCount += 1;
            }
            yAxis.setAxisMaximum(yValuesCount * 250);
            if (yValuesCount + 1 >= 7) {
                yValuesCount = 6;
            } else {
                yValuesCount += 1;
            }
            yAxis.setLabelCount(yValuesCount, true);
            yAxis.setAxisMinimum(0f);
            yAxis.setSpaceTop(10f);
            if (PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK", 0) == 1) {
                yAxis.setValueFormatter(new FlOzAxisFormatter(barChart));
            }
            else {
                yAxis.setValueFormatter(null);
            }
        }
        WeekdayAxisFormatter formatter = new WeekdayAxisFormatter(barChart);
        // Seven fixed positions from 1 to 7 with half-unit margins. The weekday formatter turns
        // those positions into labels.
        xAxis.setAxisMaximum(7.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(7, false);
        xAxis.setValueFormatter(formatter);
        setDrinkData(entries);
    }

    /**
     * Builds the same seven Monday-first bars and y axis as loadWeekData but keeps no totals,
     * goals or record counts. This leaves the chart as its only output, so it needs no activity.
     */
    public void showWeekChart(Calendar calendar, boolean doAnimation) {
        Calendar now = Calendar.getInstance();
        List<BarEntry> entries = new ArrayList<BarEntry>();
        float maxDrink = 1000f;

        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        now.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        // weeks start on Monday, so Sunday closes a full week of seven days
        if (week == Calendar.SUNDAY) {
            int size = entries.size();
            for (int i = 0; i <= 6; i++) {
                int day = dayOfYear - (6 - i);
                if (day < 1) {
                    entries.add(new BarEntry(size + i + 1, 0f));
                } else {
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    now.set(Calendar.DAY_OF_YEAR, day);
                    now.set(Calendar.MINUTE, 0);
                    long from = now.getTimeInMillis();
                    now.set(Calendar.HOUR_OF_DAY, 23);
                    now.set(Calendar.MINUTE, 59);
                    long end = now.getTimeInMillis();

                    ArrayList<WaterEntry> waterList = DbQueries.loadWaterRecords(context, from, end, null);

                    int dayDrink = 0;
                    for (int j = 0; j < waterList.size(); j++) {
                        dayDrink = dayDrink + waterList.get(j).value;
                    }
                    entries.add(new BarEntry(size + i + 1, dayDrink));
                    if (maxDrink < dayDrink) {
                        maxDrink = dayDrink;
                    }
                }
            }

        } else {
            int size = entries.size();
            // The bars run Monday through calendar's day; the zero padding below then completes
            // the week to seven bars.
            for (int i = 0; i <= week - 2; i++) {
                int day = dayOfYear - (week - 2 - i);
                if (day < 1) {
                    entries.add(new BarEntry(size + i + 1, 0f));
                } else {
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    now.set(Calendar.DAY_OF_YEAR, day);
                    now.set(Calendar.MINUTE, 0);
                    long from = now.getTimeInMillis();
                    now.set(Calendar.HOUR_OF_DAY, 23);
                    now.set(Calendar.MINUTE, 59);
                    long end = now.getTimeInMillis();

                    ArrayList<WaterEntry> waterList = DbQueries.loadWaterRecords(context, from, end, null);

                    int dayDrink = 0;
                    for (int j = 0; j < waterList.size(); j++) {
                        dayDrink = dayDrink + waterList.get(j).value;
                    }
                    entries.add(new BarEntry(size + i + 1, dayDrink));
                    if (maxDrink < dayDrink) {
                        maxDrink = dayDrink;
                    }
                }
            }
            // fill the rest of the week with empty days
            if (entries.size() < 7) {
                size = entries.size();
                for (int i = size; i < 7; i++) {
                    entries.add(new BarEntry(i + 1, 0f));
                }
            }

        }

        if (maxDrink != 0) {
            int yValuesCount = ((int) maxDrink / 250);
            if (maxDrink % 250 != 0) {
                yValuesCount += 1;
            }
            yAxis.setAxisMaximum(yValuesCount * 250);
            if (yValuesCount + 1 >= 7) {
                yValuesCount = 6;
            } else {
                yValuesCount += 1;
            }
            yAxis.setLabelCount(yValuesCount, true);
            yAxis.setAxisMinimum(0f);
            yAxis.setSpaceTop(10f);
            if (PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK", 0) == 1) {
                yAxis.setValueFormatter(new FlOzAxisFormatter(barChart));
            }
            else {
                yAxis.setValueFormatter(null);
            }
        }
        WeekdayAxisFormatter formatter = new WeekdayAxisFormatter(barChart);
        xAxis.setAxisMaximum(7.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(7, false);
        xAxis.setValueFormatter(formatter);
        setDrinkData(entries);
    }

    /**
     * Builds twelve bars, one per month of calendar's year at x positions 1 to 12. The passed
     * calendar is changed in place and ends on December 31 at 23:59.
     */
    public void loadYearData(StatisticActivity activity, Calendar calendar, boolean doAnimation) {
        Calendar now = Calendar.getInstance();
        List<BarEntry> entries = new ArrayList<BarEntry>();

        float maxDrink = 1000f;
        int totalDrink = 0;
        int timesCount = 0;
        int totalGoal = 0;
        SharedPreferences sharedPreference = PreferenceStore.getInstance().preferences;
        int goal = sharedPreference.getInt("GOAL_DRINK", 2200);
        // The yearly goal is the current default goal times the days in the year. Example: 2200 ×
        // 365 = 803000, or 805200 in a leap year.
        totalGoal = goal * calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        for (int i = 0; i <= 11; i++) {
            calendar.set(Calendar.MONTH, i);
            // Setting the day to 1 before switching month ranges keeps the month start from
            // rolling over from a long month's last day, for example from 31 into a 30-day month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            long from = calendar.getTimeInMillis();
            // The month end is its last actual day at 23:59, so each query covers the whole month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            long end = calendar.getTimeInMillis();
            ArrayList<WaterEntry> waterList = DbQueries.loadWaterRecords(context, from, end, null);

            int monthDrink = 0;
            for (int j = 0; j < waterList.size(); j++) {
                monthDrink = monthDrink + waterList.get(j).value;
            }
            entries.add(new BarEntry(i + 1, monthDrink));
            if (maxDrink < monthDrink) {
                maxDrink = monthDrink;
            }
            totalDrink += monthDrink;

            if (waterList.size() > 0) {
                timesCount = timesCount + waterList.size();
            }


        }
        // The daily averages divide by the number of days in the year. Example: 730000 drunk over
        // 365 days gives 2000 per day, and against 803000 it gives (int) 90.9 = 90 percent.
        activity.updateSummary(totalDrink / calendar.getActualMaximum(Calendar.DAY_OF_YEAR), (int) ((float) totalDrink / totalGoal * 100), timesCount / calendar.getActualMaximum(Calendar.DAY_OF_YEAR));

        if (maxDrink != 0) {
            int yValuesCount = ((int) maxDrink / 250);
            if (maxDrink % 250 != 0) {
                yValuesCount += 1;
            }
            yAxis.setAxisMaximum(yValuesCount * 250);
            if (yValuesCount + 1 >= 7) {
                yValuesCount = 6;
            } else {
                yValuesCount += 1;
            }
            yAxis.setLabelCount(yValuesCount, true);
            yAxis.setAxisMinimum(0f);
            yAxis.setSpaceTop(10f);

            if (PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK", 0) == 1) {
                yAxis.setValueFormatter(new FlOzAxisFormatter(barChart));
            }
            else {
                yAxis.setValueFormatter(null);
            }
        }
        // Twelve month positions from 1 to 12, with a label requested for each one.
        xAxis.setAxisMaximum(12.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(12, false);
        MonthAxisFormatter formatter = new MonthAxisFormatter(barChart);
        xAxis.setValueFormatter(formatter);
        setDrinkData(entries);
    }

    /**
     * Shows the given entries as the chart's only data set. On the first call it creates the data
     * set and its styling. On later calls it reuses data set 0 and replaces only its values, so
     * the fill, bar width and text settings from the first build carry over.
     */
    private void setDrinkData(List<BarEntry> drinkEntries) {
        Log.d("slc_chart", "setDayData");

        // Existing data with at least one data set means the chart has already been built by an
        // earlier call.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            dataSet.setValues(drinkEntries);
            barChart.getData().notifyDataChanged();
            // Both notifications are needed: the data recomputes its min and max from the new
            // values, and the chart recomputes its axes from the data.
            barChart.notifyDataSetChanged();

        } else {
            // The single space label gives the legend entry no visible text.
            BarDataSet dataSet = new BarDataSet(drinkEntries, " ");
            dataSet.setDrawIcons(false);
            int startColor = context.getResources().getColor(R.color.drink_main_color);
            int endColor = context.getResources().getColor(R.color.drink_main_color);
            List<Fill> fills = new ArrayList<>();
            // The same colour at both ends of the Fill makes the bars a flat colour.
            fills.add(new Fill(startColor, endColor));
            dataSet.setFills(fills);
            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            BarData data = new BarData(dataSets);
            // A text size of zero hides the value labels on the bars.
            data.setValueTextSize(0);
            // The bar width is in x units. At 0.5, each bar covers half the distance between
            // neighbouring positions.
            data.setBarWidth(0.5f);
            barChart.setData(data);
        }
        // invalidate triggers the redraw in both branches, after the data set is created or its
        // values are swapped.
        barChart.invalidate();
    }
}
