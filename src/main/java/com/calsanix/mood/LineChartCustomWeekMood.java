/*
 * Plots the average mood of each of the seven days ending on a given date as a filled line chart,
 * with one point and one day-name label per day. loadWeekMoods queries each day, averages its
 * moodValue fields into entries and picks each point's drawable. showWeek then passes entries to
 * setData and writes the weekday labels, so loadWeekMoods must run first or entries is null.
 * Tapping a point stores its x in selectedIndex, reloads from the saved calendar and redraws
 * without animation, so the tapped point takes the selected drawable instead of today's.
 */
package com.calsanix.mood;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ui.material.util.AppUtils;
import app.storage.DbQueries;
import app.mood.MoodTimestamp;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.ArrayList;
import java.util.Calendar;

public class LineChartCustomWeekMood extends RelativeLayout implements OnChartValueSelectedListener {
    /**
     * setData reads this to decide whether to play the 400 ms vertical animation, and showWeek
     * sets it on every call.
     */
    public boolean animate;
    public LineChart chart;
    public Calendar calendar;
    public View rootView;
    public Context context;
    /**
     * A value of -1 means nothing has been tapped, and then today's point is drawn as selected.
     * Otherwise it holds the x of the tapped entry, which is compared with each day of the year.
     */
    public int selectedIndex;
    /**
     * Each loadWeekMoods call rebuilds this list from empty, with x values from today's day of the
     * year minus 6 up to today.
     */
    public ArrayList<Entry> entries;
    public Resources resources;
    public ConstraintLayout container;
    public YAxis leftAxis;

    public LineChartCustomWeekMood(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedIndex = -1;
        animate = true;
        this.context = context;
        this.rootView = RelativeLayout.inflate(this.context, R.layout.line_chart_custom_view, this);
        this.calendar = Calendar.getInstance();
        this.container = this.rootView.findViewById(R.id.container);
        this.chart = this.rootView.findViewById(R.id.line_chart);
        this.resources = this.context.getResources();
        this.chart.setBackgroundColor(resources.getColor(R.color.transparent));
        this.chart.setTouchEnabled(true);
        this.chart.setDragEnabled(false);
        this.chart.setScaleEnabled(false);
        this.chart.setDrawGridBackground(false);
        this.chart.setDrawBorders(false);
        this.chart.setPinchZoom(false);
        this.chart.getDescription().setEnabled(false);
        AxisBase xAxis = this.chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        this.leftAxis = this.chart.getAxisLeft();
        this.leftAxis.setDrawAxisLine(false);
        this.leftAxis.setDrawLabels(false);
        this.leftAxis.setDrawGridLines(false);
        this.leftAxis.setLabelCount(6, true);
        this.leftAxis.setSpaceTop(0.0f);
        this.leftAxis.setGridColor(this.resources.getColor(R.color.lineCharColorY));
        this.leftAxis.setDrawZeroLine(true);
        this.leftAxis.setZeroLineColor(this.resources.getColor(R.color.lineCharColorY));
        this.chart.getAxisRight().setEnabled(false);
        // The fixed range from 0.5 to 5.5 stops the axis rescaling with the data, and empty days
        // are plotted at 3, its middle.
        this.leftAxis.setAxisMaximum(5.5f);
        this.leftAxis.setAxisMinimum(0.5f);
        this.chart.getLegend().setForm(Legend.LegendForm.LINE);
        this.chart.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        this.selectedIndex = (int) entry.getX();
        // Clearing the library's own highlight leaves the selected drawable as the only mark of
        // the tapped point.
        this.chart.highlightValue(null);
        // The saved calendar is reused so that the same seven days are reloaded.
        loadWeekMoods(this.calendar);
        showWeek(false);
    }

    @Override
    public void onNothingSelected() {
    }

    private void setData(ArrayList<Entry> values) {
        Log.d("slc_chart", "setWeekData");
        // The data set is built once. Later calls only swap its values and notify the data set,
        // the data and the chart so that ranges are recomputed.
        if (this.chart.getData() == null || this.chart.getData().getDataSetCount() <= 0) {
            LineDataSet lineDataSet = new LineDataSet(values, "");
            lineDataSet.setDrawIcons(true);
            lineDataSet.setColor(AppUtils.getThemedColor(this.context, 1));
            lineDataSet.setCircleColor(AppUtils.getThemedColor(this.context, 1));
            lineDataSet.setLineWidth(2.0f);
            lineDataSet.setCircleRadius(6f);
            lineDataSet.setFormLineWidth(0.0f);
            lineDataSet.setValueTextSize(0.0f);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet iLineDataSet, LineDataProvider lineDataProvider) {
                    // Filling down to the axis minimum, 0.5, shades the whole area under the line
                    // down to the chart's bottom.
                    return LineChartCustomWeekMood.this.chart.getAxisLeft().getAxisMinimum();
                }
            });
            int sdkInt = Utils.getSDKInt();
            // Drawable fills are used only from API 18; older devices get a plain black fill.
            if (sdkInt >= 18) {
                int fillDrawable;
                // Theme 0 gets the red fade and any other theme gets the dark fade.
                if (MainActivityStep.currentTheme == 0) {
                    fillDrawable = R.drawable.fade_red;
                } else {
                    fillDrawable = R.drawable.fade_chart_dark;
                }
                lineDataSet.setFillDrawable(ContextCompat.getDrawable(this.context, fillDrawable));
            } else {
                lineDataSet.setFillColor(Color.BLACK);
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            LineData lineData = new LineData(dataSets);
            this.chart.setData(lineData);
            // A new LineDataSet starts in LINEAR mode, so this toggle makes the fresh line a cubic
            // curve. It runs only when the set is created.
            for (ILineDataSet iLineDataSet : this.chart.getData().getDataSets()) {
                LineDataSet lineSet = (LineDataSet) iLineDataSet;
                if (lineSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    lineSet.setMode(LineDataSet.Mode.LINEAR);
                } else {
                    lineSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                }
            }
        } else {
            LineDataSet existingSet = (LineDataSet) this.chart.getData().getDataSetByIndex(0);
            existingSet.setValues(values);
            existingSet.notifyDataSetChanged();
            this.chart.getData().notifyDataChanged();
            this.chart.notifyDataSetChanged();
        }
        // The redraw runs for both new and updated data.
        this.chart.invalidate();
        if (this.animate) {
            this.chart.animateY(400);
        }
    }

    public boolean loadWeekMoods(Calendar calendar) {
        // A copy is kept for the reload on a tap, as the loop below moves calendar to December.
        this.calendar = (Calendar) calendar.clone();
        // The day of year and the year are read before the loop can change calendar.
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        this.entries = new ArrayList<>();
        // The loop makes seven passes, from today minus 6 to today; for day 100, x runs from 94 to
        // 100.
        for (int day = today - 6; day <= today; day++) {
            int dayOfYear;
            if (day <= 0) {
                // Days before January 1st are taken from December of the previous year
                calendar.set(Calendar.YEAR, year - 1);
                // December's maximum day of the year plus day gives the real date, so 0 maps to
                // 31 December.
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                // For example, on 3 January, day -3 in a previous year of 365 days becomes 362,
                // which is 28 December.
                dayOfYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR) + day;
            } else {
                // Positive days are set on a fresh calendar for the current time, so they take the
                // current year.
                calendar = Calendar.getInstance();
                dayOfYear = day;
            }
            calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
            ArrayList<MoodTimestamp> loadMoods = DbQueries.loadMoods(getContext(), calendar, null);
            StringBuilder builder = new StringBuilder("moodsize ");
            builder.append(loadMoods.size());
            Log.d("slc_LineMood", builder.toString());
            float sum = 0.0f;
            for (int index = 0; index < loadMoods.size(); index++) {
                sum += loadMoods.get(index).moodValue;
            }
            if (loadMoods.size() != 0) {
                // The point is the mean of the day's moodValue fields, so moods of 4 and 5 plot at
                // 4.5.
                float average = sum / loadMoods.size();
                // A point is drawn as selected when its day of year equals selectedIndex, or, when
                // nothing has been tapped, when it is today.
                if (dayOfYear != this.selectedIndex && (this.selectedIndex != -1 || dayOfYear != today)) {
                    this.entries.add(new Entry(day, average, getResources().getDrawable(R.drawable.circle_dot_chart)));
                } else {
                    Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.circle_dot_chart_selected);
                    // Theme 1 turns the selected dot white, recolouring it in the way that suits
                    // the drawable type that was loaded.
                    if (MainActivityStep.currentTheme == 1) {
                        if (drawable instanceof ShapeDrawable) {
                            ((ShapeDrawable) drawable).getPaint().setColor(ContextCompat.getColor(this.context, R.color.white));
                        } else if (drawable instanceof GradientDrawable) {
                            ((GradientDrawable) drawable).setColor(ContextCompat.getColor(this.context, R.color.white));
                        } else if (drawable instanceof ColorDrawable) {
                            ((ColorDrawable) drawable).setColor(ContextCompat.getColor(this.context, R.color.white));
                        }
                    }
                    this.entries.add(new Entry(day, average, drawable));
                }
            } else if (dayOfYear != this.selectedIndex && (this.selectedIndex != -1 || dayOfYear != today)) {
                // Days with no moods still get a gray point at 3, so the line keeps seven points.
                this.entries.add(new Entry(day, 3.0f, getResources().getDrawable(R.drawable.mood_gray)));
            } else {
                Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.circle_dot_chart_selected);
                if (MainActivityStep.currentTheme == 1) {
                    if (drawable instanceof ShapeDrawable) {
                        ((ShapeDrawable) drawable).getPaint().setColor(ContextCompat.getColor(this.context, R.color.white));
                    } else if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setColor(ContextCompat.getColor(this.context, R.color.white));
                    } else if (drawable instanceof ColorDrawable) {
                        ((ColorDrawable) drawable).setColor(ContextCompat.getColor(this.context, R.color.white));
                    }
                }
                this.entries.add(new Entry(day, 3.0f, drawable));
            }
        }
        // The result is true on every path.
        return true;
    }

    public void showWeek(boolean animate) {
        this.animate = animate;
        setData(this.entries);
        // DAY_OF_WEEK runs 1..7 and is used as an index from 1.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String[] stringArray = getResources().getStringArray(R.array.day_of_week);
        // Labels are written from the last child back to child 1, starting with today's weekday
        // and stepping back with a wrap from 1 to 7, and child 0 is left alone. On a Tuesday
        // (value 3) the last child gets array index 2, then 1, 0, 6 and so on. The labels follow
        // the current date, not the calendar given to loadWeekMoods.
        for (int childIndex = this.container.getChildCount() - 1; childIndex >= 1; childIndex--) {
            ((TextView) this.container.getChildAt(childIndex)).setText(stringArray[dayOfWeek - 1]);
            dayOfWeek--;
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }
        }
    }
}
