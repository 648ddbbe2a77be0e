/*
 * Loads today's other-fitness records and folds them into two running totals on the shared view:
 * minutes in fitValue, and minutes times the activity factor in fitProgress.
 * OtherFitnessLoadObserver reads both right after this returns TRUE.
 */
package app.ui.loaders;

import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.slcotherfitness.MainOtherFitnessView;

import app.storage.DbQueries;
import app.ui.otherfitness.FitRecord;
import app.ui.material.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Sums today's other-fitness minutes and estimated calories into the view's totals.
 */
public final class OtherFitnessLoader implements Callable<Object> {
    public final NewMainFragment fragment;

    public OtherFitnessLoader(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        MainOtherFitnessView fitnessView = this.fragment.otherFitLayout;

        ArrayList<FitRecord> records = DbQueries.loadOtherFits(
                fitnessView.context,
                -1,
                Calendar.getInstance(),
                null);

        // Totals start again from zero, so the reload on each resume does not count today's
        // records twice.
        fitnessView.fitValue = 0;
        fitnessView.fitProgress = 0f;
        for (int i = 0; i < records.size(); i++) {
            int totalMinutes = fitnessView.fitValue;
            // A record of 1 h 20 m counts as 80 minutes.
            int recordMinutes = records.get(i).hour * 60 + records.get(i).minute;
            fitnessView.fitValue = totalMinutes + recordMinutes;
            float calories = fitnessView.fitProgress;
            // Each record adds its minutes times the factor AppUtils.getMetValue returns for its
            // type, so 80 minutes at a factor of 5 adds 400.
            calories += (float) (records.get(i).hour * 60 + records.get(i).minute) * AppUtils.getMetValue(records.get(i).type);
            fitnessView.fitProgress = calories;
        }


        return Boolean.TRUE;
    }
}
