/*
 * Fills the home screen's drink card once DrinkSettingsLoader's result arrives: unit labels, cup
 * size, today's total over the goal and the wave level, and, when enabled, a queued drink
 * reminder. Whether the load completes or fails, it next subscribes the step load and keeps that
 * disposable in the fragment's shared set, so the home loads run one after another.
 */
package app.ui.loaders;

import android.os.Handler;

import io.reactivex.observers.DisposableObserver;

import com.calsanix.health.R;
import com.calsanix.health.alarm.HandleIntentAlarmService;
import com.calsanix.health.slcmain.DrinkMainLayout;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;

import app.prefs.PreferenceStore;
import app.ui.tasks.DrinkReminderTask;

import java.text.DecimalFormat;

public class DrinkLoadObserver extends DisposableObserver {
    public final NewMainFragment fragment;

    public DrinkLoadObserver(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        // Chaining from both completion and error keeps a failed drink load from stopping the
        // later step, fitness and weight loads.
        fragment.disposables.add(NewMainFragment.createStepObservable(fragment));
    }

    @Override
    public void onError(Throwable e) {
        fragment.disposables.add(NewMainFragment.createStepObservable(fragment));
    }

    @Override
    public void onNext(Object o) {
        // The loader emits Boolean.TRUE, so the cast succeeds; unitDrink 0 shows millilitres, and
        // any other value shows US fluid ounces at 0.033814 per millilitre.
        if ((boolean) o) {
            DrinkMainLayout drinkLayout = fragment.drinkLayout;
            /**  Init value */
            if (drinkLayout.unitDrink == 0) {
                drinkLayout.subText.setText(drinkLayout.getResources().getString(R.string.unit_mililit));
                drinkLayout.cupSubText.setText(drinkLayout.getResources().getString(R.string.unit_mililit));
                drinkLayout.cupValueText.setText(String.valueOf(drinkLayout.cupMililit));
            } else {
                drinkLayout.subText.setText(drinkLayout.getResources().getString(R.string.unit_us_fl_oz));
                drinkLayout.cupSubText.setText(drinkLayout.getResources().getString(R.string.unit_us_fl_oz));
                DecimalFormat decimalFormatter = new DecimalFormat("#.#");
                // For example, a 200 ml cup gives 6.7628, shown as 6.8.
                String cupValueStr = decimalFormatter.format(drinkLayout.cupMililit * 0.033814f);
                drinkLayout.cupValueText.setText(cupValueStr);
            }
            if (PreferenceStore.getInstance().preferences.getBoolean("DRINK_NOTI_ENABLE", false)) {
                if (!HandleIntentAlarmService.isSleepyTime()) {
                    // The reminder runs 6000 ms later, and only when drink notifications are on
                    // and HandleIntentAlarmService.isSleepyTime returns false.
                    Handler handler = new Handler();
                    handler.postDelayed(new DrinkReminderTask(drinkLayout), 6000);
                }
            }
            // The wave gets the complement of the percent, so 25 percent drunk sets 75.
            drinkLayout.waveView.setProgressValue(100 - drinkLayout.goalPercent);
            // The goal is read again from GOAL_DRINK with the same 2200 default the loader uses.
            int goalValue = PreferenceStore.getInstance().preferences.getInt("GOAL_DRINK", 2200);
            if (drinkLayout.unitDrink == 0) {
                drinkLayout.valueText.setText(drinkLayout.loadedMililit + "/" + goalValue + " ");
            } else {
                DecimalFormat decimalFormatter = new DecimalFormat("#.#");
                String loadedMililitStr = decimalFormatter.format(drinkLayout.loadedMililit * 0.033814f);
                // For example, 2200 ml becomes 74.3908, shown as 74.4.
                String goalMililitValueStr = decimalFormatter.format(goalValue * 0.033814f);
                drinkLayout.valueText.setText(loadedMililitStr + "/" + goalMililitValueStr + " ");
            }
            // Clearing the flag lets the next DrinkSettingsLoader call sum today's records again.
            drinkLayout.isLoadingToday = false;	//loaded daily total
        }
    }
}
