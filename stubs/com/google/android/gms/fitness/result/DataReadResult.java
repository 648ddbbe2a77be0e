package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

/** Stand-in for Google Fit's DataReadResult: what a history read found, as raw data sets and aggregate buckets. */
public class DataReadResult implements Result {
    private final List<DataSet> mDataSets;
    private final List<Bucket> mBuckets;
    private final Status mStatus;

    /** Made by the stand-in's history reads. */
    public DataReadResult(List<DataSet> dataSets, List<Bucket> buckets, Status status) {
        mDataSets = dataSets;
        mBuckets = buckets;
        mStatus = status;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
