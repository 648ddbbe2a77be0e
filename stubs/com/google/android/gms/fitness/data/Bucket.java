package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Stand-in for Google Fit's Bucket: the aggregated data sets of one time interval of an aggregate read. */
public class Bucket {
    private final long mStartMillis;
    private final long mEndMillis;
    private final List<DataSet> mDataSets;

    /** Made by the stand-in's history reads. */
    public Bucket(long startTimeMillis, long endTimeMillis, List<DataSet> dataSets) {
        mStartMillis = startTimeMillis;
        mEndMillis = endTimeMillis;
        mDataSets = dataSets;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
