/*
 * Copies the drink unit, goal and cup size from preferences into the fragment's drink layout as
 * the first home-screen load. When no sum is pending, it also totals today's water records into
 * loadedMililit and goalPercent. DrinkLoadObserver then renders these fields and clears
 * isLoadingToday.
 */
package app.ui.loaders;

import com.calsanix.health.slcmain.DrinkMainLayout;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;

import app.drink.ui.WaterEntry;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Reads drink settings and, at most once until the observer clears isLoadingToday, today's total
 * intake.
 */
public final class DrinkSettingsLoader implements Callable {
    public final NewMainFragment fragment;

    public DrinkSettingsLoader(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        DrinkMainLayout drinkLayout = this.fragment.drinkLayout;
        Objects.requireNonNull(drinkLayout);
        // Defaults apply when a key is missing: unit 0, goal 2200 ml and cup 200 ml.
        drinkLayout.unitDrink = PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK", 0);
        drinkLayout.goalMililit = PreferenceStore.getInstance().preferences.getInt("GOAL_DRINK", 2200);
        drinkLayout.cupMililit = PreferenceStore.getInstance().preferences.getInt("CUP_VALUE_MILILIT_INT", 200);
        // The flag is set here and cleared only by DrinkLoadObserver, so a call made before that
        // observer runs keeps the previous totals instead of summing again.
        if (!drinkLayout.isLoadingToday) {
            drinkLayout.isLoadingToday = true;
            drinkLayout.loadedMililit = 0;
            drinkLayout.goalPercent = 0;
            long startTime;
            long endTime;
            // The window runs from 00:00 to 23:59 today, in the default time zone used by
            // Calendar.getInstance.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            startTime = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            endTime = calendar.getTimeInMillis();
            ArrayList<WaterEntry> records = DbQueries.loadWaterRecords(
                    drinkLayout.context,
                    startTime,
                    endTime,
                    null);
            // With no records, both totals stay 0 and the division by the first record's goal is
            // skipped.
            if (records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    drinkLayout.loadedMililit += records.get(i).value;
                }
                // Percent of the first record's goal, for example 550 of 2200 gives 25.
                drinkLayout.goalPercent = drinkLayout.loadedMililit * 100 / records.get(0).goal;
            }
        }

        // The observer casts this to boolean and renders only on true.
        return Boolean.TRUE;
    }

}
