/*
 * Shows body weight as a bar chart inside a RelativeLayout, with one bar per day of a month, per
 * day of a week, or per month of a year. The constructor inflates the layout, finds the BarChart
 * and fixes its look. Each load method reads readings through DbQueries or the content provider
 * and scales them by 2.20462 when the USER_UNIT_IS_MILE preference is true, which is the default.
 * It then sizes the left axis from the largest value, sets the x-axis range and formatter, and
 * passes the entries to setWeightData. setWeightData either puts the values into the chart's
 * existing data set or builds the first one, then redraws.
 */
package com.calsanix.health.slcweight;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.prefs.PreferenceStore;
import app.drink.ui.chart.IntAxisFormatter;
import app.drink.ui.chart.MonthAxisFormatter;
import app.drink.ui.chart.WeekdayAxisFormatter;
import app.model.Measurement;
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

/**
 * A custom view that can be declared in XML, since layout inflation calls the two-argument
 * constructor.
 */
public class ChartWeight extends RelativeLayout {
    public Context context;
    public Resources resources;

    /**
     * Set once in the constructor from the inflated layout; every load call and setWeightData draw
     * into this same chart.
     */
    public BarChart chart;

    /**
     * Kept as fields so each load call can resize the y-axis and replace the x-axis range and
     * formatter on the same chart.
     */
    public YAxis leftAxis;
    public View chartView;
    public XAxis xAxis;

    public ChartWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        chartView = inflate(this.context, R.layout.chart_drink_view, this);
        chart = chartView.findViewById(R.id.bar_char_drink);
        resources = this.context.getResources();
        chart.setBackgroundColor(resources.getColor(R.color.transparent));

        // touch gestures
        chart.setTouchEnabled(true);

        // Touch stays enabled so taps still reach the chart, but dragging, scaling and pinch zoom
        // are off, so the bars stay fixed in place.
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);

        chart.setPinchZoom(false);

        // no description text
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
        // Starting y-axis setup only; each load method later replaces the label count, the space
        // on top and the maximum.
        leftAxis.setLabelCount(5,true);
        leftAxis.setSpaceTop(0f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGridColor(resources.getColor(R.color.lineCharColorY));
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(resources.getColor(R.color.lineCharColorY));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        // The top of 500 holds only until the first load call, which replaces it with a maximum
        // rounded to a multiple of 20.
        leftAxis.setAxisMaximum(500f);
        leftAxis.setAxisMinimum(0f);
        // The theme is read only here, so theme 0 gives black axis text, any other value gives
        // white, and a later theme change does not recolor the axes.
        if(MainActivityStep.currentTheme == 0){
            xAxis.setTextColor(resources.getColor(R.color.black));
            leftAxis.setTextColor(resources.getColor(R.color.black));
        }else {
            xAxis.setTextColor(resources.getColor(R.color.white));
            leftAxis.setTextColor(resources.getColor(R.color.white));
        }

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        // With zero form size, text size and entry space, the legend takes no visible room even
        // though it stays enabled.
        legend.setFormSize(0f);
        legend.setTextSize(0f);
        legend.setXEntrySpace(0f);
    }

    /**
     * Fills one bar per day of time's month at x = 1 through the last day. time itself is changed
     * and ends on the month's last day at hour 0, so a caller that reuses it sees that change.
     */
    public void loadMonthData(Calendar time, boolean isAdd) {
        PreferenceStore.PrefKey unitKey = PreferenceStore.PrefKey.USER_UNIT_IS_MILE;

        List<BarEntry> values = new ArrayList<>();

        float maxValue = 0;
        // The starting maximum is a floor for the y-axis, 120 when the preference is true and 60
        // otherwise, so the axis never shrinks below that even when every day reads low.
        if (PreferenceStore.getInstance().preferences.getBoolean(unitKey.name(), true)) {
            maxValue = 60f * 2;
        } else {
            maxValue = 60f;
        }
        for (int i = 1; i <= time.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            time.set(Calendar.DAY_OF_MONTH, i);
            time.set(Calendar.HOUR_OF_DAY, 0);

            Measurement weight = DbQueries.loadDayWeight(context, time, null);
            float val = weight.value;
            // Example: a reading of 70 becomes about 154.3 when the preference is true, maxValue
            // becomes 154.3, and the axis top later rounds up to 160.
            if (PreferenceStore.getInstance().preferences.getBoolean(unitKey.name(), true)) {

                // kg to lb
                val = weight.value * 2.20462f;
                values.add(new BarEntry(i, val));
            } else {

                values.add(new BarEntry(i, val));
            }

            if (maxValue < val) {
                maxValue = val;
            }

        }

        // maxValue starts at 120 (lb) or 60 (kg), so it is never 0 here and this block always runs.
        // The axis top is rounded up to a multiple of 20. For example, 133 gives 133 / 20 = 6 with
        // a remainder, so axisSteps becomes 7 and the top is 140.
        if (maxValue != 0) {
            // round the axis maximum up to a multiple of 20
            int axisSteps = (int) maxValue / 20;
            if (maxValue % 20 != 0) {
                axisSteps++;
            }
            leftAxis.setAxisMaximum(axisSteps * 20);
            // There is one label per 20-unit step plus the zero label, capped at 6. A top of 140
            // has axisSteps = 7, so it gets 6 labels. A top of 60 has axisSteps = 3, so it gets 4
            // labels, at 0, 20, 40 and 60.
            int labelCount = 5;
            if (axisSteps + 1 < 7) {
                labelCount = axisSteps + 1;
            } else {
                labelCount = 6;
            }
            leftAxis.setLabelCount(labelCount, true);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setSpaceTop(10f);
        }
        IntAxisFormatter formatter = new IntAxisFormatter(chart);
        // Bars sit at x = 1 through the last day, so the half-unit margins keep both end bars
        // fully inside the chart; a 31-day month spans 0.5 to 31.5.
        xAxis.setAxisMaximum(time.getActualMaximum(Calendar.DAY_OF_MONTH) + 0.5f);
        xAxis.setAxisMinimum(0.5f);
        // Six labels are requested but not forced, so the library spreads them over the days.
        xAxis.setLabelCount(6, false);
        xAxis.setValueFormatter(formatter);

        setWeightData(values);



    }

    /**
     * Fills seven bars at x = 1 to 7 for the week around time. Unlike the month and year loads it
     * works on a clone, so the caller's time is unchanged.
     */
    public void loadWeekData(Calendar time, boolean isAdd) {
        PreferenceStore.PrefKey unitKey = PreferenceStore.PrefKey.USER_UNIT_IS_MILE;
        // A copy of time, so each day is read in the shown week's year.
        Calendar dayCalendar = (Calendar) time.clone();

        List<BarEntry> values = new ArrayList<>();

        float maxValue = 0;
        if (PreferenceStore.getInstance().preferences.getBoolean(unitKey.name(), true)) {
            maxValue = 60f * 2;
        } else {
            maxValue = 60f;
        }
        int dayOfWeek = time.get(Calendar.DAY_OF_WEEK);
        int dayOfYear = time.get(Calendar.DAY_OF_YEAR);
        // Calendar numbers Sunday as 1, so this branch treats Sunday as the week's last day and
        // loads the six days before it plus Sunday. Example: a Sunday on day 100 loads days 94 to
        // 100 as bars 1 to 7.
        if (dayOfWeek == 1) {
//               first day to today
            for (int i = 0; i <= 6; i++) {
                int day = dayOfYear - (6 - i);
                // Days before 1 January of the week's year are not looked up and get a zero bar
                // instead.
                if (day < 1) {
                    values.add(new BarEntry(i + 1, 0));
                } else {

                    // dayCalendar is reused for each day and set to midnight of the day being read.
                    dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    dayCalendar.set(Calendar.DAY_OF_YEAR, day);
                    Measurement weight = DbQueries.loadDayWeight(context, dayCalendar, null);
                    float val = weight.value;

                    if (PreferenceStore.getInstance().preferences.getBoolean(unitKey.name(), true)) {
                        val = weight.value * 2.20462f;
                        values.add(new BarEntry(i + 1, val));
                    } else {

                        values.add(new BarEntry(i + 1, val));
                    }

                    if (maxValue < val) {
                        maxValue = val;
                    }


                }

            }

        } else {
            // On other days only Monday through today are loaded. On a Wednesday, dayOfWeek = 4, so
            // i runs from 0 to 2 and covers dayOfYear - 2 through dayOfYear.
            for (int i = 0; i <= dayOfWeek - 2; i++) {
                int day = dayOfYear - (dayOfWeek - 2 - i);
                if (day < 1) {
                    values.add(new BarEntry(i + 1, 0));
                } else {

                    dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    dayCalendar.set(Calendar.DAY_OF_YEAR, day);
                    Measurement weight = DbQueries.loadDayWeight(context, dayCalendar, null);
                    float val = weight.value;

                    if (PreferenceStore.getInstance().preferences.getBoolean(unitKey.name(), true)) {
                        val = weight.value * 2.20462f;
                        values.add(new BarEntry(i + 1, val));
                    } else {

                        values.add(new BarEntry(i + 1, val));
                    }

                    if (maxValue < val) {
                        maxValue = val;
                    }

                }

            }
            // Days after today get zero bars. On a Monday only bar 1 is loaded, and bars 2 to 7
            // are added here as zeros.
            if (values.size() < 7) {
                for (int i = values.size(); i < 7; i++) {
                    values.add(new BarEntry(i + 1, 0));

                }
            }

        }


        // Same rounding as the month view. Example: with the preference false and a peak of 75.3,
        // 75 / 20 gives 3 steps, the remainder adds one, the top is 80 and there are 5 labels.
        if (maxValue != 0) {
            int axisSteps = (int) maxValue / 20;
            if (maxValue % 20 != 0) {
                axisSteps++;
            }
            leftAxis.setAxisMaximum(axisSteps * 20);
            int labelCount = 5;
            if (axisSteps + 1 < 7) {
                labelCount = axisSteps + 1;
            } else {
                labelCount = 6;
            }
            leftAxis.setLabelCount(labelCount, true);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setSpaceTop(10f);
        }

        WeekdayAxisFormatter formatter = new WeekdayAxisFormatter(chart);
        // Bars sit at x = 1 to 7, so the range 0.5 to 7.5 leaves a half-unit margin at each end.
        xAxis.setAxisMaximum(7.5f);
        xAxis.setAxisMinimum(0.5f);
        xAxis.setLabelCount(7, false);
        xAxis.setValueFormatter(formatter);

        setWeightData(values);
    }

    /**
     * Builds twelve bars, one per month of time's year, each holding that month's average reading.
     * time is changed and is left on 31 December at hour 0.
     */
    public void loadYearData(Calendar time, boolean isAdd) {
        PreferenceStore.PrefKey unitKey = PreferenceStore.PrefKey.USER_UNIT_IS_MILE;

        List<BarEntry> values = new ArrayList<>();

        float maxValue = 0;
        if (PreferenceStore.getInstance().preferences.getBoolean(unitKey.name(), true)) {
            maxValue = 60f * 2;
        } else {
            maxValue = 60f;
        }
        // i is the zero-based Calendar month, and its bar goes at x = i + 1.
        for (int i = 0; i <= 11; i++) {
            time.set(Calendar.MONTH, i);
            time.set(Calendar.DAY_OF_MONTH, 1);
            time.set(Calendar.HOUR_OF_DAY, 0);


            ArrayList<Measurement> weights = new ArrayList<>();
            try {
                // day-of-year range covering the whole month
                time.set(Calendar.DAY_OF_MONTH, 1);
                // Example: in a non-leap year March gives firstDay 60 and lastDay 90, so the query
                // matches rows of the same year whose stored day of year lies from 60 to 90.
                String firstDay = String.valueOf(time.get(Calendar.DAY_OF_YEAR));
                time.set(Calendar.DAY_OF_MONTH, time.getActualMaximum(Calendar.DAY_OF_MONTH));
                String lastDay = String.valueOf(time.get(Calendar.DAY_OF_YEAR));
                // The three strings fill the ? placeholders in order: year, first day, last day.
                String[] selectionArgs = {String.valueOf(time.get(Calendar.YEAR)), firstDay, lastDay};
                Cursor cursor = context.getContentResolver()
                        .query(AppProvider.CONTENT_URI, null,
                        "timeWeightYear=? AND timeWeightDayOfYear>=? AND timeWeightDayOfYear<=? ", selectionArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Each row is read by column name, so the provider's rows must carry
                        // weightValue, timeWeightDayOfYear and timeWeightYear.
                        weights.add(new Measurement(cursor.getFloat(cursor.getColumnIndex("weightValue")),
                                cursor.getInt(cursor.getColumnIndex("timeWeightDayOfYear")),
                                cursor.getInt(cursor.getColumnIndex("timeWeightYear"))));
                    }
                    cursor.close();
                }
                Log.d("slc_weight_get_m", "w size = " + weights.size() + " time = " + time.get(Calendar.MONTH));
            } catch (Exception e) {
                e.printStackTrace();
            }
            float sum = 0f;
            if (weights.size() == 0) {
                values.add(new BarEntry(i + 1, 0));

            } else {
                for (int j = 0; j < weights.size(); j++) {

                    sum = sum + weights.get(j).value;

                }

                // Scaling the sum before dividing gives the same average as scaling each reading.
                // Example: 70, 71 and 72 sum to 213, become about 469.6, and average about 156.5,
                // so the axis top becomes 160 with 6 labels.
                if (PreferenceStore.getInstance().preferences.getBoolean(unitKey.name(), true)) {

                    sum = sum * 2.20462f;
                }
                float averageValue = (sum / weights.size());
                values.add(new BarEntry(i + 1, sum / weights.size()));

                if (maxValue < averageValue) {
                    maxValue = averageValue;
                }
            }
        }


        if (maxValue != 0) {
            int axisSteps = (int) maxValue / 20;
            if (maxValue % 20 != 0) {
                axisSteps++;
            }
            leftAxis.setAxisMaximum(axisSteps * 20);
            int labelCount = 5;
            if (axisSteps + 1 < 7) {
                labelCount = axisSteps + 1;
            } else {
                labelCount = 6;
            }
            leftAxis.setLabelCount(labelCount, true);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setSpaceTop(10f);
        }

        MonthAxisFormatter formatter = new MonthAxisFormatter(chart);
        xAxis.setAxisMaximum(12.5f);
        xAxis.setAxisMinimum(0.5f);
        // Twelve labels, one per month, are requested but not forced.
        xAxis.setLabelCount(12, false);
        xAxis.setValueFormatter(formatter);

        setWeightData(values);

    }


    /**
     * Reuses the chart's first data set when one exists, so the fill and bar width set on the
     * first call stay in effect and only the values change. Otherwise it builds that data set. In
     * both cases invalidate then redraws.
     */
    private void setWeightData(List<BarEntry> values) {

        Log.d("slc_chart", "setDayData");
        BarDataSet dataSet;


        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setValues(values);
            // After setValues, both the data and the chart are notified so ranges and axes are
            // recomputed before the redraw.
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            dataSet = new BarDataSet(values, " ");

            dataSet.setDrawIcons(false);

            int startColor = this.context.getResources().getColor(R.color.drink_main_color);
            // The start and end colors come from the same resource, so the fill draws as one solid
            // color.
            int endColor = this.context.getResources().getColor(R.color.drink_main_color);
            List<Fill> fills = new ArrayList<>();
            fills.add(new Fill(startColor, endColor));
            dataSet.setFills(fills);
            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            BarData data = new BarData(dataSets);
            // A value text size of 0 hides the numbers on the bars, and a width of 0.5 fills half
            // of each one-unit slot.
            data.setValueTextSize(0f);
            data.setBarWidth(0.5f);
            chart.setData(data);
        }
        chart.invalidate();

    }
}
