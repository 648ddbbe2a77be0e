package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSource;

import java.util.List;

/** Stand-in for Google Fit's DataSourcesResult: the data sources a SensorsApi lookup found. */
public class DataSourcesResult implements Result {
    private final List<DataSource> mDataSources;
    private final Status mStatus;

    /** Made by the stand-in's SensorsApi. */
    public DataSourcesResult(List<DataSource> dataSources, Status status) {
        mDataSources = dataSources;
        mStatus = status;
    }

    public List<DataSource> getDataSources() {
        return mDataSources;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
