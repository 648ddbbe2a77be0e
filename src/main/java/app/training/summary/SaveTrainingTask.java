/*
 * Saves a finished training. doInBackground reads the metrics from the activity, its
 * LocationService and preferences. It inserts one history row through the content provider,
 * serializes the route into DbQueries under the start time, and writes the latest-training summary
 * into preferences. onPostExecute then runs on the main thread: it stops tracking, goes to
 * MainActivityStep either after an interstitial ad or directly, and finishes the activity.
 */
package app.training.summary;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.calsanix.health.map.LocationService;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;

import app.ui.material.util.AppUtils;
import app.health.RemoteConfigHolder;
import app.ads.InterstitialAds;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.history.model.RouteData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

// Background task that writes the training record into the DB and stores the route and latest-training summary
public class SaveTrainingTask extends AsyncTask<Void, Void, Void> {

    public final DoneMapTraining training;
    public final byte[] imageBytes;

    public SaveTrainingTask(DoneMapTraining activity, byte[] imageBytes) {
        this.training = activity;
        this.imageBytes = imageBytes;
    }

    @Override
    public Void doInBackground(Void... params) {
        // The distance is computed here, before onPostExecute calls finishTracking, while the
        // service still holds the tracked data.
        float distance = training.locationService.computeDistance();
        // LocationService.elapsedMillis is integer milliseconds, divided down to whole seconds:
        // 90500 ms gives 90.
        String durationStr = DoneMapTraining.formatDuration(training, LocationService.elapsedMillis / 1000);
        float steps = training.finishStep;
        // Calories are derived from the step count alone.
        float kcal = AppUtils.calculateCaloriesBurned(steps);

        // Determine stored training type (0:walk,1:run,2:cycle)
        int typeStoredValue;
        // Preference values 0 and 1 are kept, and any other value, for example 5 or -1, is stored
        // as 2.
        if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 0) {
            typeStoredValue = 0;
        } else if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 1) {
            typeStoredValue = 1;
        } else {
            typeStoredValue = 2;
        }

        // If no start time was saved, it is estimated as now minus the elapsed time: 600000 ms
        // elapsed gives ten minutes before now. The same value becomes dateTraining, the route key
        // and the latest date.
        long startTime = PreferenceStore.getInstance().preferences.getLong(PreferenceStore.PrefKey.TIME_START_TRAINING.name(), System.currentTimeMillis() - LocationService.elapsedMillis);
        int distanceUnitType = training.unitType;
        float speed = training.finishSpeed;
        int completePercent = training.percentComplete;
        // The application context is used for the content resolver, so the insert does not depend
        // on the activity's own context.
        Context context = training.getApplicationContext();

        // An insert failure is only printed; the route and the preference summary below are still
        // written.
        try {
            // Insert base training record into DB
            ContentValues values = new ContentValues();
            values.put("MODULE", "MODULE_HISTORY");
            values.put("typeTraining", typeStoredValue);
            values.put("imageTraining", imageBytes);
            values.put("timeTraining", durationStr);
            values.put("distance", distance);
            values.put("distanceUnit", distanceUnitType);
            values.put("kcalCount", kcal);
            values.put("stepCount", steps);
            values.put("dateTraining", startTime);
            values.put("completePercent", completePercent);
            values.put("speedTraining", speed);
            // sub1 and sub2 are always written as 0.0.
            values.put("sub1", 0.0f);
            values.put("sub2", 0.0f);
            Log.d("slc_his_db", "DATE = " + startTime);
            context.getContentResolver().insert(AppProvider.CONTENT_URI, values);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prepare a Serializable RouteData to persist route to local DB in binary form
        RouteData route = new RouteData();
        // Latitudes and longitudes are appended in step, so the same index in both lists is one
        // tracked point, in the service's order.
        for (int i = 0; i < training.locationService.locations.size(); i++) {
            route.latitudes.add(training.locationService.locations.get(i).getLatitude());
            route.longitudes.add(training.locationService.locations.get(i).getLongitude());
        }
        // Stays null if serialization throws, and that null is what gets passed to putDbBytes.
        byte[] routeBytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // RouteData must be Serializable, otherwise writeObject throws
            // NotSerializableException, an IOException caught below.
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(route);
            routeBytes = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Save route bytes in the local DB, keyed by the start time
        DbQueries.putDbBytes(training.getApplicationContext(), String.valueOf(startTime), routeBytes);

        // Persist some latest-training summary values in SharedPreferences for UI
        PreferenceStore prefStore = PreferenceStore.getInstance();
        // Each summary value is written in its own beginEdit/commit pair, giving five separate
        // commits in this order.
        prefStore.beginEdit();
        prefStore.editor.putString(PreferenceStore.PrefKey.TIME_LATEST_TRAINING.name(), durationStr);
        prefStore.commit();
        prefStore = PreferenceStore.getInstance();
        prefStore.beginEdit();
        prefStore.editor.putFloat(PreferenceStore.PrefKey.DISTANCE_LATEST_TRAINING.name(), distance);
        prefStore.commit();
        prefStore = PreferenceStore.getInstance();
        prefStore.beginEdit();
        prefStore.editor.putLong(PreferenceStore.PrefKey.DATE_LATEST_TRAINING.name(), startTime);
        prefStore.commit();
        prefStore = PreferenceStore.getInstance();
        prefStore.beginEdit();
        prefStore.editor.putInt(PreferenceStore.PrefKey.TYPE_LATEST_TRAINING.name(), typeStoredValue);
        prefStore.commit();
        prefStore = PreferenceStore.getInstance();
        prefStore.beginEdit();
        prefStore.editor.putFloat(PreferenceStore.PrefKey.PACE_LATEST_TRAINING.name(), speed);
        prefStore.commit();

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        // This runs only after doInBackground returns, so tracking stops after its distance and
        // locations have been read.
        training.locationService.finishTracking();

        Intent mainIntent = new Intent(training, MainActivityStep.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP with NEW_TASK brings MainActivityStep to the front and clears the activities
        // above it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Handle full-screen ad logic: either show interstitial or start activity directly
        InterstitialAds interstitialAds = training.interstitialAds;
        try {
            // showPendingAd is set before the check and reset to false in the no-ad branch, so it
            // stays true only when an ad is shown.
            InterstitialAds.showPendingAd = true;
            InterstitialAds.timeDelay = RemoteConfigHolder.getInstance().remoteConfig.getLong("step1_time_delay_full");
            Log.d("CreateAds","timedelayConfig = "+InterstitialAds.timeDelay);
            // Shows the ad only when one is loaded and more than timeDelay ms have passed since
            // the last one; the ad's close listener then starts the pending intent.
            if (InterstitialAds.interstitialAd.isLoaded() && System.currentTimeMillis() - InterstitialAds.lastShownTime > InterstitialAds.timeDelay) {
                InterstitialAds.pendingIntent = mainIntent;
                InterstitialAds.interstitialAd.show();
                Log.d("CreateAds", "run ads");
            } else {
                InterstitialAds.showPendingAd = false;
                Log.d("CreateAds", "FULL no ads or time too short -> not show ads");
                // A new ad is requested for a later show before the main activity is started
                // through the ads helper's context.
                interstitialAds.loadAds();
                try {
                    interstitialAds.context.startActivity(mainIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The summary activity closes in every branch, whether an ad is showing or not.
        training.finish();
    }
}
