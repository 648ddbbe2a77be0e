package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description: the chart's description label, which the app only turns off. */
public class Description extends ComponentBase {
}
