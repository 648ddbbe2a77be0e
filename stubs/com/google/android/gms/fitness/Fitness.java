package com.google.android.gms.fitness;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.DataSourcesResult;

import java.util.Collections;

/**
 * Stand-in for Google Fit's Fitness entry point (Google Fit is a server): history reads, data source
 * lookups and sensor listeners answer from the data points put into the stand-in through
 * putDataPoint, none by default. The APIs work with the served GoogleApiClient.
 */
public class Fitness {
    public static final Api<Api.ApiOptions.NoOptions> SENSORS_API = FitApiClient.api("Fitness.SENSORS_API");
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = FitApiClient.api("Fitness.HISTORY_API");

    public static final SensorsApi SensorsApi = new SensorsApi() {
        @Override
        public PendingResult<DataSourcesResult> findDataSources(GoogleApiClient client, final DataSourcesRequest request) {
            return client.enqueue(new Call<DataSourcesResult>(SENSORS_API, client) {
                @Override
                protected void doExecute(FitApiClient fitClient) {
                    // Only sources made by putDataPoint are found. No device sensors are listed,
                    // as Google Fit would list them.
                    setResult(new DataSourcesResult(FitStore.findDataSources(request), Status.RESULT_SUCCESS));
                }

                @Override
                protected DataSourcesResult createFailedResult(Status status) {
                    return new DataSourcesResult(Collections.<DataSource>emptyList(), status);
                }
            });
        }

        @Override
        public PendingResult<Status> add(GoogleApiClient client, final SensorRequest request, final OnDataPointListener listener) {
            return client.enqueue(new Call<Status>(SENSORS_API, client) {
                @Override
                protected void doExecute(FitApiClient fitClient) {
                    FitStore.addListener(request, listener);
                    setResult(Status.RESULT_SUCCESS);
                }

                @Override
                protected Status createFailedResult(Status status) {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> remove(GoogleApiClient client, final OnDataPointListener listener) {
            return client.enqueue(new Call<Status>(SENSORS_API, client) {
                @Override
                protected void doExecute(FitApiClient fitClient) {
                    FitStore.removeListener(listener);
                    setResult(Status.RESULT_SUCCESS);
                }

                @Override
                protected Status createFailedResult(Status status) {
                    return status;
                }
            });
        }
    };

    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<DataReadResult> readData(GoogleApiClient client, final DataReadRequest request) {
            return client.enqueue(new Call<DataReadResult>(HISTORY_API, client) {
                @Override
                protected void doExecute(FitApiClient fitClient) {
                    setResult(FitStore.read(request));
                }

                @Override
                protected DataReadResult createFailedResult(Status status) {
                    return new DataReadResult(Collections.emptyList(), Collections.emptyList(), status);
                }
            });
        }
    };

    private Fitness() {
    }

    /**
     * The stand-in's feed: puts one data point of dataType, over [startTimeMillis, endTimeMillis], with
     * value in the type's field (an int for steps, a float for height in metres and weight in kg). Reads
     * see it from then on, and sensor listeners added for its type hear it on the main looper. Only a
     * test or a run calls this.
     */
    public static DataPoint putDataPoint(DataType dataType, long startTimeMillis, long endTimeMillis, Number value) {
        return FitStore.put(dataType, startTimeMillis, endTimeMillis, value);
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        // Context and account are ignored, so reads need no sign-in or granted scopes here. Google
        // Fit fails without them.
        return new HistoryClient();
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return new RecordingClient();
    }

    /** A SensorsApi or HistoryApi call, run by the served GoogleApiClient once it is connected. */
    private abstract static class Call<R extends com.google.android.gms.common.api.Result>
            extends BaseImplementation.ApiMethodImpl<R, FitApiClient> {

        Call(Api<?> api, GoogleApiClient client) {
            super(api, client);
        }

        @Override
        protected abstract void doExecute(FitApiClient fitClient) throws RemoteException;
    }
}
