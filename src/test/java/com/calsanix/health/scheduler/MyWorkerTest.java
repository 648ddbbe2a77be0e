/*
 * Runs MyWorker one doWork call at a time and checks what each run starts and posts. The local
 * hour is set by shifting the default time zone, and the day marks are written straight into
 * PreferenceStore. The first test checks that a first-use run starts nothing. It then checks that
 * a later run starts CountStepService and posts yesterday's step report under id 14599, and that a
 * second run posts nothing. The second test checks that each reminder is posted once, on its id
 * and channel, only at the hours tried, and that five other hours post nothing.
 */
package com.calsanix.health.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.fit.StepCountRecord;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.countstep.CountStepService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The hourly worker: it brings the step service back and posts each daily reminder once, in its
 * hours only.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorkerTest {

    /**
     * Read when the test object is built, before any test moves the default, so restoreZone can
     * undo every atHour call.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * beginEdit must come before editor is used and commit after it, or the value is not stored
     * for the worker to read.
     */
    private static void putPref(String key, int value) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putInt(key, value);
        store.commit();
    }

    /** Moves the time zone so that the local clock reads the given hour. */
    private static void atHour(int hour) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The clock is read in UTC first. For example, with UTC at 3 and hour 10, (10 - 3 + 36) %
        // 24 - 12 = 19 - 12 = 7, so UTC+7 reads 10. The +36 keeps the sum positive before %, and
        // the result always lies in -12..11.
        int offset = (hour - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        // The offset is given in milliseconds, 3600000 per hour.
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "test"));
    }

    /** One hourly run, as WorkManager makes it. */
    private void work() {
        // doWork is called directly on this thread with a direct executor, so every effect of the
        // run is in place when it returns.
        new MyWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
    }

    @Test
    public void theHourlyRunBringsTheServiceBackAndReportsYesterdayOnce() {
        work();
        // FIRST_USE has not been set to false yet, so the run starts no service.
        assertNull("nothing on first use", shadowOf(app).getNextStartedService());

        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), false);
        store.commit();
        // Set before yesterday is computed, so the stored day and the day-of-year mark both follow
        // the shifted zone.
        atHour(10);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        DbQueries.putDaySteps(app, new StepCountRecord(4321f, 1), yesterday);
        // The run of yesterday left its mark.
        putPref("SHOW_DAILY_REPORT", yesterday.get(Calendar.DAY_OF_YEAR));

        work();

        assertEquals(CountStepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Id 14599 is also used by the drink and mood reminders in the second test; here the
        // yesterday mark is already set, and the test expects this id to hold the report.
        Notification report = notifications.getNotification(14599);
        // The RemoteViews are inflated into a throwaway FrameLayout so that the text of text_info
        // can be read.
        View view = report.contentView.apply(app, new FrameLayout(app));
        String text = ((TextView) view.findViewById(R.id.text_info)).getText().toString();
        // The colon and the spaces around 4321 keep a larger number that merely contains those
        // digits from matching.
        assertTrue(text, text.contains(": 4321 "));

        // Emptying the list first means that a size of 0 afterwards proves the second run posted
        // nothing new.
        manager.cancelAll();
        work();
        assertEquals(0, notifications.size());
    }

    @Test
    public void eachReminderComesOnceADayInItsHours() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), false);
        store.commit();
        // Each row gives the local hour, the expected notification id and the expected channel;
        // both rows of a pair expect the same id and channel.
        Object[][] reminders = {
                {6, 14599, "health-chanel-drink"}, {8, 14599, "health-chanel-drink"},
                {13, 14600, "health-chanel-drink"}, {15, 14600, "health-chanel-drink"},
                {17, 14599, "health-chanel-mood"}, {19, 14599, "health-chanel-mood"},
                {21, 14601, "health-chanel-sleep"}, {23, 14601, "health-chanel-sleep"},
        };
        for (Object[] reminder : reminders) {
            atHour((Integer) reminder[0]);
            // A new day for every hour tried, so the marks of the ones before don't count.
            for (String mark : new String[]{"SHOW_DAILY_DRINK_MORNING", "SHOW_DAILY_DRINK_AFTERNOON",
                    "SHOW_DAILY_MOOD", "SHOW_DAILY_SLEEP", "SHOW_DAILY_REPORT"}) {
                putPref(mark, 0);
            }
            manager.cancelAll();
            // The first run must post the reminder, and in doing so set its mark for today.
            work();
            Notification posted = notifications.getNotification((Integer) reminder[1]);
            assertEquals("at " + reminder[0], reminder[2], posted.getChannelId());

            manager.cancelAll();
            // The mark set by the run before makes this run post nothing.
            work();
            assertEquals("again at " + reminder[0], 0, notifications.size());
        }

        // At these hours no reminder is expected. The report mark is set to today first, so any
        // notification would have to be a reminder posted outside its hours.
        for (int hour : new int[]{5, 9, 12, 16, 20}) {
            atHour(hour);
            putPref("SHOW_DAILY_REPORT", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            manager.cancelAll();
            work();
            assertEquals("at " + hour, 0, notifications.size());
        }
    }
}
