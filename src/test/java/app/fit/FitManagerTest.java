/*
 * Robolectric tests that drive the app's screens through Google Fit sign-in and then check what
 * reached the step database, the preferences and the step service. acceptGoogle answers every
 * pending sign-in request with success, and nextScreen skips past the sign-in hub to the app's own
 * next screen. fitSteps sums the stored step rows of one day. setUp switches the default zone to
 * UTC and fixes today as that zone's midnight, and tearDown puts the old zone back.
 */
package app.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.SplashActivity;
import com.calsanix.health.account.AccountSetting;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.datasource.googlefit.GetGoogleFitData;
import com.calsanix.health.firsttimeuse.FistInputInfomation;
import com.calsanix.health.firsttimeuse.FistLoginScreen;
import com.calsanix.health.slcmain.stepstatistic.StepStatisticActivity;
import com.calsanix.health.slcsetting.AppSettingActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Google Fit as the app uses it: the onboarding login, the account setting, the statistics
 * screen's connect button, the home screen's Fit results and the live-steps screen, with
 * FitManager and its listeners reading the data points put into the Fit stand-in. The stand-in
 * keeps its points for the whole run, so each test puts its steps on days of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class FitManagerTest {
    /**
     * Milliseconds in an hour and in a day; most data point times below are built from today plus
     * these.
     */
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    /**
     * Read when the test object is built, before setUp changes the default, so tearDown can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private SharedPreferences prefs;
    /**
     * Midnight of the current day in UTC; the day offsets in the tests count from it.
     */
    private long today;

    @Before
    public void setUp() {
        // Fit's daily buckets are whole days from the start of the read; a clock change inside
        // the month read would move them off local midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance().preferences;
        // The calendar is taken after the zone change, so clearing the fields gives UTC midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        today = calendar.getTimeInMillis();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Google Sign-In's screens answer as a user who picks an account and allows Fit. */
    private static void acceptGoogle(Activity host) {
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult request;
        // Loops until no started-for-result request is left, so any request opened after sign-in
        // is answered too. Only the sign-in request gets an account in its result data; the others
        // get an empty intent.
        while ((request = shadow.getNextStartedActivityForResult()) != null) {
            Intent data = new Intent();
            if (request.requestCode == FitManager.REQUEST_SIGN_IN) {
                data.putExtra("googleSignInAccount", GoogleSignInAccount.createDefault());
            }
            shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        }
        // Runs the callbacks that the results posted to the main thread before the test checks
        // their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app opened, past Google Sign-In's own. */
    private Intent nextScreen() {
        Intent intent;
        // Returns null once no started activity is left.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        return intent;
    }

    private float fitSteps(long dayStart) {
        float sum = 0;
        // The end is one millisecond before the next midnight, so a row stamped on the following
        // day is not counted.
        for (TimedStepRecord row : DbQueries.loadActivitySteps(app, dayStart, dayStart + DAY - 1, null)) {
            sum += row.steps;
        }
        return sum;
    }

    private void withInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network the internet capability, so a connectivity check sees the
        // device online.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private static void press(View view) {
        // Sends a down and an up at the same instant and point, a tap delivered as touch events
        // rather than through performClick.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newUserConnectsGoogleFitOnTheLoginOrSkipsIt() {
        // 2500 steps in the hour after 01:00 nine days ago, on a day that no other test uses.
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 9 * DAY + HOUR, today - 9 * DAY + 2 * HOUR, 2500);
        List<Activity> screens = AppStart.launch(false);
        // launch(false) is the first-run start, and its second screen is the login.
        FistLoginScreen login = (FistLoginScreen) screens.get(1);

        // Skip opens the info screen at once; nextScreen consumes that start before the Google
        // path is tried on the same login.
        login.skipButton.performClick();
        assertEquals(FistInputInfomation.class.getName(), nextScreen().getComponent().getClassName());

        press(login.googleButtonContainer);
        // After sign-in, the Fit data is read into the database, the preference is set and the
        // same info screen is opened.
        acceptGoogle(login);
        assertEquals(2500f, fitSteps(today - 9 * DAY), 0f);
        assertTrue(prefs.getBoolean("IS_USE_FIT_API", false));
        assertEquals(FistInputInfomation.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aCancelledSignInLeavesFitOffAndSaysSo() {
        withInternet();
        FistLoginScreen login = Robolectric.buildActivity(FistLoginScreen.class).setup().get();
        press(login.googleButtonContainer);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Pressing the button starts the sign-in request, which is identified by its request code.
        assertEquals(FitManager.REQUEST_SIGN_IN, signIn.requestCode);

        // A cancel with no data, as when the user backs out of the account picker.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);

        assertEquals(app.getString(R.string.connect_google_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("IS_USE_FIT_API", false));
        // No screen is opened, so the user stays on the login.
        assertNull(nextScreen());
    }

    @Test
    public void accountSettingTurnsFitOnThenBackToThePhoneCounter() {
        withInternet();
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 8 * DAY + HOUR, today - 8 * DAY + 2 * HOUR, 3100);
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_account).performClick();
        // The intent that the settings screen started is used to build the account screen, so its
        // extras reach it as they would in the app.
        AccountSetting account = Robolectric.buildActivity(AccountSetting.class, nextScreen()).setup().get();
        // Fit is not connected yet, so the log-out row is hidden.
        assertEquals(View.GONE, account.logOutLayout.getVisibility());

        account.enableConLayout.performClick();
        acceptGoogle(account);
        assertEquals(app.getString(R.string.on), account.onOffText.getText().toString());
        assertTrue(prefs.getBoolean("IS_USE_FIT_API", false));
        assertEquals(3100f, fitSteps(today - 8 * DAY), 0f);

        account.enableConLayout.performClick();
        assertEquals(app.getString(R.string.off), account.onOffText.getText().toString());
        assertFalse(prefs.getBoolean("IS_USE_FIT_API", false));
        assertTrue(prefs.getBoolean("NEED_REFESH_DATA_MAIN_VIEW", false));
        Intent toService = null;
        // Drains the started services and keeps the last one, which must be the source change sent
        // when Fit was turned off.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            toService = started;
        }
        assertEquals("ACTION_CHANGE_SOURCE_DATA", toService.getAction());
        // With a default of true, a missing extra fails the check just as a true one would.
        assertFalse(toService.getBooleanExtra("IS_USE_FIT_API", true));
    }

    @Test
    public void logOutAfterConfirmSignsOutAndTurnsFitOff() {
        // Signed in as Google Sign-In's own screen leaves it: the account kept in its store
        com.google.android.gms.auth.api.signin.internal.zzp.zzd(app)
                .zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.createDefault());
        // IS_USE_FIT_API is written through the store's begin, edit and commit steps before the
        // screen is created, so the screen starts in the on state.
        PreferenceStore.getInstance().beginEdit();
        PreferenceStore.getInstance().editor.putBoolean("IS_USE_FIT_API", true);
        PreferenceStore.getInstance().commit();
        AccountSetting account = Robolectric.buildActivity(AccountSetting.class).setup().get();
        assertEquals(View.VISIBLE, account.logOutLayout.getVisibility());
        assertEquals(app.getString(R.string.on), account.onOffText.getText().toString());

        account.logOutLayout.performClick();
        confirm();

        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        // With a default of true, a missing key fails the check, so the key must have been written
        // as false.
        assertFalse(prefs.getBoolean("IS_USE_FIT_API", true));
        assertEquals(View.GONE, account.logOutLayout.getVisibility());
        assertEquals(app.getString(R.string.off), account.onOffText.getText().toString());
    }

    @Test
    public void statisticsConnectShowsTodaysFitSteps() {
        // 1800 steps in today's first millisecond for the live count, and 4200 steps a week back
        // for the stored history.
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today, today + 1, 1800);
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 7 * DAY + HOUR, today - 7 * DAY + 2 * HOUR, 4200);
        StepStatisticActivity statistics = Robolectric.buildActivity(StepStatisticActivity.class).setup().get();
        // The button is visible because Fit is not connected yet.
        assertEquals(View.VISIBLE, statistics.todayLayout.connectFitButton.getVisibility());

        // The button asks first; confirm accepts, and then acceptGoogle answers the sign-in.
        statistics.todayLayout.connectFitButton.performClick();
        confirm();
        acceptGoogle(statistics);
        assertEquals(View.GONE, statistics.todayLayout.connectFitButton.getVisibility());
        assertEquals(4200f, fitSteps(today - 7 * DAY), 0f);
        // The step service takes the change of source it was sent, then the screen reads it
        Intent toService = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            toService = started;
        }
        // Runs the real step service with the last intent the app sent, as the system would
        // deliver it.
        Robolectric.buildService(CountStepService.class, toService).create().startCommand(0, 1);
        // Advances the main looper's clock four seconds, so callbacks posted or due in that span
        // run before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals("1800", statistics.todayLayout.stepCountText.getText().toString());
    }

    @Test
    public void homeScreenTakesTheFitResultsOnAReturningStart() {
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 6 * DAY + HOUR, today - 6 * DAY + 2 * HOUR, 900);
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 5 * DAY + HOUR, today - 5 * DAY + 2 * HOUR, 1300);
        // Marking Fit as on before launch makes this a returning start with Fit, so the home
        // screen starts its sign-in.
        PreferenceStore.getInstance().beginEdit();
        PreferenceStore.getInstance().editor.putBoolean("IS_USE_FIT_API", true);
        PreferenceStore.getInstance().commit();
        List<Activity> screens = AppStart.launch(true);

        // The sign-in requests are started from the last screen, the home screen, and are answered
        // there.
        acceptGoogle(screens.get(screens.size() - 1));

        assertEquals(900f, fitSteps(today - 6 * DAY), 0f);
        assertEquals(1300f, fitSteps(today - 5 * DAY), 0f);
        // Gathers the actions of all started services; the change of source only needs to be among
        // them.
        List<String> actions = new ArrayList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(started.getAction());
        }
        assertTrue(actions.contains("ACTION_CHANGE_SOURCE_DATA"));
    }

    @Test
    public void liveStepsScreenShowsEachStepCountFitSends() {
        long now = System.currentTimeMillis();
        // The phone's cumulative step source, as Fit lists it once it has counted
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_CUMULATIVE, now - 2000, now - 1000, 10);
        // The splash screen's Fit data button opens the live-steps screen, and its intent builds a
        // controller so the lifecycle can be stepped later.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.googlefit_data).performClick();
        ActivityController<GetGoogleFitData> controller = Robolectric.buildActivity(GetGoogleFitData.class, nextScreen()).setup();
        GetGoogleFitData live = controller.get();
        // Idling lets the screen connect and register its listener for the cumulative source.
        shadowOf(Looper.getMainLooper()).idle();
        TextView steps = live.findViewById(R.id.step_ggfit);

        // Each new cumulative point reaches the listener, and the text shows that point's value
        // rather than a sum: 57, then 64.
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_CUMULATIVE, now - 1000, now, 57);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Step: 57", steps.getText().toString());
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_CUMULATIVE, now, now + 1000, 64);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Step: 64", steps.getText().toString());

        // In the background the screen neither listens nor stays connected; back in front it does both.
        controller.pause().stop();
        // Stopping disconnects the client, so the point of 70 added next is never shown.
        assertFalse(live.apiClient.isConnected());
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_CUMULATIVE, now + 1000, now + 2000, 70);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Step: 64", steps.getText().toString());
        controller.restart().resume();
        // One second of looper time lets the reconnect and the new listener registration finish
        // before the next point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_CUMULATIVE, now + 2000, now + 3000, 75);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Step: 75", steps.getText().toString());
    }

    @Test
    public void dailyBucketsBecomeOneRowADayAtItsMiddle() {
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 12 * DAY + 9 * HOUR, today - 12 * DAY + 10 * HOUR, 3000);
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 12 * DAY + 18 * HOUR, today - 12 * DAY + 19 * HOUR, 1200);
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 10 * DAY + 23 * HOUR, today - 10 * DAY + 23 * HOUR + 1, 700);
        // Older than the month a start reads
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today - 40 * DAY, today - 40 * DAY + 1, 999);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FitManager fitManager = new FitManager(host);
        fitManager.fromService = true;

        // startStepTracking reads the past month of daily buckets and writes them as rows; idling
        // completes the read's callbacks.
        fitManager.startStepTracking();
        shadowOf(Looper.getMainLooper()).idle();

        // Each day's points are summed into one row stamped at noon of that day: 3000 + 1200 =
        // 4200 at noon twelve days ago, and 700 at noon ten days ago even though its point was at
        // 23:00. Days with no points give no row.
        ArrayList<TimedStepRecord> rows = DbQueries.loadActivitySteps(app, today - 13 * DAY, today - 9 * DAY, null);
        assertEquals(2, rows.size());
        assertEquals(4200f, rows.get(0).steps, 0f);
        assertEquals(today - 12 * DAY + 12 * HOUR, rows.get(0).timestamp);
        assertEquals(700f, rows.get(1).steps, 0f);
        assertEquals(today - 10 * DAY + 12 * HOUR, rows.get(1).timestamp);
        // The 999 steps from forty days back fall outside the month that is read, so they are not
        // stored.
        assertEquals(0, DbQueries.loadActivitySteps(app, today - 41 * DAY, today - 39 * DAY, null).size());
    }

    @Test
    public void heightAndWeightAreStoredInTheUnitsChosen() {
        long now = System.currentTimeMillis();
        // A height of 1.759 m and a weight of 70.6 kg from two hours ago, both read by
        // startStepTracking along with the steps.
        Fitness.putDataPoint(DataType.TYPE_HEIGHT, now - 2 * HOUR, now - 2 * HOUR + 1, 1.759f);
        Fitness.putDataPoint(DataType.TYPE_WEIGHT, now - 2 * HOUR, now - 2 * HOUR + 1, 70.6f);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Unset units: feet and inches, pounds
        new FitManager(host).startStepTracking();
        shadowOf(Looper.getMainLooper()).idle();
        // 1.759 m is 175.9 cm; 175.9 / 2.54 ≈ 69.25 in, which shows as 5 ft 9 in; and 70.6 kg ×
        // 2.2046 ≈ 155.65 lb, which shows with one decimal.
        assertEquals(175.9f, prefs.getFloat("USER_HEIGHT_CM", 0f), 0.01f);
        assertEquals("5ft, 9 in", prefs.getString("USER_HEIGHT_STRING", null));
        assertEquals(70.6f, prefs.getFloat("USER_WEIGHT_KG", 0f), 0.01f);
        assertEquals("155.6lb", prefs.getString("USER_WEIGHT_STRING", null));

        // Centimetres cut to whole ones, kilograms rounded
        PreferenceStore.getInstance().beginEdit();
        // Height unit 1 with USER_UNIT_IS_MILE false selects centimetres and kilograms for the
        // next run of the same read.
        PreferenceStore.getInstance().editor.putInt("USER_HEIGHT_UNIT", 1).putBoolean("USER_UNIT_IS_MILE", false);
        PreferenceStore.getInstance().commit();
        new FitManager(host).startStepTracking();
        shadowOf(Looper.getMainLooper()).idle();
        // 175.9 cm shows as 175 and 70.6 kg as 71.
        assertEquals("175cm", prefs.getString("USER_HEIGHT_STRING", null));
        assertEquals("71kg", prefs.getString("USER_WEIGHT_STRING", null));
    }
}
