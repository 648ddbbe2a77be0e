package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Response;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

/** Stand-in for Google Fit's DataReadResponse: the HistoryClient's answer, wrapping a DataReadResult. */
public class DataReadResponse extends Response<DataReadResult> {

    public List<DataSet> getDataSets() {
        return getResult().getDataSets();
    }

    public List<Bucket> getBuckets() {
        return getResult().getBuckets();
    }
}
