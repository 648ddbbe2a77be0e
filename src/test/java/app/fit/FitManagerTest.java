package app.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.StepApp;
import com.calsanix.health.countstep.CountStepService;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FitManagerTest {
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    @Test
    public void fitStepsAndBodyAreStoredAndTheServiceSwitchesToFit() {
        // Fit's daily buckets are whole days from the start of the read; a clock change inside the
        // month read would move them off local midnight.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            checkStoredAndSwitched();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void checkStoredAndSwitched() {
        Application app = RuntimeEnvironment.getApplication();
        StepApp.appContext = app;
        PreferenceStore.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        long yesterday = today - DAY;
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, yesterday + 9 * HOUR, yesterday + 10 * HOUR, 3000);
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, yesterday + 18 * HOUR, yesterday + 19 * HOUR, 1200);
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, today, today + 1, 500);
        Fitness.putDataPoint(DataType.TYPE_HEIGHT, yesterday, yesterday + 1, 1.75f);
        Fitness.putDataPoint(DataType.TYPE_WEIGHT, yesterday, yesterday + 1, 70.5f);

        final int[] told = {0};
        FitManager fitManager = new FitManager(activity);
        fitManager.fromService = true;
        fitManager.callback = new FitManager.FitCallback() {
            @Override
            public void onFitStatusUpdated() {
                told[0]++;
            }
        };
        // What the host calls once the Fit permissions are granted (request code 1)
        fitManager.startStepTracking();
        shadowOf(Looper.getMainLooper()).idle();

        // One row per day with steps, stored at the middle of its daily bucket
        ArrayList<TimedStepRecord> yesterdayRows = DbQueries.loadActivitySteps(app, yesterday, today, null);
        assertEquals(1, yesterdayRows.size());
        assertEquals(4200f, yesterdayRows.get(0).steps, 0f);
        ArrayList<TimedStepRecord> todayRows = DbQueries.loadActivitySteps(app, today, today + DAY, null);
        assertEquals(1, todayRows.size());
        assertEquals(500f, todayRows.get(0).steps, 0f);

        SharedPreferences preferences = PreferenceStore.getInstance().preferences;
        assertEquals(175f, preferences.getFloat("USER_HEIGHT_CM", 0f), 0.01f);
        assertEquals(70.5f, preferences.getFloat("USER_WEIGHT_KG", 0f), 0.01f);

        // Fit becomes the step source and the service is told to change over
        assertTrue(preferences.getBoolean("IS_USE_FIT_API", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CountStepService.class.getName(), started.getComponent().getClassName());
        assertEquals("ACTION_CHANGE_SOURCE_DATA", started.getAction());
        assertTrue(started.getBooleanExtra("IS_USE_FIT_API", false));
        assertEquals(1, told[0]);
    }
}
