/*
 * Opens SettingDrink, changes each setting through its own dialog, and reads the result from
 * PreferenceStore, the screen's TextViews and the AlarmManager shadow. reminder() finds the
 * scheduled alarm whose PendingIntent targets HandleIntentAlarmService. Its repeat interval, or
 * its absence, shows how the switch and the interval left the reminder. The last test sends that
 * alarm's intent to the service with fixed wake and bed times, to see whether notification 1111 is
 * posted.
 */
package com.calsanix.health.slcdrink.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.prefs.PreferenceStore;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.alarm.HandleIntentAlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/** Reminder settings (switch, times, interval, unit, goal) and the reminder they arm. */
@RunWith(RobolectricTestRunner.class)
public class SettingDrinkTest {

    private SettingDrink screen;
    private PreferenceStore store;

    @Before
    public void openSettings() {
        screen = Robolectric.buildActivity(SettingDrink.class).setup().get();
        store = PreferenceStore.getInstance();
    }

    private ShadowAlarmManager.ScheduledAlarm reminder() {
        // Returns null when no alarm targets the service, which is how the switched-off state is
        // checked.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (HandleIntentAlarmService.class.getName()
                    .equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private void pickInterval(int hours, int ticks) {
        screen.findViewById(R.id.repeat_con).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ReapeatDrinkTimePicker picker = dialog.findViewById(R.id.drink_repeat);
        // The hours go in pickerOne and the ticks in pickerTwo. The cases tried fit 5 minutes per
        // tick: 1 hour and 6 ticks is 60 + 30 = 90 minutes.
        picker.pickerOne.setValue(hours);
        picker.pickerTwo.setValue(ticks);
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
    }

    /** Types the goal into the goal dialog; returns its error icon after OK. */
    private View enterGoal(String text) {
        screen.findViewById(R.id.day_goal_con).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.goals_value)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The icon is read from the dialog after OK, so its visibility shows whether the value was
        // refused.
        return dialog.findViewById(R.id.img_erro);
    }

    private int goal() {
        // 2200 is only the fallback when no goal is stored.
        return store.preferences.getInt("GOAL_DRINK", 2200);
    }

    @Test
    public void switchTimesIntervalUnitAndGoalAreStoredAndArmTheReminder() {
        screen.notificationSwitch.performClick();
        // Turning the switch on arms the reminder with the default 60-minute interval.
        assertEquals(60 * 60_000L, reminder().interval);

        screen.findViewById(R.id.wake_up_con).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker; the positive button stores the hour and minute and shows
        // them as two digits each.
        time.updateTime(6, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals(6, store.preferences.getInt("WAKE_UP_H", 8));
        assertEquals(30, store.preferences.getInt("WAKE_UP_M", 0));
        assertEquals("06 : 30", screen.wakeUpValue.getText().toString());

        pickInterval(1, 6);
        assertEquals(90, store.preferences.getInt("REPEAT_TIME_DRINK", 60));
        // The new interval re-arms the alarm: 90 × 60000 ms.
        assertEquals(90 * 60_000L, reminder().interval);

        enterGoal("2500");
        assertEquals(2500, goal());
        screen.findViewById(R.id.unit_con).performClick();
        assertEquals(1, store.preferences.getInt("UNIT_DRINK", 0));
        // The goal is still stored in millilitres; 2500 ml is shown as 84.5 fl oz.
        assertEquals("84.5 fl oz", screen.daysGoalValue.getText().toString());

        screen.notificationSwitch.performClick();
        assertEquals(false, store.preferences.getBoolean("DRINK_NOTI_ENABLE", true));
        // Switching off stores false and leaves no alarm for the service.
        assertNull(reminder());
    }

    @Test
    public void theIntervalIsAtLeastTwentyMinutes() {
        // 0 hours and 3 ticks is 15 minutes, which is raised to 20; 4 ticks is exactly 20.
        pickInterval(0, 3);
        assertEquals(20, store.preferences.getInt("REPEAT_TIME_DRINK", 60));
        assertEquals("Every 20 minute", screen.repeatValue.getText().toString());
        pickInterval(0, 4);
        assertEquals(20, store.preferences.getInt("REPEAT_TIME_DRINK", 60));
        pickInterval(0, 5);
        assertEquals(25, store.preferences.getInt("REPEAT_TIME_DRINK", 60));
    }

    @Test
    public void theGoalIsBelow15000RoundedUpToTensAndTypedFlOzAreStoredAsMillilitres() {
        // 15000 is refused, and the goal keeps its 2200 fallback.
        assertEquals(View.VISIBLE, enterGoal("15000").getVisibility());
        assertEquals(2200, goal());
        // 14995.5 passes the limit and is then rounded up to 15000, so the limit is checked before
        // rounding.
        assertEquals(View.GONE, enterGoal("14995.5").getVisibility());
        assertEquals(15000, goal());
        // Empty text changes nothing.
        enterGoal("");
        assertEquals(15000, goal());
        assertEquals(View.VISIBLE, enterGoal(".").getVisibility());
        assertEquals(15000, goal());
        // 1201 rounds up to the next ten, 1210.
        enterGoal("1201");
        assertEquals(1210, goal());

        screen.findViewById(R.id.unit_con).performClick();
        enterGoal("100");
        // 100 fl oz is about 2957 ml, rounded up to 2960; the screen still shows the typed fl oz.
        assertEquals(2960, goal());
        assertEquals("100 fl oz", screen.daysGoalValue.getText().toString());
    }

    @Test
    public void theAlarmPostsTheReminderOnlyOutsideSleepHours() {
        screen.notificationSwitch.performClick();
        // The switch must be on first; otherwise reminder() returns null and there is no intent to
        // fire.
        Intent fired = shadowOf(reminder().operation).getSavedIntent();
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        HandleIntentAlarmService service = Robolectric.buildService(HandleIntentAlarmService.class, fired).create().get();
        // The local clock is put at noon, well inside both windows below, whatever the real time.
        TimeZone zone = AppStart.atNoon();
        // The finally block puts back the zone returned by atNoon even when an assertion fails.
        try {
            // Up at 23:59 and in bed at 23:59: every moment is sleep time.
            store.beginEdit();
            // LAST_TIME_DRINK starts at 0, so a post can be seen as a change to it.
            store.editor.putInt("WAKE_UP_H", 23).putInt("WAKE_UP_M", 59).putInt("BED_H", 23).putInt("BED_M", 59)
                    .putLong("LAST_TIME_DRINK", 0L);
            store.commit();
            service.onHandleIntent(fired);
            assertNull(shadowOf(notifications).getNotification(1111));
            // With no post, the last drink time is left at 0.
            assertEquals(0L, store.preferences.getLong("LAST_TIME_DRINK", -1L));

            // Up at 00:00 and in bed at 23:59.
            store.beginEdit();
            // A window from 00:00 to 23:59 contains noon, so this run must post and update the
            // last drink time.
            store.editor.putInt("WAKE_UP_H", 0).putInt("WAKE_UP_M", 0);
            store.commit();
            service.onHandleIntent(fired);
            assertNotNull(shadowOf(notifications).getNotification(1111));
            assertEquals("notify-channel-sym", shadowOf(notifications).getNotification(1111).getChannelId());
            assertEquals(true, store.preferences.getLong("LAST_TIME_DRINK", 0L) > 0L);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
