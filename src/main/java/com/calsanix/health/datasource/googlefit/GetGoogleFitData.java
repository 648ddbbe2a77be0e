/*
 * Connects to Google Fit when the activity starts, shows live cumulative step readings in a text
 * view and logs daily step totals for the past week. onCreate builds the API client and onStart
 * connects it. On success, onConnected looks up raw step count sources, registers this activity as
 * a sensor listener for each match, and starts a background history read. On failure with a
 * resolution, the sign-in flow is launched with request code 1, and onActivityResult reconnects
 * when it returns RESULT_OK. The authInProgress flag is shared by those two callbacks and survives
 * recreation, and onStop removes the listener and disconnects.
 */
package com.calsanix.health.datasource.googlefit;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import app.googlefit.GoogleFitCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.calsanix.health.R;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class GetGoogleFitData extends AppCompatActivity implements OnDataPointListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final int ZERO_INDEX = 0;

    public TextView stepView;
    public GoogleApiClient apiClient;
    /**
     * Set true in onConnectionFailed before any resolution is launched and cleared when a result
     * for request code 1 arrives; while it is true, further connection failures are only logged,
     * so no second sign-in flow starts.
     */
    public boolean authInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_googlefit_data_ac);
        stepView = findViewById(R.id.step_ggfit);

        if (savedInstanceState != null) {
            // Restores the pending flag after recreation, such as a rotation during sign-in, so
            // the returning result is not followed by a duplicate resolution attempt.
            authInProgress = savedInstanceState.getBoolean("auth_state_pending");
        }

        // Build the API client with both fitness APIs, the activity write scope and this activity as listener
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.SENSORS_API)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start; onConnected or onConnectionFailed is called back once the
        // attempt ends.
        apiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The live listener and the connection end here; onStart connects again, and onConnected
        // adds the listener again.
        if (apiClient.isConnected()) {
            Fitness.SensorsApi.remove(apiClient, this);
        }
        apiClient.disconnect();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("auth_state_pending", authInProgress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to startIntentSenderForResult in onConnectionFailed.
        if (requestCode == 1) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                // Skips connecting when a connection is already up or in progress, for example
                // when onStart has already reconnected.
                if (!apiClient.isConnected() && !apiClient.isConnecting()) {
                    apiClient.connect();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.e("GoogleFit", "RESULT_CANCELED");
            }
        } else {
            Log.e("GoogleFit", "requestCode NOT request_oauth");
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Now you can make calls to the Fitness APIs.
        DataSourcesRequest.Builder requestBuilder = new DataSourcesRequest.Builder();
        // Asks only for raw sources of cumulative step count, not derived or merged ones.
        requestBuilder.setDataTypes(DataType.TYPE_STEP_COUNT_CUMULATIVE);
        int[] sourceTypes = {DataSource.TYPE_RAW};
        requestBuilder.setDataSourceTypes(sourceTypes);
        DataSourcesRequest request = requestBuilder.build();

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(Result result) {
                for (DataSource dataSource : ((DataSourcesResult) result).getDataSources()) {
                    // Each returned source is checked against the cumulative step type before a
                    // listener is registered for it.
                    DataType type = DataType.TYPE_STEP_COUNT_CUMULATIVE;
                    if (type.equals(dataSource.getDataType())) {
                        registerFitnessDataListener(dataSource, type);
                    }
                }
            }
        };

        // Look up the step count data sources and register a listener for each match
        Fitness.SensorsApi.findDataSources(apiClient, request).setResultCallback(resultCallback);

        // Started only once connected, because the history read in the task needs a connected
        // client; it runs off the main thread because it blocks on await.
        new StepCountTask().execute();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The flag is set even when the result has no resolution, so in that case later failures
        // keep logging until a request code 1 result clears it.
        if (!authInProgress) {
            try {
                authInProgress = true;
                if (result.hasResolution()) {
                    PendingIntent resolution = result.getResolution();
                    Objects.requireNonNull(resolution, "null reference");
                    // Request code 1 routes the outcome to onActivityResult; the zeros give no
                    // fill-in intent, no flag changes and no extra flags.
                    startIntentSenderForResult(resolution.getIntentSender(), 1, null, 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("GoogleFit", "authInProgress");
        }
    }

    @Override
    public void onDataPoint(DataPoint dataPoint) {
        // Each field of the point's data type is read, and every value overwrites the text view,
        // so the last field read is the one shown.
        for (final Field field : dataPoint.getDataType().getFields()) {
            final Value value = dataPoint.getValue(field);
            Log.i("MyApp_slc", "\tStep : " + value.toString());
            // The view is updated through runOnUiThread because views may only be changed on the
            // UI thread; the value is final so the runnable can capture it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String stepString = "Step: " + value.toString();
                    stepView.setText(stepString);
                }
            });
        }
    }

    /**
     * Subscribes this activity's onDataPoint to live readings from one source and data type, using
     * the client connected in onStart.
     */
    private void registerFitnessDataListener(DataSource dataSource, DataType dataType) {
        SensorRequest.Builder requestBuilder = new SensorRequest.Builder();
        requestBuilder.setDataSource(dataSource);
        requestBuilder.setDataType(dataType);
        // Sample every 3 seconds, fastest rate at half of that
        requestBuilder.setSamplingRate(3L, TimeUnit.SECONDS);
        SensorRequest request = requestBuilder.build();

        Fitness.SensorsApi.add(apiClient, request, this).setResultCallback(new GoogleFitCallback(this));
    }

    /**
     * Sums step count deltas over the last week in daily buckets and logs each bucket's steps and
     * the total; it uses the outer activity's client, so it must run while that client is
     * connected.
     */
    public class StepCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... v) {
            // Setting a start and end date using a range of 1 week before this moment.
            Calendar cal = Calendar.getInstance();
            // The end is the current moment and the start is exactly seven days earlier, so a read
            // on a Friday at noon covers the span back to the previous Friday at noon.
            long endTime = cal.getTimeInMillis();
            cal.add(Calendar.WEEK_OF_YEAR, -1);    //이번주의 시작 날짜를 가져온다 (1주일전)
            long startTime = cal.getTimeInMillis();

            DataReadRequest.Builder readRequestBuilder = new DataReadRequest.Builder();
            readRequestBuilder.aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA);
            readRequestBuilder.bucketByTime(1, TimeUnit.DAYS);    //하루단위 집계
            readRequestBuilder.setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS);
            DataReadRequest readRequest = readRequestBuilder.build();

            // Blocks this worker thread for up to one minute waiting for the aggregated history.
            DataReadResult dataReadResult = Fitness.HistoryApi.readData(apiClient, readRequest).await(1L, TimeUnit.MINUTES);
            int total = 0;

            List<Bucket> buckets = dataReadResult.getBuckets();
            for (Bucket bucket : buckets) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    for (DataPoint dp : dataSet.getDataPoints()) {
                        for (final Field field : dp.getDataType().getFields()) {
                            // Only fields named "steps" are added, so buckets holding 1200 and
                            // 3400 steps give a logged total of 4600.
                            if (field.getName().equals("steps")) {
                                int steps = dp.getValue(field).asInt();
                                total += steps;
                                Log.i("MyApp", "\tSteps : " + steps);
                            }
                        }
                    }
                }
            }
            Log.i("MyApp", "\ttotal Steps : " + total);
            // Nothing is returned to the UI; the total goes only to the log.
            return null;
        }
    }
}
