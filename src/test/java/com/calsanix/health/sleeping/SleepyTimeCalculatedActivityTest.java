/*
 * Tests the static helpers behind the calculated sleep times: computeTimes and cyclesAt for the
 * list of times, setAlarm for scheduling and storing the alarm, and restoreAlarm for re-arming it.
 * Each test gets a fresh PreferenceStore so the SLEEPY_ACTIVED flag starts unset. Only alarms
 * whose intent carries the SLEEPY_ALARM_INTENT action are counted, so other scheduled alarms do
 * not disturb the counts.
 */
package com.calsanix.health.sleeping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.receiver.RestartServiceReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepyTimeCalculatedActivityTest {

    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Replaces the shared store with one bound to this test's application.
        PreferenceStore.instance = new PreferenceStore(app);
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The sleep alarms scheduled; WorkManager may have set its own alarm from a background thread. */
    private List<ShadowAlarmManager.ScheduledAlarm> sleepAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Keeps only alarms whose saved intent has the sleep action.
            if ("SLEEPY_ALARM_INTENT".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    private static long at(int hour, int minute, int daysLater) {
        Calendar calendar = Calendar.getInstance();
        // A fixed day in the code, shifted by daysLater; Calendar is lenient, so -1 moves to the
        // previous day.
        calendar.set(2030, Calendar.JANUARY, 15 + daysLater, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * From 22:00, 22:14 plus 3 x 90 min gives 02:44 the next day. From 7:00, 6 x 90 min back gives
     * 22:00, and 14 minutes earlier gives 21:46 the day before.
     */
    @Test
    public void wakeUpTimesFollowABedTimeAndBedTimesPrecedeAWakeUpTime() {
        // 22:00 in bed: 14 min to fall asleep, then 3 to 6 cycles of 90 min.
        assertArrayEquals(new long[]{at(2, 44, 1), at(4, 14, 1), at(5, 44, 1), at(7, 14, 1)},
                SleepyTimeCalculatedActivity.computeTimes(at(22, 0, 0), true));
        // Up at 7:00: 6 down to 3 cycles back, and 14 min earlier still.
        assertArrayEquals(new long[]{at(21, 46, -1), at(23, 16, -1), at(0, 46, 0), at(2, 16, 0)},
                SleepyTimeCalculatedActivity.computeTimes(at(7, 0, 0), false));
        // Index 0 of the wake-up list and index 3 of the bed-time list both stand for 6 cycles.
        assertEquals(6, SleepyTimeCalculatedActivity.cyclesAt(0, false));
        assertEquals(6, SleepyTimeCalculatedActivity.cyclesAt(3, true));
    }

    @Test
    public void setAlarmSchedulesTheSleepAlarmAtTheChosenTimeAndStoresIt() {
        // Three hours ahead keeps the trigger in the future.
        long time = System.currentTimeMillis() + 3 * 3600_000L;
        SleepyTimeCalculatedActivity.setAlarm(app, time, true);

        ShadowAlarmManager.ScheduledAlarm alarm = sleepAlarms().get(0);
        assertEquals(time, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("SLEEPY_ALARM_INTENT", fired.getAction());
        // The alarm goes to RestartServiceReceiver, which opens the alarm screen.
        assertEquals(RestartServiceReceiver.class.getName(), fired.getComponent().getClassName());
        // The time is also stored, so it can be re-armed later.
        assertEquals(time, DbQueries.getDbLong(app, "SLEEP_TIME_NEXT_ALARM_SET", 0L));
        assertTrue(PreferenceStore.getInstance().preferences.getBoolean("SLEEPY_ACTIVED", false));

        // The time chosen next replaces it.
        SleepyTimeCalculatedActivity.setAlarm(app, time + 86400_000L, true);
        // Still one sleep alarm, now at the new time.
        assertEquals(1, sleepAlarms().size());
        assertEquals(time + 86400_000L, sleepAlarms().get(0).triggerAtTime);
    }

    @Test
    public void restoreAlarmReArmsTheStoredAlarmOnlyWhileItIsOn() {
        long time = System.currentTimeMillis() + 5 * 3600_000L;
        SleepyTimeCalculatedActivity.setAlarm(app, time, true);
        // What a restart loses: the pending alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = sleepAlarms().get(0);
        alarmManager.cancel(alarm.operation);
        // Cancelling the PendingIntent as well leaves no trace of the alarm, as after a restart.
        alarm.operation.cancel();
        assertTrue(sleepAlarms().isEmpty());

        // Re-arms from the stored time while the flag is on.
        SleepyTimeCalculatedActivity.restoreAlarm(app, true);
        assertEquals(time, sleepAlarms().get(0).triggerAtTime);

        // Turning the alarm off drops the scheduled alarm and clears SLEEPY_ACTIVED.
        SleepyTimeCalculatedActivity.setAlarm(app, 0L, false);
        assertTrue(sleepAlarms().isEmpty());
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean("SLEEPY_ACTIVED", true));
        // With the flag off, restoreAlarm schedules nothing.
        SleepyTimeCalculatedActivity.restoreAlarm(app, true);
        assertTrue(sleepAlarms().isEmpty());
    }
}
