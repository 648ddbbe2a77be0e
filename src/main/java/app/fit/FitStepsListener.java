/*
 * Takes bucketed step counts from a Google Fit read and writes one row per step value to the app's
 * content provider, timed twelve hours after its bucket's start. It also adds every value to a
 * total. When the read was started from the service, it only asks the manager to start the step
 * service. Otherwise it resets the running service's day and hour counters from that total and the
 * stored hourly rows, updates the notification, saves, and broadcasts the new day count locally.
 */
package app.fit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.storage.DbQueries;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.calsanix.health.StepApp;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.sqlite.AppProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FitStepsListener implements OnSuccessListener<DataReadResponse> {
    public final FitManager client;
    /**
     * Chooses which of the two follow-up paths runs after the rows are written.
     */
    public final boolean fromService;

    public FitStepsListener(FitManager client, boolean fromService) {
        this.client = client;
        this.fromService = fromService;
    }

    @Override
    public void onSuccess(DataReadResponse dataReadResponse) {
        Log.d("googleFitData", "onSuccess()");
        // Summed across every bucket in the response, not per bucket.
        int total = 0;
        for (Bucket bucket : dataReadResponse.getBuckets()) {
            List<DataSet> dataSets = bucket.getDataSets();
            long timestamp = bucket.getStartTime(TimeUnit.MILLISECONDS);
            Calendar bucketCalendar = Calendar.getInstance();
            bucketCalendar.setTimeInMillis(timestamp);
            int year = bucketCalendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so January logs as 0.
            int month = bucketCalendar.get(Calendar.MONTH);
            int day = bucketCalendar.get(Calendar.DAY_OF_MONTH);
            Log.i("MyApp_bucket", "\tstart Time : " + day
                    + " " +
                    month + " " +
                    year
            );
            for (DataSet dataSet : dataSets) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    for (Field field : dp.getDataType().getFields()) {
                        // Only fields named "steps" are stored; other fields of the same point are
                        // skipped.
                        if (field.getName().equals("steps")) {
                            int steps = dp.getValue(field).asInt();
                            float stepValue = steps;
                            // 12 hours after the bucket start
                            long storedTime = timestamp + 43200000;
                            Context context = client.activity;
                            // An insert failure is only printed; the steps still count toward the
                            // total below.
                            try {
                                ContentValues values = new ContentValues();
                                values.put("MODULE", "MODULE_GOOGLE_FIT");
                                values.put("stepOfActivity", stepValue);
                                values.put("datetimeOfActivity", storedTime);
                                values.put("bucketBytime", 1);
                                context.getContentResolver().insert(
                                    AppProvider.CONTENT_URI, values
                                );
                                Log.d("slc_fit_db_put", "step = " + stepValue + " time = " + storedTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            total += steps;
                            Log.i("MyApp", "\tSteps : " + steps);
                            Log.i("MyApp", "\ttimeStamp : " + storedTime);
                        }
                    }
                }
            }
        }
        Log.i("MyApp", "\ttotal Steps : " + total);
        // On this path the service counters below are not touched.
        if (fromService) {
            client.startStepService();
        } else {
            StepApp app = (StepApp) client.activity.getApplicationContext();
            CountStepService service = app.countStepService;
            // Without a running service there is nothing to update and no broadcast is sent.
            if (service == null) {
                return;
            }
            // The Fit total becomes both the saved day base and the current day count, and the
            // current sensor reading is recorded as the new starting point.
            service.savedDayStepBase = total;
            service.dayStepCount = total;
            service.initialStepCount = service.androidStepCount;
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Loads stored records for the current hour only, from hour h up to h + 1.
            ArrayList<TimedStepRecord> hourly = DbQueries.loadHourlySteps(
                service.context,
                currentHour,
                currentHour + 1,
                null
            );
            int totalHourly = 0;
            // Sums the steps of every loaded record; an empty list leaves 0, e.g. records of 120
            // and 80 give 200.
            if (1 <= hourly.size()) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    totalHourly = (int) (totalHourly + hourly.get(i).steps);
                    if (next >= hourly.size()) {
                        break;
                    } else {
                        i = next;
                    }
                }
            }
            Log.d(
                "myapp_service",
                "currentHour= " + currentHour + " mStepHourSaveRealTime = " +
                service.lastSavedHourStep + " stepOfhour = " +
                totalHourly
            );
            // The hour counters take the stored sum, and the hour base takes the current sensor
            // reading, like the day counters above.
            service.lastSavedHourStep = totalHourly;
            service.hourStepCount = totalHourly;
            service.hourBaseStep = service.androidStepCount;
            service.maybeUpdateNotification(service.dayStepCount, true);
            service.saveStepsAsync();
            // Sent through LocalBroadcastManager, so only receivers in this process get the day
            // count; the time extra is always 0 here.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("SERVICE_BROADCAST");
            broadcastIntent.putExtra("OPEN_APP_INTENT", true);
            broadcastIntent.putExtra("SERVICE_STEP_BR", service.dayStepCount);
            broadcastIntent.putExtra("SERVICE_TIME_BR", 0L);
            LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(broadcastIntent);
        }
    }
}
