package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Fill;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's BarDataSet: a series of bars, painted with its fills (one per bar, repeating) or its colour. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private List<Fill> mFills = new ArrayList<>();

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setFills(List<Fill> fills) {
        mFills = fills != null ? fills : new ArrayList<Fill>();
    }

    public List<Fill> getFills() {
        return mFills;
    }
}
