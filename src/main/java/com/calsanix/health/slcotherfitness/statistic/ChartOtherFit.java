/*
 * Bar chart view that totals logged activity for one fit type into per-day, per-weekday or
 * per-month bars. Each load method walks the periods of a week, a month or a year and reads each
 * period's records, through DbQueries or a direct content provider query. It weights each record's
 * minutes by AppUtils.getMetValue, then rescales the left axis and the x range before handing the
 * entries to setOtherFitData. The constructor fixes the axis styling once, and setType sets
 * fitType, which every read filters on. setOtherFitData builds the bar data set on first use and
 * afterwards only replaces its values.
 */
package com.calsanix.health.slcotherfitness.statistic;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.material.util.AppUtils;
import app.drink.ui.chart.IntAxisFormatter;
import app.drink.ui.chart.MonthAxisFormatter;
import app.drink.ui.chart.WeekdayAxisFormatter;
import app.ui.otherfitness.FitRecord;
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
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.sqlite.AppProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartOtherFit extends RelativeLayout {
    public Context context;
    public View chartView;
    public BarChart chart;
    public Resources resources;
    public XAxis xAxis;
    public YAxis leftAxis;
    /**
     * Type filter used by every record read in the load methods; it stays 0 until setType is
     * called.
     */
    public int fitType;
    /**
     * Styles the chart once. Touch is on, but drag, scale and pinch are off, with no description,
     * grid or bar shadow. X labels sit at the bottom, the left axis runs from 0 to 120 with five
     * labels, and there is no right axis. The legend form and text sizes are set to zero, so the
     * legend shows neither a box nor text.
     */
    public ChartOtherFit(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        chartView = RelativeLayout.inflate(this.context, R.layout.chart_drink_view, this);
        chart = chartView.findViewById(R.id.bar_char_drink);

        resources = this.context.getResources();

        chart.setBackgroundColor(resources.getColor(R.color.transparent));

        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        chart.setDrawGridBackground(false);

        chart.setDrawBorders(false);

        chart.setPinchZoom(false);

        chart.getDescription().setEnabled(false);

        chart.setDrawBarShadow(false);

        chart.setDrawValueAboveBar(false);

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setTextSize(12);

        leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(5, true);
        leftAxis.setSpaceTop(0f);
        leftAxis.setAxisMinimum(0f);


        leftAxis.setGridColor(resources.getColor(R.color.lineCharColorY));

        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(resources.getColor(R.color.lineCharColorY));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        leftAxis.setAxisMaximum(120f);
        leftAxis.setAxisMinimum(0f);

        // currentTheme is read only here, at construction: theme 0 gets black axis text and every
        // other value gets white. A later change of currentTheme does not restyle an existing
        // chart.
        if(MainActivityStep.currentTheme==0){

            xAxis.setTextColor(resources.getColor(R.color.black));
            leftAxis.setTextColor(resources.getColor(R.color.black));

        }
        else {

            xAxis.setTextColor(resources.getColor(R.color.white));
            leftAxis.setTextColor(resources.getColor(R.color.white));
        }

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(0.0f);
        legend.setTextSize(0f);
        legend.setXEntrySpace(0f);

    }

    /**
     * Builds one bar per day of the month that calendar is in, at x equal to the day number. The
     * passed calendar is changed: its day of month is stepped through the month and left on the
     * last day at hour 0. Each day's total comes from DbQueries.loadOtherFits filtered by fitType.
     */
    public void loadMonthData(Calendar calendar, boolean isAdd) {


        ArrayList<BarEntry> vals = new ArrayList<>();

        // Floor for the axis top: 120 when the mile-unit preference is on (default true), 60
        // otherwise. maxValue therefore never starts at 0, so a month of small totals still gets
        // this top, and only larger daily totals raise it.
        float maxValue = PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true) ? 120 : 60;
        // getActualMaximum is re-read from the calendar each pass. Changing only the day of month
        // keeps the month, so February of a non-leap year loops 1 to 28.
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            float value = 0;
            calendar.set(Calendar.DAY_OF_MONTH, i);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            ArrayList<FitRecord> listFit = DbQueries.loadOtherFits(context, fitType, calendar, null);
            if (listFit.size() != 0) {
                for (int j = 0; j < listFit.size(); j++) {
                    // Duration in minutes times the per-type factor from AppUtils.getMetValue; for example 1
                    // h 15 min is 75 minutes, and a factor of 2 gives 150.
                    float minutes = listFit.get(j).hour*60 + listFit.get(j).minute;
                    float metMinutes = minutes * AppUtils.getMetValue(listFit.get(j).type);
                    value += metMinutes;
                }
            }
            // Day i is placed at x = i, inside the 0.5 to last-day + 0.5 axis set below.
            vals.add(new BarEntry(i, value));
            if (maxValue < value) {
                maxValue = value;
            }

        }

        // Rounds the top up to a multiple of 20: a max of 130 gives axisSteps 7 and a top of 140.
        // The label count is capped at 6 once axisSteps + 1 would reach 7.
        if (maxValue != 0) {
            int axisSteps = (int) maxValue / 20;
            if (maxValue % 20 != 0) {
                axisSteps++;
            }
            leftAxis.setAxisMaximum(axisSteps * 20);
            if (axisSteps + 1 >= 7) {
                leftAxis.setLabelCount(6, true);
            } else {
                leftAxis.setLabelCount(axisSteps + 1, true);
            }
            leftAxis.setAxisMinimum(0f);
            leftAxis.setSpaceTop(10f);
        }

        // The x range runs from 0.5 to the last day plus 0.5, so bars at 1 and at the last day sit
        // fully inside the chart. IntAxisFormatter turns each x value into its label, with about
        // six labels since the count is not forced.
        xAxis.setAxisMaximum(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 0.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(6, false);
        xAxis.setValueFormatter(new IntAxisFormatter(chart));
        setOtherFitData(vals);
    }
    /**
     * Builds twelve bars, at x 1 for January through 12 for December, each the weighted total of
     * that month's records in calendar's year. Unlike the other loads, it queries AppProvider
     * directly, selecting by type, year and the month's day-of-year span. The passed calendar is
     * left on the last day of December at hour 0.
     */
    public void loadYearData(Calendar calendar, boolean isAdd) {
        ArrayList<BarEntry> vals = new ArrayList<>();
        float value = 0;
        float maxValue = PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true) ? 120f : 60;

        for (int i = Calendar.JANUARY; i <= Calendar.DECEMBER; i++) {
            value = 0;
            calendar.set(Calendar.MONTH, i);
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero

            ArrayList<FitRecord> entries = new ArrayList<>();
            try {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // These are the first and last days of the month as day-of-year numbers: March in
                // a non-leap year gives 60 and 90. The query keeps rows whose dayOfYearOtherFit
                // lies in that span, ends included, with all arguments passed as strings.
                String firstDay = String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                String lastDay = String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
                String[] selectionArgs = {String.valueOf(fitType), String.valueOf(calendar.get(Calendar.YEAR)), firstDay, lastDay};
                Cursor cursor = context.getContentResolver()
                        .query(AppProvider.CONTENT_URI, null,
                        "typeFit=? AND yearOtherFit=? AND dayOfYearOtherFit>=? AND dayOfYearOtherFit<=? ", selectionArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Each row becomes a FitRecord, and the bar total below reads only its
                        // type, hour and minute.
                        entries.add(new FitRecord(cursor.getInt(cursor.getColumnIndex("typeFit")),
                                cursor.getInt(cursor.getColumnIndex("hourOtherFit")),
                                cursor.getInt(cursor.getColumnIndex("minuteOtherFit")),
                                cursor.getInt(cursor.getColumnIndex("repsOtherFit")),
                                cursor.getInt(cursor.getColumnIndex("dayOfYearOtherFit")),
                                cursor.getInt(cursor.getColumnIndex("yearOtherFit")),
                                cursor.getLong(cursor.getColumnIndex("dateOtherFit"))));
                    }
                    cursor.close();
                }
                Log.d("slc_weight_get_m", "w size = " + entries.size() + " time = " + calendar.get(Calendar.MONTH));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A month with no rows gets a zero bar and cannot raise maxValue.
            if (entries.size() == 0) {
                vals.add(new BarEntry(i + 1, 0));
            } else {
                for (int item = 0; item < entries.size(); item++) {
                    float minutes = entries.get(item).hour*60 + entries.get(item).minute;
                    float metMinutes = minutes * AppUtils.getMetValue(entries.get(item).type);
                    value += metMinutes;
                }
                vals.add(new BarEntry(i + 1, value));
                if (maxValue < value) {
                    maxValue = value;
                }
            }
        }

        // maxValue is at least 60 here, so this always runs. The 120 floor gives axisSteps 6 and a
        // 0 to 120 axis, and since 7 labels would pass the cap, it gets 6 labels.
        if (maxValue != 0) {
            int axisSteps = (int) maxValue / 20;
            if (maxValue % 20 != 0) {
                axisSteps++;
            }
            leftAxis.setAxisMaximum(axisSteps * 20);
            if (axisSteps + 1 < 7) {
                leftAxis.setLabelCount(axisSteps + 1, true);
            } else {
                leftAxis.setLabelCount(6, true);
            }
            leftAxis.setAxisMinimum(0f);
            leftAxis.setSpaceTop(10f);
        }

        // Bars sit at x 1 to 12 inside 0.5 to 12.5, and MonthAxisFormatter turns each x value into
        // its label.
        xAxis.setAxisMaximum(12.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(12, false);
        xAxis.setValueFormatter(new MonthAxisFormatter(chart));
        setOtherFitData(vals);
    }
    /**
     * When the chart already holds data, dataset 0 is reused and setValues swaps its entries. Both
     * notify calls are needed so the data recomputes its min and max and the chart recomputes its
     * axis ranges before the redraw. On first use it builds one set with a cyan-to-dark_main_color
     * gradient fill and a bar width of 0.5, half the one-unit spacing between x values. Its value
     * text size of 0 draws no numbers on the bars, and the blank " " label leaves the legend entry
     * empty.
     */
    private void setOtherFitData(List<BarEntry> newValues) {
        Log.d("slc_chart", "setDayData");
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            ((BarDataSet) chart.getData().getDataSetByIndex(0)).setValues(newValues);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet dataSet = new BarDataSet(newValues, " ");
            dataSet.setDrawIcons(false);
            int startColor = context.getResources().getColor(R.color.cyan);
            int endColor = context.getResources().getColor(R.color.dark_main_color);

            ArrayList<Fill> gradientFills = new ArrayList<>();
            gradientFills.add(new Fill(startColor, endColor));
            dataSet.setFills(gradientFills);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(0);
            data.setBarWidth(0.5f);
            chart.setData(data);
        }
        chart.invalidate();
    }

    /**
     * Plots the Monday-to-Sunday week that ends on calendar's day when that day is a Sunday, as
     * bars at x 1 to 7. On any other day it plots Monday up to that day and pads with zero bars.
     * Reads use a clone, so the caller's calendar is left unchanged. maxValue starts at 0, so a
     * week with no activity keeps the left axis from the previous load or from the constructor.
     */
    public void loadWeekData(Calendar calendar, boolean isAdd) {


        Calendar dayCalendar = (Calendar) calendar.clone();
        ArrayList<BarEntry> vals = new ArrayList<>();
        float maxValue = 0f;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), whatever first day of week is set.
        int beforeDay = calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        if (beforeDay == Calendar.SUNDAY) {
            for (int i = 0; i <= 6; i++) {
                // For i = 0 to 6 this steps from six days back to calendar's own day; dayCalendar
                // is a copy of calendar, so each day is read in the shown week's year.
                int day = dayOfYear - (6 - i);
                // Days before January 1 of calendar's year become zero bars instead of being read
                // from the previous year. A Sunday with dayOfYear 3 gives four zero bars (days -3
                // to 0), then reads days 1 to 3.
                if (day < 1) {
                    vals.add(new BarEntry(i + 1, 0f));
                } else {
                    float value = 0;
                    dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    // Here day lies between 1 and dayOfYear, so setting DAY_OF_YEAR keeps the
                    // clone inside the same year, at hour 0.
                    dayCalendar.set(Calendar.DAY_OF_YEAR, day);
                    ArrayList<FitRecord> listFit = DbQueries.loadOtherFits(context, fitType, dayCalendar, null);
                    if (listFit.size() == 0) {
                        value = 0;
                    } else {
                        for (int j = 0; j < listFit.size(); j++) {
                            float minutes = listFit.get(j).hour*60 + listFit.get(j).minute;
                            float metMinutes = minutes * AppUtils.getMetValue(listFit.get(j).type);
                            value += metMinutes;
                        }
                    }
                    vals.add(new BarEntry(i + 1, value));
                    if (maxValue < value) {
                        maxValue = value;
                    }
                }
            }
        } else {

            // days from Monday up to the given day
            beforeDay = beforeDay - 2;
            // After subtracting 2, Monday (2) gives 0 and one pass, while Saturday (7) gives 5 and
            // six passes. Each day is dayOfYear minus its distance back from the given day.
            for (int i = 0; i <= beforeDay; i++) {
                int day = dayOfYear - (beforeDay - i);
                if (day < 1) {
                    vals.add(new BarEntry(i + 1, 0f));
                } else {
                    float value = 0;
                    dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    dayCalendar.set(Calendar.DAY_OF_YEAR, day);
                    ArrayList<FitRecord> listFit = DbQueries.loadOtherFits(context, fitType, dayCalendar, null);
                    if (listFit.size() == 0) {
                        value = 0;
                    } else {
                        for (int j = 0; j < listFit.size(); j++) {
                            float minutes = listFit.get(j).hour*60 + listFit.get(j).minute;
                            float metMinutes = minutes * AppUtils.getMetValue(listFit.get(j).type);
                            value += metMinutes;
                        }
                    }
                    vals.add(new BarEntry(i + 1, value));
                    if (maxValue < value) {
                        maxValue = value;
                    }
                }
            }

            // Tops the list up to seven entries with zero-value bars, so the week always has seven
            // entries.
            if (vals.size() < 7) {
                for (int i = vals.size(); i < 7; i++) {
                    vals.add(new BarEntry(i, 0f));
                }
            }
        }
        // Runs only when some day had activity. A best day of 45 gives axisSteps 3, a 0 to 60 axis
        // and 4 labels.
        if (maxValue != 0) {
            int axisSteps = (int) maxValue / 20;
            if (maxValue % 20 != 0) {
                axisSteps++;
            }
            leftAxis.setAxisMaximum(axisSteps * 20);
            if (axisSteps + 1 < 7) {
                leftAxis.setLabelCount(axisSteps + 1, true);
            } else {
                leftAxis.setLabelCount(6, true);
            }
            leftAxis.setAxisMinimum(0f);
            leftAxis.setSpaceTop(10f);
        }
        WeekdayAxisFormatter weekdays = new WeekdayAxisFormatter(chart);

        // The range 0.5 to 7.5 centres seven bars at 1 to 7, and WeekdayAxisFormatter gives each
        // one its label.
        xAxis.setAxisMaximum(7.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(7, false);
        xAxis.setValueFormatter(weekdays);
        setOtherFitData(vals);

    }


    /**
     * Changes the filter for later loads only; nothing is redrawn until a load method runs.
     */
    public void setType(int type){
        fitType = type;
    }


}
