/*
 * Compound view that inflates a layout holding an MPAndroidChart BarChart and styles it as a
 * fixed-range bar chart for one day's values. The constructor turns off dragging, scaling,
 * borders, the description and the right axis. That leaves a bottom x-axis and a left axis with
 * grid lines but no labels. setDayData feeds a list of BarEntry values, building the single data
 * set on the first call and replacing its values afterwards. It then redraws, with a rise
 * animation controlled by the animate field.
 */
package com.calsanix.health.chart;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.material.util.AppUtils;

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

import java.util.ArrayList;
import java.util.List;

public class ChartCustomDay extends RelativeLayout {

    public View view;
    public BarChart chart;
    public Resources resources;
    public Context context;
    public YAxis leftAxis;
    /**
     * When true, every setDayData call replays a 400 ms vertical animation; set it false before
     * calling to redraw without one.
     */
    public boolean animate = true;

    public ChartCustomDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        StepApp app = (StepApp) context.getApplicationContext();
        this.view = inflate(this.context, R.layout.chart_day_custom_view, this);
        this.chart = view.findViewById(R.id.bar_char_day);
        this.resources = this.context.getResources();
        this.chart.setBackgroundColor(resources.getColor(R.color.transparent));
        this.chart.setTouchEnabled(true);
        this.chart.setDragEnabled(false);
        this.chart.setScaleEnabled(false);
        this.chart.setDrawGridBackground(false);
        this.chart.setDrawBorders(false);
        this.chart.setPinchZoom(false);

        this.chart.getDescription().setEnabled(false);

        this.chart.setDrawBarShadow(false);
        this.chart.setDrawValueAboveBar(false);
        // Value labels are drawn only while the visible entry count stays below 24. The zero value
        // text size set in setDayData hides them anyway.
        this.chart.setMaxVisibleValueCount(24);

        XAxis xAxis = this.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole x positions, so with one entry per x index each
        // label lines up with a bar. At most about 8 labels are placed.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(8);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        xAxis.setTextSize(12f);

        xAxis.setTextColor(resources.getColor(R.color.tab_text_color_inactive));

        leftAxis = this.chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(true);
        // Forcing exactly 3 labels across the fixed 0 to 500 range puts grid lines at 0, 250 and
        // 500.
        leftAxis.setLabelCount(3,true);
        leftAxis.setSpaceTop(0f);
        leftAxis.setGridColor(resources.getColor(R.color.lineCharColorY));
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(resources.getColor(R.color.lineCharColorY));

        YAxis rightAxis = this.chart.getAxisRight();
        rightAxis.setEnabled(false);

        // A fixed maximum gives every day the same scale, whatever its data.
        leftAxis.setAxisMaximum(500f);
        leftAxis.setAxisMinimum(0f);

        // legend is kept but sized to nothing
        Legend legend = this.chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(0f);
        legend.setTextSize(0f);
        legend.setXEntrySpace(0f);
    }


    public void setDayData(List<BarEntry> listEntries) {
        Log.d("slc_chart","setDayData");
        // Later calls reuse the first data set, keeping the fill, bar width and text settings from
        // the first call and changing only the entries. Both notify calls are needed: the data
        // recomputes its bounds and the chart its axes.
        if ((this.chart.getData() != null) && (this.chart.getData().getDataSetCount() > 0)) {
            BarDataSet set = (BarDataSet) this.chart.getData().getDataSetByIndex(0);
            set.setValues(listEntries);
            this.chart.getData().notifyDataChanged();
            this.chart.notifyDataSetChanged();
        } else {
            BarDataSet set = new BarDataSet(listEntries, " ");
            set.setDrawIcons(false);
            // Start and end colours are the same themed colour, so the gradient fill paints solid
            // bars.
            int startColor = AppUtils.getThemedColor(this.context,0);
            int endColor = AppUtils.getThemedColor(this.context,0);
            List<Fill> fills = new ArrayList<>();
            fills.add(new Fill(startColor, endColor));
            set.setFills(fills);

            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData barData = new BarData(dataSets);
            barData.setValueTextSize(0f);
            // A bar width of 0.8 x units leaves a 0.2 gap between bars placed one unit apart.
            barData.setBarWidth(0.8f);
            this.chart.setData(barData);
        }
        // Schedules a redraw after either branch, so both new and replaced data appear.
        this.chart.invalidate();
        if (animate) {
            this.chart.animateY(400);
        }
    }
}
