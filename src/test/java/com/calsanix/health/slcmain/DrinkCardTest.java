/*
 * Starts the app as a returning user and checks the drink card on the home screen and in the water
 * tab. Taps are sent as touch events, and settle() waits for the card's background sum and count
 * animation before any text is read. Records are deleted through AppProvider and the fragment's
 * onResume is called so the card reads them again. The re-armed reminder is found through the
 * AlarmManager shadow, and the water tab's rows are followed into the history and statistic
 * screens.
 */
package com.calsanix.health.slcmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drink.ui.DrinkWaterFragment;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.alarm.HandleIntentAlarmService;
import com.calsanix.health.slcdrink.cupslc.ChangeCup;
import com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity;
import com.calsanix.health.slcdrink.setting.SettingDrink;
import com.calsanix.health.slcdrink.statistic.StatisticActivity;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.sqlite.AppProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

/** The home drink card and the water tab, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DrinkCardTest {

    private MainActivityStep main;
    private TimeZone zone;

    @Before
    public void startReturningUser() {
        // Far from midnight, so that today's drinks stay inside the home card's day window.
        zone = AppStart.atNoon();
        // The last activity that launch returns is taken as the main screen.
        List<Activity> screens = AppStart.launch(true);
        main = (MainActivityStep) screens.get(screens.size() - 1);
    }

    @After
    public void realClock() {
        TimeZone.setDefault(zone);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point (1,1) make one tap through the view's touch
        // handling, not a direct click call.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Lets DrinkProgressTask sum today's drinks on its pool thread and the count animation end. */
    private static void settle(DrinkMainLayout card) throws InterruptedException {
        // Runs at least two rounds and at most 50. Each sleep lets the pool thread finish, and
        // each idleFor runs what it posted to the main looper. The loop stops once isBusy is
        // false.
        for (int i = 0; i < 50 && (i < 2 || card.isBusy); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void aCupTappedOnTheHomeCardIsStoredRaisesTotalAndWaveAndReArmsTheReminder() throws Exception {
        PreferenceStore.getInstance().beginEdit();
        // The reminder is on with a 45-minute interval, so the re-armed alarm must show that
        // interval.
        PreferenceStore.getInstance().editor.putBoolean("DRINK_NOTI_ENABLE", true).putInt("REPEAT_TIME_DRINK", 45);
        PreferenceStore.getInstance().commit();
        DrinkMainLayout card = main.findViewById(R.id.drink_layout);

        // Each tap stores one 200 ml cup, the default, giving 400 after two taps.
        tap(card.drinkCon);
        settle(card);
        tap(card.drinkCon);
        settle(card);

        assertEquals(2, DbQueries.loadWaterRecords(main, 0, Long.MAX_VALUE, null).size());
        assertEquals("400/2200 ", card.valueText.getText().toString());
        // The wave value falls as drinking rises: 100 - 40000 / 2200 = 100 - 18 = 82.
        assertEquals(100 - 400 * 100 / 2200, card.waveView.progressValue);

        // With today's drinks gone, the card read again on return shows an empty wave.
        main.getContentResolver().delete(AppProvider.CONTENT_URI, "hisWaterDate>= ?", new String[]{"0"});
        // onResume is called directly to make the card read the store again.
        main.currentFragment.onResume();
        settle(card);
        assertEquals("0/2200 ", card.valueText.getText().toString());
        assertEquals(100, card.waveView.progressValue);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (HandleIntentAlarmService.class.getName().equals(fired.getComponent().getClassName())) {
                assertEquals("DRINK_ALARM_INTENT", fired.getAction());
                reminder = alarm;
            }
        }
        assertEquals(45 * 60_000L, reminder.interval);
    }

    @Test
    public void aDrinkLoggedOnTheWaterTabShowsInTodaysHistoryAndStatistics() throws Exception {
        // Tapping the bottom tab swaps currentFragment to the water fragment once the looper is
        // idle.
        tap(main.findViewById(R.id.bot_water));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment instanceof DrinkWaterFragment);
        DrinkMainLayout card = ((DrinkWaterFragment) main.currentFragment).drinkLayout;
        settle(card);
        assertEquals("0/2200 ", card.valueText.getText().toString());

        tap(card.drinkCon);
        settle(card);
        assertEquals("200/2200 ", card.valueText.getText().toString());
        main.getContentResolver().delete(AppProvider.CONTENT_URI, "hisWaterDate>= ?", new String[]{"0"});
        // The card is read again with no records, so the wave is full, at 100.
        main.currentFragment.onResume();
        settle(card);
        assertEquals(100, card.waveView.progressValue);
        // One more tap leaves exactly one 200 ml record for the screens below.
        tap(card.drinkCon);
        settle(card);

        Class<?>[] screens = {HistoryDrinkActivity.class, StatisticActivity.class, ChangeCup.class, SettingDrink.class};
        int[] rows = {R.id.water_history, R.id.water_statistic, R.id.water_cups, R.id.water_reminder};
        Intent[] opened = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Each row starts one activity; getNextStartedActivity takes the intents off in the
            // order they were started.
            main.findViewById(rows[i]).performClick();
            opened[i] = shadowOf(main.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // The history screen is built with the intent the row sent, so it opens on the same data a
        // user would see.
        HistoryDrinkActivity history = Robolectric.buildActivity(HistoryDrinkActivity.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = history.rcvHistory;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("200 ml", ((TextView) list.getChildAt(0).findViewById(R.id.value_add)).getText().toString());
        assertEquals("200/2200 ", history.sumValue.getText().toString());

        StatisticActivity statistic = Robolectric.buildActivity(StatisticActivity.class, opened[1]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The week average is 200 / 7 = 28 ml/Day, by integer division.
        assertEquals(200 / 7 + " ml/Day", statistic.averageWeekText.getText().toString());
    }
}
