/*
 * Reloads today's water total in the background, then on the UI thread lowers the wave and
 * animates the drink value up by one cup to the new total. The layout's isBusy flag is raised at
 * the start of the load and lowered by DrinkAnimationListener. todayMililit and goalPercent live
 * on the layout and are reset on each run.
 */
package app.ui.tasks;

import android.os.AsyncTask;
import android.view.animation.DecelerateInterpolator;

import app.drink.ui.WaterEntry;
import app.storage.DbQueries;
import com.calsanix.health.slcmain.DrinkMainLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DrinkProgressTask extends AsyncTask<Void, Void, Void> {
    public final DrinkMainLayout layout;

    public DrinkProgressTask(DrinkMainLayout layout) {
        this.layout = layout;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            // The flag is raised here on the background thread, and DrinkAnimationListener lowers
            // it.
            layout.isBusy = true;
            long startTime, endTime;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            startTime = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            endTime = calendar.getTimeInMillis();
            ArrayList<WaterEntry> arr = DbQueries.loadWaterRecords(layout.context, startTime, endTime, null);
            // The totals restart at 0 so that each run counts today's records once.
            layout.todayMililit = 0;
            layout.goalPercent = 0;
            if (arr.size() > 0) {
                for (int i = 0; i < arr.size(); i++) {
                    layout.todayMililit += arr.get(i).value;
                }
                // Percent of goal, using the goal stored on the first record. For example 1100 of
                // 2200 gives 50.
                layout.goalPercent = layout.todayMililit * 100 / arr.get(0).goal;
            }
        } catch (NullPointerException e) {
            // Only a NullPointerException is caught; the totals then keep whatever was summed
            // before it.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // For example, 50 percent of goal sets the wave to 50, and 20 percent sets it to 80.
        layout.waveView.setProgressValue(100 - layout.goalPercent);

        // unitDrink 0 means millilitres; any other value converts to US fluid ounces.
        if (layout.unitDrink == 0) {
            // The animation starts one cup below the total, or at 0 when the total is less than a
            // cup. So 1100 ml with a 200 ml cup animates from 900 to 1100, and 150 ml animates
            // from 0 to 150.
            DrinkMainLayout.animateValue(layout, layout.valueText, layout.todayMililit >= layout.cupMililit ? layout.todayMililit - layout.cupMililit : 0, layout.todayMililit, new DecimalFormat("#.#"), new DecelerateInterpolator());
        } else {
            // The same rule applies in ounces: 1100 ml with a 200 ml cup animates from about 30.43
            // to 37.20.
            DrinkMainLayout.animateValue(layout, layout.valueText, layout.todayMililit * 0.033814f >= layout.cupMililit * 0.033814f ? layout.todayMililit * 0.033814f - layout.cupMililit * 0.033814f : 0, layout.todayMililit * 0.033814f, new DecimalFormat("#.#"), new DecelerateInterpolator());
        }
    }
}
