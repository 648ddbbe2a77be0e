/*
 * Shows a drink notification and schedules the repeating drink alarm when the last drink is older
 * than the repeat interval; DrinkLoadObserver posts this task 6 s after the drink card loads.
 */
package app.ui.tasks;

import app.health.core.alarm.AlarmScheduler;
import app.prefs.PreferenceStore;
import com.calsanix.health.alarm.HandleIntentAlarmService;
import com.calsanix.health.slcmain.DrinkMainLayout;

public class DrinkReminderTask implements Runnable {
    public final DrinkMainLayout drinkLayout;

    public DrinkReminderTask(DrinkMainLayout drinkLayout) {
        this.drinkLayout = drinkLayout;
    }

    @Override
    public void run() {
        // REPEAT_TIME_DRINK is in minutes with a default of 60, so 3,600,000 ms must pass; a
        // missing LAST_TIME_DRINK counts as 0, so the check always passes.
        if (System.currentTimeMillis() - PreferenceStore.getInstance().preferences.getLong("LAST_TIME_DRINK", 0L) > PreferenceStore.getInstance().preferences.getInt("REPEAT_TIME_DRINK", 60) * 60000) {
            HandleIntentAlarmService.showDrinkNotification(drinkLayout.context);
            AlarmScheduler.scheduleDrinkAlarm(drinkLayout.context, PreferenceStore.getInstance().preferences.getInt("REPEAT_TIME_DRINK", 60));
        }
    }
}
