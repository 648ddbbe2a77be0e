package app.fit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.prefs.PreferenceStore;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.calsanix.health.countstep.CountStepService;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Google Fit client of the sign-in, account, statistics and home screens. Building it with a
 * host signs in (request code 2) and asks for the Fit permissions (request code 1) as needed;
 * the host hands both results back through onSignedIn and startStepTracking. Tracking subscribes
 * to the step count, stores the daily step buckets and the latest height and weight through the
 * listeners of this package, then makes Fit the service's step source and tells the callback.
 */
public class FitManager {
    /**
     * The host's onActivityResult tells the two results apart by these codes, so they must stay
     * distinct.
     */
    public static final int REQUEST_FIT_PERMISSIONS = 1;
    public static final int REQUEST_SIGN_IN = 2;

    /**
     * Told once the Fit data are stored and the step service counts from them.
     */
    public interface FitCallback {
        void onFitStatusUpdated();
    }

    public Activity activity;
    public FitCallback callback;
    // Passed on to FitStepsListener: true starts the step service on the stored Fit steps, false
    // resyncs the running service with today's Fit total.
    public boolean fromService;
    public FitnessOptions fitnessOptions;

    /**
     * Connects at once. The callback is only told from startStepService, and the step read covers
     * the last month.
     */
    public FitManager(Activity activity, GoogleSignInAccount account, FitCallback callback) {
        this(activity);
        this.callback = callback;
        this.fromService = true;
        connect(account);
    }

    /**
     * No callback is set here, so startStepService tells no one.
     */
    public FitManager(Activity activity, GoogleSignInAccount account, boolean fromService) {
        this(activity);
        this.fromService = fromService;
        connect(account);
    }

    /**
     * Only builds the options, for unsubscribeSteps.
     */
    public FitManager(Activity activity) {
        this.activity = activity;
        // Every sign-in, permission check and account lookup in this class uses these options.
        // Adding a data type makes accounts that were granted the old set ask for permission
        // again.
        fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                .build();
    }

    /**
     * A null account means the last signed-in one; with none, the Google sign-in screen opens.
     */
    public void connect(GoogleSignInAccount account) {
        if (account == null) {
            account = GoogleSignIn.getLastSignedInAccount(activity);
        }
        if (account == null) {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .addExtension(fitnessOptions)
                    .build();
            // The result goes to the host's onActivityResult under REQUEST_SIGN_IN. The host then
            // hands the account to onSignedIn.
            activity.startActivityForResult(GoogleSignIn.getClient(activity, signInOptions).getSignInIntent(), REQUEST_SIGN_IN);
        } else {
            // Passes true, so an account without the Fit permissions is prompted for them.
            onSignedIn(account, true);
        }
    }

    /**
     * Starts tracking when the account already holds the Fit permissions; otherwise, if
     * requestPermissions is set, asks for them and the result comes back as request code 1.
     */
    public void onSignedIn(GoogleSignInAccount account, boolean requestPermissions) {
        if (GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            startStepTracking();
        } else if (requestPermissions) {
            GoogleSignIn.requestPermissions(activity, REQUEST_FIT_PERMISSIONS, account, fitnessOptions);
        }
    }

    /**
     * Subscribes to the step count and reads the steps and the body profile. The steps are read
     * in daily buckets: from the same day a month back when the service is to be started on them,
     * from the start of today when its running count is resynced to today's total.
     */
    public void startStepTracking() {
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(activity, fitnessOptions);
        // A failed subscription is only passed to FitSessionFailureListener. The reads below go
        // ahead regardless.
        Fitness.getRecordingClient(activity, account)
                .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addOnFailureListener(new FitSessionFailureListener(this));

        Calendar calendar = Calendar.getInstance();
        // The end is now, so the last daily bucket holds today's steps so far.
        long endTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (fromService) {
            // For example, on the 15th the read starts at midnight on the 15th of the month
            // before. On the 31st, Calendar clamps the start to that month's last day.
            calendar.add(Calendar.MONTH, -1);
        }
        long startTime = calendar.getTimeInMillis();
        DataReadRequest stepRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
        // The complete listener runs after either the success or the failure listener.
        Fitness.getHistoryClient(activity, account)
                .readData(stepRequest)
                .addOnSuccessListener(new FitStepsListener(this, fromService))
                .addOnFailureListener(new FitReadFailureListener(this))
                .addOnCompleteListener(new FitReadCompleteListener(this));

        // The latest height and weight ever recorded
        DataReadRequest bodyRequest = new DataReadRequest.Builder()
                .read(DataType.TYPE_HEIGHT)
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                .setLimit(1)
                .build();
        // Runs alongside the step read, so the two results can arrive in either order.
        Fitness.getHistoryClient(activity, account)
                .readData(bodyRequest)
                .addOnSuccessListener(new FitDataReadListener(this))
                .addOnFailureListener(new FitReadFailureListener(this));
    }

    /**
     * Saves Fit as the step source, has the service start over from the stored Fit steps and
     * tells the callback.
     */
    public void startStepService() {
        PreferenceStore store = PreferenceStore.getInstance();
        // Saved before the service is started, so readers of IS_USE_FIT_API such as
        // TotalInfoFragment.showDaySteps already see Fit.
        store.beginEdit();
        store.editor.putBoolean("IS_USE_FIT_API", true);
        store.commit();
        // startService throws when the app may not start services, e.g. from the background on
        // newer Android. The flag stays saved and the callback is still told.
        try {
            Intent intent = new Intent(activity, CountStepService.class);
            intent.setAction("ACTION_CHANGE_SOURCE_DATA");
            intent.putExtra("IS_USE_FIT_API", true);
            activity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("googleFitData", "startStepService()");
        if (callback != null) {
            callback.onFitStatusUpdated();
        }
    }

    /**
     * Ends the step subscription and signs the Google account out.
     */
    public void unsubscribeSteps() {
        // IS_USE_FIT_API is left as it is here.
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(activity, fitnessOptions);
        Fitness.getRecordingClient(activity, account)
                .unsubscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addOnFailureListener(new FitSessionFailureListener(this));
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .addExtension(fitnessOptions)
                .build();
        // Sent without waiting for the unsubscribe, so a failed unsubscribe does not stop the
        // sign-out.
        GoogleSignIn.getClient(activity, signInOptions).signOut();
    }
}
