/*
 * Stores the bar-shadow and maximum-visible-value-count settings but never reads them, whereas
 * MPAndroidChart draws bar shadows and hides value labels beyond that count.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Fill;

/**
 * Stand-in for MPAndroidChart's BarChart: draws each entry as a bar of the data's bar width, from zero
 * to its value, painted with its data set's fills (or colour), between the axes BarLineChartBase draws.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private int mMaxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Where value labels would go; the stand-in draws no value labels (the app sets their size to 0). */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    /**
     * Always pads the x range by half a bar width, which MPAndroidChart does only after
     * setFitBars(true).
     */
    @Override
    protected void calcMinMax() {
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        float zero = toPixelY(Math.max(mAxisLeft.getAxisMinimum(), Math.min(0f, mAxisLeft.getAxisMaximum())));
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet iSet : mData.getDataSets()) {
            BarDataSet set = (BarDataSet) iSet;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixelX(e.getX() - half);
                float right = toPixelX(e.getX() + half);
                float end = toPixelY(e.getY());
                if (set.getFills().isEmpty()) {
                    mPaint.setShader(null);
                    mPaint.setColor(set.getColor());
                } else {
                    Fill fill = set.getFills().get(i % set.getFills().size());
                    mPaint.setShader(new LinearGradient(0, zero, 0, end, fill.getStartColor(), fill.getEndColor(),
                            Shader.TileMode.CLAMP));
                }
                canvas.drawRect(left, Math.min(zero, end), right, Math.max(zero, end), mPaint);
            }
        }
        mPaint.setShader(null);
    }
}
