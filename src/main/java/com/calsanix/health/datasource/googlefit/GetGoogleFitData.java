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

import b.b.c.h_2;

import c.c.b.b.d.e_2;
import c.c.b.b.d.m.d_2;
import c.c.b.b.d.m.i;
import c.c.b.b.d.m.j;
import c.c.b.b.d.m.l.e0;
import c.c.b.b.d.m.l.t1;
import c.c.b.b.g.g.f_2;
import c.c.b.b.g.g.g_2;
import c.c.b.b.h.g.a1;
import c.c.b.b.h.g.c1;
import c.c.b.b.h.g.v0;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.calsanix.health.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class GetGoogleFitData extends h_2 implements c.c.b.b.g.g.c_2, d_2.a_2, d_2.b_2 {

    public static final int ZERO_INDEX = 0;

    public TextView stepView;
    public d_2 apiClient;
    public boolean authInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_googlefit_data_ac);
        stepView = (TextView) findViewById(R.id.step_ggfit);

        if (savedInstanceState != null) {
            // Restores the pending-auth flag so a configuration change during sign-in does not
            // launch a second resolution screen.
            authInProgress = savedInstanceState.getBoolean("auth_state_pending");
        }

        // Build the API client with both fitness APIs, the activity write scope and this activity as listener
        Set requiredScopes = new HashSet<>();
        Set impliedScopes = new HashSet<>();
        b.f.a_2 optionalApis = new b.f.a_2<>();
        Map apis = new b.f.a_2<>();
        Object availabilityLock = e_2.c_4;
        e_2 apiAvailability = e_2.d;
        c.c.b.b.d.m.a_2.a_3<c.c.b.b.j.b.a_2, c.c.b.b.j.a_2> signInClientBuilder = c.c.b.b.j.c_2.c_4;
        ArrayList<d_2.a_2> connectionCallbacks = new ArrayList<>();
        ArrayList<d_2.b_2> failedListeners = new ArrayList<>();
        Looper mainLooper = getMainLooper();
        String packageName = getPackageName();
        String className = getClass().getName();

        c.c.b.b.d.m.a_2<c.c.b.b.d.m.a_2.d_2.c_2> firstFitnessApi = c.c.b.b.g.a_2.a;
        c.c.b.b.c.a_2.k(firstFitnessApi, "Api must not be null");
        apis.put(firstFitnessApi, null);
        c.c.b.b.d.m.a_2.e_2 firstClientBuilder = firstFitnessApi.a();
        c.c.b.b.c.a_2.k(firstClientBuilder, "Base client builder must not be null");
        List firstScopes = firstClientBuilder.a(null);
        impliedScopes.addAll(firstScopes);
        requiredScopes.addAll(firstScopes);

        c.c.b.b.d.m.a_2<c.c.b.b.d.m.a_2.d_2.c_2> secondFitnessApi = c.c.b.b.g.a_2.c_4;
        c.c.b.b.c.a_2.k(secondFitnessApi, "Api must not be null");
        apis.put(secondFitnessApi, null);
        c.c.b.b.d.m.a_2.e_2 secondClientBuilder = secondFitnessApi.a();
        c.c.b.b.c.a_2.k(secondClientBuilder, "Base client builder must not be null");
        List secondScopes = secondClientBuilder.a(null);
        impliedScopes.addAll(secondScopes);
        requiredScopes.addAll(secondScopes);

        Scope scope = new Scope("https://www.googleapis.com/auth/fitness.activity.write");
        c.c.b.b.c.a_2.k(scope, "Scope must not be null");
        requiredScopes.add(scope);
        c.c.b.b.c.a_2.k(this, "Listener must not be null");
        connectionCallbacks.add(this);
        c.c.b.b.c.a_2.k(this, "Listener must not be null");
        failedListeners.add(this);
        c.c.b.b.c.a_2.b(!apis.isEmpty(), "must call addApi() to add at least one API");

        c.c.b.b.j.a_2 defaultSignInOptions = c.c.b.b.j.a_2.k;
        c.c.b.b.d.m.a_2<c.c.b.b.j.a_2> signInApi = c.c.b.b.j.c_2.e;
        c.c.b.b.j.a_2 signInOptions = apis.containsKey(signInApi) ? (c.c.b.b.j.a_2) apis.get(signInApi) : defaultSignInOptions;
        c.c.b.b.d.n.c_2 clientSettings = new c.c.b.b.d.n.c_2(null, requiredScopes, optionalApis, 0, null, packageName, className, signInOptions);
        Map optionalApiSettings = clientSettings.d;
        b.f.a_2 apiRequirements = new b.f.a_2<>();
        b.f.a_2 clients = new b.f.a_2<>();
        ArrayList<t1> clientCallbacks = new ArrayList<>();
        c.c.b.b.d.m.a_2 signInModeApi = null;
        for (c.c.b.b.d.m.a_2 api : (Set<c.c.b.b.d.m.a_2>) apis.keySet()) {
            Object apiOptions = apis.get(api);
            boolean required;
            // An API counts as required only when the client settings map holds an entry for it;
            // the settings are built with an empty map here, so every API is marked not required.
            if (optionalApiSettings.get(api) != null) {
                required = true;
            } else {
                required = false;
            }
            apiRequirements.put(api, required);
            t1 callbacks = new t1(api, required);
            clientCallbacks.add(callbacks);
            boolean hasClientBuilder;
            if (api.a != null) {
                hasClientBuilder = true;
            } else {
                hasClientBuilder = false;
            }
            c.c.b.b.c.a_2.m(hasClientBuilder, "This API was constructed with a SimpleClientBuilder. Use getSimpleClientBuilder");
            c.c.b.b.d.m.a_2.a_3 clientBuilder = api.a;
            Objects.requireNonNull(clientBuilder, "null reference");
            c.c.b.b.d.m.a_2.f_2 client = clientBuilder.b(this, mainLooper, clientSettings, apiOptions, callbacks, callbacks);
            clients.put(api.b(), client);
            if (client.e()) {
                // At most one client may report true from e(); a second one throws, naming both
                // APIs.
                if (signInModeApi != null) {
                    throw new IllegalStateException(api.c_4 + " cannot be used with " + signInModeApi.c_4);
                }
                signInModeApi = api;
            }
        }
        if (signInModeApi != null) {
            c.c.b.b.c.a_2.n(true,
                    "Must not set an account in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead",
                    signInModeApi.c_4);
            // When such a client is present, the required scopes may hold nothing beyond those the
            // two APIs imply, so the extra write scope added above would trip this check.
            c.c.b.b.c.a_2.n(requiredScopes.equals(impliedScopes),
                    "Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.",
                    signInModeApi.c_4);
        }
        int signInMode = e0.n(clients.values(), true);
        ReentrantLock lock = new ReentrantLock();
        e0 client = new e0(this, lock, mainLooper, clientSettings, apiAvailability, signInClientBuilder, apiRequirements,
                connectionCallbacks, failedListeners, clients, -1, signInMode, clientCallbacks);
        Set<d_2> allClients = d_2.a;
        // The shared client set is also read elsewhere, so additions are made while holding its
        // monitor.
        synchronized (allClients) {
            allClients.add(client);
        }
        apiClient = client;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start; b1 or E0 is called back once the attempt ends.
        apiClient.d();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can tell, after recreation, that the sign-in flow is still open.
        outState.putBoolean("auth_state_pending", authInProgress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                // Reconnects only when the client is neither connected nor connecting, so a second
                // connect call is never issued.
                if (!apiClient.i() && !apiClient.h()) {
                    apiClient.d();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.e("GoogleFit", "RESULT_CANCELED");
            }
        } else {
            Log.e("GoogleFit", "requestCode NOT request_oauth");
        }
    }

    @Override
    public void b1(Bundle bundle) {
        // Now you can make calls to the Fitness APIs.
        c.c.b.b.g.g.b_2.a_2 requestBuilder = new c.c.b.b.g.g.b_2.a_2();
        requestBuilder.a = Arrays.asList(new DataType[]{DataType.TYPE_STEP_COUNT_CUMULATIVE});
        int[] sourceTypes = {0};
        requestBuilder.b = new ArrayList<>();
        // The bound of 1 matches the single entry in sourceTypes; add both together.
        for (int index = 0; index < 1; index++) {
            int sourceType = sourceTypes[index];
            requestBuilder.b.add(Integer.valueOf(sourceType));
        }
        // Both lists were just filled with one entry each, so these checks cannot fail as written.
        c.c.b.b.c.a_2.m(!requestBuilder.a.isEmpty(), "Must add at least one data type");
        c.c.b.b.c.a_2.m(!requestBuilder.b.isEmpty(), "Must add at least one data source type");
        c.c.b.b.g.g.b_2 request = new c.c.b.b.g.g.b_2(requestBuilder, null);

        j resultCallback = new j() {
            @Override
            public void a(i iVar) {
                for (c.c.b.b.g.f.a_2 dataSource : ((c.c.b.b.g.h.c_2) iVar).k) {
                    DataType type = DataType.TYPE_STEP_COUNT_CUMULATIVE;
                    // Only sources of the cumulative step type get a listener, even if the lookup
                    // returns others.
                    if (type.equals(dataSource.k)) {
                        registerFitnessDataListener(dataSource, type);
                    }
                }
            }
        };

        // Look up the step count data sources and register a listener for each match
        d_2 client = apiClient;
        client.e(new a1(client, request)).h(resultCallback);

        // The weekly history read starts on every connection, alongside the live listener.
        new StepCountTask().execute();
    }

    @Override
    public void l0(int i) {
    }

    @Override
    public void E0(c.c.b.b.d.b_2 result) {
        // Only one resolution flow runs at a time; authInProgress is set before launching and
        // cleared only when the result with request code 1 returns.
        if (!authInProgress) {
            try {
                authInProgress = true;
                // If the failure has no resolution, authInProgress still becomes true and no
                // result will come back to clear it, so later failures are only logged.
                if (result.v()) {
                    PendingIntent resolution = result.m;
                    Objects.requireNonNull(resolution, "null reference");
                    // Request code 1 is the value onActivityResult checks for; changing one
                    // without the other leaves authInProgress stuck at true.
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
    public void f(DataPoint dataPoint) {
        // Each field of the point's type is read; for the cumulative step type that yields one
        // step value per point.
        for (final c.c.b.b.g.f.c_2 field : dataPoint.k.k.l) {
            final c.c.b.b.g.f.h_2 value = dataPoint.w(field);
            Log.i("MyApp_slc", "\tStep : " + value.toString());
            // Data points may arrive off the main thread, so the view is updated through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String stepString = "Step: " + value.toString();
                    stepView.setText(stepString);
                }
            });
        }
    }

    private void registerFitnessDataListener(c.c.b.b.g.f.a_2 dataSource, DataType dataType) {
        c.c.b.b.g.g.d_2.a_2 requestBuilder = new c.c.b.b.g.g.d_2.a_2();
        requestBuilder.a = dataSource;
        requestBuilder.b = dataType;
        TimeUnit unit = TimeUnit.SECONDS;
        boolean compatible = true;
        c.c.b.b.c.a_2.b(true, "Cannot use a negative sampling interval");
        // Sample every 3 seconds, fastest rate at half of that
        requestBuilder.d = (requestBuilder.c = unit.toMicros(3L)) / 2L;
        c.c.b.b.c.a_2.m(requestBuilder.a != null || requestBuilder.b != null, "Must call setDataSource() or setDataType()");
        DataType requestedType = requestBuilder.b;
        if (requestedType != null) {
            c.c.b.b.g.f.a_2 requestedSource = requestBuilder.a;
            // A source whose own type differs from the requested type makes the request invalid,
            // and the next check throws.
            if (requestedSource != null && !requestedType.equals(requestedSource.k)) {
                compatible = false;
            }
        }
        c.c.b.b.c.a_2.m(compatible, "Specified data type is incompatible with specified data source");
        c.c.b.b.g.g.d_2 request = new c.c.b.b.g.g.d_2(requestBuilder, null);

        d_2 client = apiClient;
        g_2 listenerRegistry = g_2.b;
        Looper looper = client.g();
        String listenerType = c.c.b.b.g.g.c_2.class.getSimpleName();
        c.c.b.b.c.a_2.k(this, "Listener must not be null");
        c.c.b.b.c.a_2.k(looper, "Looper must not be null");
        c.c.b.b.c.a_2.k(listenerType, "Listener type must not be null");
        c.c.b.b.d.m.l.j listenerHolder = new c.c.b.b.d.m.l.j<>(looper, this, listenerType);
        f_2 registeredListener;
        // Reuse the registered wrapper for this listener if there is one
        synchronized (listenerRegistry.a) {
            c.c.b.b.d.m.l.j.a_2 listenerKey = listenerHolder.c_4;
            c.c.b.b.c.a_2.k(listenerKey, "Key must not be null");
            registeredListener = listenerRegistry.a.get(listenerKey);
            if (registeredListener == null) {
                registeredListener = new f_2(listenerHolder, null);
                listenerRegistry.a.put(listenerKey, registeredListener);
            }
        }
        client.e(new c1(client, request, registeredListener, null)).h(new GoogleFitCallback(this));
    }

    public class StepCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... v) {
            // Setting a start and end date using a range of 1 week before this moment.
            Calendar cal = Calendar.getInstance();
            long endTime = cal.getTimeInMillis();
            // With endTime taken first, the range is exactly seven days back from now, not the
            // start of the calendar week.
            cal.add(Calendar.WEEK_OF_YEAR, -1);    //이번주의 시작 날짜를 가져온다 (1주일전)
            long startTime = cal.getTimeInMillis();

            c.c.b.b.g.g.a_2.a_3 readRequestBuilder = new c.c.b.b.g.g.a_2.a_3();
            readRequestBuilder.a(DataType.o, DataType.G);
            // Aggregates into one bucket per day, so a full week yields about seven buckets.
            readRequestBuilder.b(1, TimeUnit.DAYS);    //하루단위 집계
            readRequestBuilder.e(startTime, endTime, TimeUnit.MILLISECONDS);
            c.c.b.b.g.g.a_2 readRequest = readRequestBuilder.c();

            d_2 client = GetGoogleFitData.this.apiClient;
            // Blocks this background thread for up to one minute waiting for the read result,
            // which is why it runs in the AsyncTask and never on the main thread.
            c.c.b.b.g.h.b_2 dataReadResult = (c.c.b.b.g.h.b_2) client.e(new v0(client, readRequest)).c(1L, TimeUnit.MINUTES);
            int total = 0;

            List<com.google.android.gms.fitness.data.Bucket> buckets = dataReadResult.m;
            for (Bucket bucket : buckets) {
                List<DataSet> dataSets = bucket.o;
                for (DataSet dataSet : dataSets) {
                    for (DataPoint dp : dataSet.v()) {
                        for (final c.c.b.b.g.f.c_2 field : dp.k.k.l) {
                            // Only fields named "steps" are added to the total; other aggregated
                            // fields in the bucket are skipped.
                            if (field.k.equals("steps")) {
                                int steps = dp.w(field).v();
                                total += steps;
                                Log.i("MyApp", "\tSteps : " + steps);
                            }
                        }
                    }
                }
            }
            // The weekly total is logged only and not shown in stepView.
            Log.i("MyApp", "\ttotal Steps : " + total);
            return null;
        }
    }
}
