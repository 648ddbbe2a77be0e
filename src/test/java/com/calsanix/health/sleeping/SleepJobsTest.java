/*
 * Drives the sleep features end to end under Robolectric: the home card, the time dialog and
 * calculated list, the alarm's scheduled intent, the alarm screen and the background worker.
 * clockAt fakes the wall clock by replacing the JVM default time zone, so every time-of-day check
 * reads the faked local time, and the zone is put back after each test. ring() schedules an alarm
 * and stores its description before opening the alarm screen, because the screen shows that stored
 * description. Scheduled alarms and notifications are inspected through the Robolectric shadows of
 * AlarmManager and NotificationManager.
 */
package com.calsanix.health.sleeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.ui.material.util.AppUtils;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.alarm.AlarmActivity;
import com.calsanix.health.alarm.HandleIntentAlarmService;
import com.calsanix.health.receiver.RestartServiceReceiver;
import com.calsanix.health.scheduler.MyWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The sleep jobs as a user meets them: the home card, a time chosen on the sleep screens, the alarm
 * fired by its intent, the alarm screen's buttons and keys, and the worker's evening reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The zone in force before any test changes it, kept for restoreZone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void restoreZone() {
        // clockAt changes the process-wide default zone, so it must be restored or later tests
        // would see a shifted clock.
        TimeZone.setDefault(zone);
    }

    /** Sets the local clock to hour:minute:30 today by moving the time zone. */
    private static void clockAt(int hour, int minute) {
        long day = 86400_000L;
        // Offset is the target time of day minus the current UTC time of day, wrapped into one
        // day; for a target of 12:00:30 when UTC reads 09:00:00 it is 3h 0m 30s. The extra 30
        // seconds puts the clock mid-minute, so a test lasting under 30 seconds still reads the
        // same minute.
        long offset = Math.floorMod((hour * 60 + minute) * 60_000L + 30_000L - System.currentTimeMillis(), day);
        // Offsets of half a day or more are taken a day lower, keeping the zone between minus and
        // plus twelve hours.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "sleep"));
    }

    private static long today(int hour, int minute) {
        // Uses the current default zone, so it must be called after clockAt to agree with the
        // faked clock.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static void putPref(String key, int value) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putInt(key, value);
        store.commit();
    }

    private AlarmActivity ring(long alarmTime) {
        // The alarm is scheduled first, and the description written next is what the alarm screen
        // shows.
        SleepyTimeCalculatedActivity.setAlarm(app, alarmTime, true);
        DbQueries.putDbString(app, "SLEEP_TIME_NEXT_ALARM_DES", "Time to wake up");
        // The fullscreen_activity action is the intent the screen is built from here.
        Intent intent = new Intent(app, AlarmActivity.class).setAction("fullscreen_activity");
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    @Test
    public void theHomeSleepCardOpensTheSleepScreen() {
        List<Activity> screens = AppStart.launch(true);
        Activity main = screens.get(screens.size() - 1);

        // The click only records the start intent; the sleep screen itself is never built in this
        // test.
        main.findViewById(R.id.sleep_view).performClick();

        assertEquals(SleepyTimeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBedTimeTappedForAChosenWakeUpTimeIsScheduledAndStored() {
        // With the clock at noon, a 6:30 wake-up falls tomorrow and the matching bed time later
        // today.
        clockAt(12, 0);
        SleepyTimeActivity screen = Robolectric.buildActivity(SleepyTimeActivity.class).setup().get();
        screen.findViewById(R.id.sleepy_time_value).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 6:30 as the wake-up time before the dialog's positive button confirms it.
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.sleepy_wake_up_btn).performClick();
        SleepyTimeCalculatedActivity times = Robolectric.buildActivity(SleepyTimeCalculatedActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        // The first row: up at 6:30 tomorrow after 6 cycles and 14 min to fall asleep, in bed at 21:16.
        ((LinearLayout) times.findViewById(R.id.sleepy_time_list)).getChildAt(0).performClick();

        // 21:16 today is both the scheduled trigger and the stored next alarm.
        assertEquals(today(21, 16), shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(today(21, 16), DbQueries.getDbLong(app, "SLEEP_TIME_NEXT_ALARM_SET", 0L));
        assertEquals(app.getString(R.string.sleepy_des_bed), DbQueries.getDbString(app, "SLEEP_TIME_NEXT_ALARM_DES", ""));
        // Tapping a row schedules the alarm and closes the list.
        assertTrue(times.isFinishing());
    }

    @Test
    public void theAlarmsIntentOpensTheAlarmScreenFromTheReceiverAndTheService() {
        SleepyTimeCalculatedActivity.setAlarm(app, System.currentTimeMillis() + 3600_000L, true);
        // The intent saved inside the alarm's PendingIntent is exactly what the system would
        // deliver when it fires.
        Intent fired = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();
        // Cleared first, so isHeld below can only be true if the receiver took a wake lock.
        AppUtils.wakeLock = null;

        new RestartServiceReceiver().onReceive(app, fired);
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppUtils.wakeLock.isHeld());

        // The same fired intent handled by the service also opens the alarm screen.
        Robolectric.buildService(HandleIntentAlarmService.class).create().get().onHandleIntent(fired);
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopSilencesTheAlarmAndTurnsItOff() {
        // No alarm sound on the device: the app's own sound rings instead.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI), new IOException());
        // An android.resource URI naming the app's raw sound by its resource id, matching the data
        // source the alarm screen falls back to.
        Uri ownSound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.child_snezz);
        // MediaInfo gives the shadow player a duration of 1000 ms and no preparation delay, so
        // playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ownSound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmActivity alarm = ring(System.currentTimeMillis());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The player's data source is the app's own sound, showing the fallback took place.
        assertEquals(DataSource.toDataSource(app, ownSound), shadowOf(alarm.player).getDataSource());
        assertTrue(alarm.player.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("Time to wake up", alarm.desView.getText().toString());

        alarm.findViewById(R.id.stop_alarm).performClick();

        assertFalse(alarm.player.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        // Stop also clears SLEEPY_ACTIVED; the default of true makes the assert fail if the key
        // was never written.
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean("SLEEPY_ACTIVED", true));
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void repeatSetsTheAlarmForTomorrowAndAVolumeKeyCloses() {
        // Here the default alarm sound is playable, so no fallback is needed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        long now = System.currentTimeMillis();
        AlarmActivity alarm = ring(now);
        assertTrue(alarm.player.isPlaying());

        alarm.findViewById(R.id.repeat_alarm).performClick();

        // Repeat moves the alarm exactly 86 400 000 ms, one day, past the time it rang.
        assertEquals(now + 86400_000L, shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(now + 86400_000L, DbQueries.getDbLong(app, "SLEEP_TIME_NEXT_ALARM_SET", 0L));
        assertTrue(alarm.isFinishing());

        AlarmActivity again = ring(now);
        // A volume-down key press closes the screen just as the buttons do.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theWorkersEveningReminderOpensTheSleepScreenOnceADay() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        // FIRST_USE is set to false before the worker runs.
        store.editor.putBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), false);
        store.commit();
        // Runnable::run as the executor runs the worker's tasks on the calling thread.
        MyWorker worker = new MyWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run,
                null, null, null, null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        clockAt(20, 30);
        worker.doWork();
        // At 20:30 the worker posts no reminder.
        assertNull(shadowOf(notifications).getNotification(14601));

        clockAt(21, 30);
        worker.doWork();
        Notification reminder = shadowOf(notifications).getNotification(14601);
        assertEquals(SleepyTimeActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // Removing the shown reminder and running again checks that the worker does not post a
        // second one the same day.
        notifications.cancelAll();
        worker.doWork();
        assertNull(shadowOf(notifications).getNotification(14601));
    }

    @Test
    public void sleepyTimeIsTrueOnlyInsideTheStoredWindowAcrossMidnight() {
        // Defaults: awake from 8:00 to 22:00.
        int[][] sleeping = {{22, 1}, {23, 59}, {0, 0}, {7, 59}};
        // 21:59 awake and 22:01 asleep pin both edges of the default window.
        int[][] awake = {{8, 1}, {12, 0}, {21, 59}};
        for (int[] time : sleeping) {
            clockAt(time[0], time[1]);
            assertTrue(time[0] + ":" + time[1], HandleIntentAlarmService.isSleepyTime());
        }
        for (int[] time : awake) {
            clockAt(time[0], time[1]);
            assertFalse(time[0] + ":" + time[1], HandleIntentAlarmService.isSleepyTime());
        }
        // A stored window: in bed at 23:30, up at 6:15.
        putPref("BED_H", 23);
        // With bed at 23:30, 23:00 still counts as awake while 6:10, before the 6:15 wake-up,
        // counts as asleep.
        putPref("BED_M", 30);
        putPref("WAKE_UP_H", 6);
        putPref("WAKE_UP_M", 15);
        clockAt(23, 0);
        assertFalse(HandleIntentAlarmService.isSleepyTime());
        clockAt(6, 10);
        assertTrue(HandleIntentAlarmService.isSleepyTime());
        clockAt(6, 20);
        assertFalse(HandleIntentAlarmService.isSleepyTime());
        // In bed after midnight, at 1:00: awake until then.
        putPref("BED_H", 1);
        // With bed at 1:00 and wake-up still 6:15, the sleep window no longer spans midnight, so
        // 0:30 is awake and 3:00 is not.
        putPref("BED_M", 0);
        clockAt(12, 0);
        assertFalse(HandleIntentAlarmService.isSleepyTime());
        clockAt(0, 30);
        assertFalse(HandleIntentAlarmService.isSleepyTime());
        clockAt(3, 0);
        assertTrue(HandleIntentAlarmService.isSleepyTime());
    }
}
