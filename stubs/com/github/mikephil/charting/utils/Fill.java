package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart's Fill: a bar fill that runs from startColor at the bar's base to endColor at its end. */
public class Fill {
    private final int mStartColor;
    private final int mEndColor;

    public Fill(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }
}
