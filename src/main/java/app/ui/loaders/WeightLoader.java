/*
 * Sets the weight layout's calendar and weight from the last stored weight entry so that
 * WeightLoadObserver can show them.
 */
package app.ui.loaders;

import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.slcweight.WeightTrackerMain;

import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class WeightLoader implements Callable<Object> {
    public final NewMainFragment fragment;

    public WeightLoader(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        WeightTrackerMain weightLayout = this.fragment.weightLayout;
        Objects.requireNonNull(weightLayout);
        // The calendar starts at the current date, which stays in place when no entry is stored.
        weightLayout.calendar = Calendar.getInstance();
        // A stored year of 0 counts as no entry, and weight then keeps whatever value it already
        // had.
        if (weightLayout.prefs.preferences.getInt("YEAR_LAST_WEIGHT", 0) != 0) {
            weightLayout.calendar.set(Calendar.YEAR, weightLayout.prefs.preferences.getInt("YEAR_LAST_WEIGHT", 0));
            weightLayout.calendar.set(Calendar.DAY_OF_YEAR, weightLayout.prefs.preferences.getInt("DAY_LAST_WEIGHT", 0));
            weightLayout.weight = weightLayout.prefs.preferences.getFloat("LAST_WEIGHT_VALUE", 0.0F);
        }

        return Boolean.TRUE;
    }
}
