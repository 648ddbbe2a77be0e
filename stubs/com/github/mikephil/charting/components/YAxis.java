package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's YAxis: a vertical axis; where the app fixes no bound, the range is the
 * data's with a space (percent of the range) above and below, and a zero line can be drawn.
 */
public class YAxis extends AxisBase {
    private float mSpacePercentTop = 10f;
    private float mSpacePercentBottom = 10f;
    private boolean mDrawZeroLine;
    private int mZeroLineColor = Color.GRAY;

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        float range = Math.abs(mAxisMaximum - mAxisMinimum);
        if (!isCustomAxisMin()) {
            mAxisMinimum -= range / 100f * mSpacePercentBottom;
        }
        if (!isCustomAxisMax()) {
            mAxisMaximum += range / 100f * mSpacePercentTop;
        }
    }
}
