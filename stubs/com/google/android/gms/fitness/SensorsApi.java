package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.result.DataSourcesResult;

/** Stand-in for Google Fit's SensorsApi (used through a GoogleApiClient holding Fitness.SENSORS_API): finds data sources, adds and removes live listeners. */
public interface SensorsApi {

    PendingResult<DataSourcesResult> findDataSources(GoogleApiClient client, DataSourcesRequest request);

    PendingResult<Status> add(GoogleApiClient client, SensorRequest request, OnDataPointListener listener);

    PendingResult<Status> remove(GoogleApiClient client, OnDataPointListener listener);
}
