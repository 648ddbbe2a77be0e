/*
 * Builds the water tab, colours its background from the stored STEP_THEME setting and sends the
 * four navigation taps through an InterstitialAds instance. On each resume a new navigator is
 * created and showToday runs. showToday loads the unit, goal and cup size from PreferenceStore
 * into the card, then starts DrinkProgressTask on the thread pool. onClick uses the navigator that
 * onResume created.
 */
package app.drink.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ads.InterstitialAds;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.ui.tasks.DrinkProgressTask;

import com.calsanix.health.R;
import com.calsanix.health.slcdrink.cupslc.ChangeCup;
import com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity;
import com.calsanix.health.slcdrink.setting.SettingDrink;
import com.calsanix.health.slcdrink.statistic.StatisticActivity;
import com.calsanix.health.slcmain.DrinkMainLayout;

import java.text.DecimalFormat;

/**
 * The water tab: the home screen's drink card (today's total against the goal; a tap on the cup
 * logs a drink) and the ways to the drink history, statistics, cups and reminder settings.
 */
public class DrinkWaterFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public DrinkMainLayout drinkLayout;
    public InterstitialAds navigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drink_water, container, false);
        // STEP_THEME 0 selects the white background; any other value selects the dark one.
        rootView.setBackgroundColor(getResources().getColor(
                DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0 ? R.color.white : R.color.bg_dark));
        drinkLayout = rootView.findViewById(R.id.water_drink_card);
        rootView.findViewById(R.id.water_history).setOnClickListener(this);
        rootView.findViewById(R.id.water_statistic).setOnClickListener(this);
        rootView.findViewById(R.id.water_cups).setOnClickListener(this);
        rootView.findViewById(R.id.water_reminder).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new navigator is made on every resume, and the click handlers below use it.
        navigator = new InterstitialAds(getContext());
        showToday();
    }

    /**
     * Reads the drink settings into the card as DrinkSettingsLoader and DrinkLoadObserver do for
     * the home screen, then DrinkProgressTask sums today's drinks and fills the wave and total.
     */
    public final void showToday() {
        // When the keys are unset the defaults are unit 0 (millilitres), a goal of 2200 ml and a
        // cup of 200 ml.
        drinkLayout.unitDrink = PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK", 0);
        drinkLayout.goalMililit = PreferenceStore.getInstance().preferences.getInt("GOAL_DRINK", 2200);
        drinkLayout.cupMililit = PreferenceStore.getInstance().preferences.getInt("CUP_VALUE_MILILIT_INT", 200);
        if (drinkLayout.unitDrink == 0) {
            drinkLayout.subText.setText(getString(R.string.unit_mililit));
            drinkLayout.cupSubText.setText(getString(R.string.unit_mililit));
            drinkLayout.cupValueText.setText(String.valueOf(drinkLayout.cupMililit));
        } else {
            drinkLayout.subText.setText(getString(R.string.unit_us_fl_oz));
            drinkLayout.cupSubText.setText(getString(R.string.unit_us_fl_oz));
            // The cup size is stored in millilitres and converted here: the default 200 ml gives
            // 200 × 0.033814 = 6.7628, which "#.#" shows as 6.8.
            drinkLayout.cupValueText.setText(new DecimalFormat("#.#").format(drinkLayout.cupMililit * 0.033814f));
        }
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting
        // behind them on the serial default executor.
        new DrinkProgressTask(drinkLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Each id opens its screen by handing the activity class to showAd; a view id not listed
        // here does nothing.
        switch (v.getId()) {
            case R.id.water_history:
                navigator.showAd(HistoryDrinkActivity.class);
                break;
            case R.id.water_statistic:
                navigator.showAd(StatisticActivity.class);
                break;
            case R.id.water_cups:
                navigator.showAd(ChangeCup.class);
                break;
            case R.id.water_reminder:
                navigator.showAd(SettingDrink.class);
                break;
        }
    }
}
