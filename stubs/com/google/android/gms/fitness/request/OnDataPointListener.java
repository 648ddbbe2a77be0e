package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;

/** Stand-in for Google Fit's OnDataPointListener: hears each new data point of a sensor it was added for. */
public interface OnDataPointListener {

    void onDataPoint(DataPoint dataPoint);
}
