/*
 * The last link of the home-screen load chain: shows the last stored weight with its date, in
 * pounds or kilograms according to a preference, and starts no further load.
 */
package app.ui.loaders;

import io.reactivex.observers.DisposableObserver;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.slcweight.WeightTrackerMain;

import app.prefs.PreferenceStore;
import app.util.ObjectWrapper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class WeightLoadObserver extends DisposableObserver {
    public final NewMainFragment fragment;

    public WeightLoadObserver(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        if ((boolean) o) {
            WeightTrackerMain weightLayout = fragment.weightLayout;
            Objects.requireNonNull(weightLayout);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            String unitValue;
            // The preference defaults to true, so pounds are shown unless it is set false, and the
            // stored value is multiplied by 2.20462.
            if (weightLayout.prefs.preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true)) {
                unitValue = weightLayout.getResources().getString(R.string.weight_unit_lb);
                // The converted value is written back into weight, so 70 becomes 154.3234 and the
                // field holds pounds afterwards.
                weightLayout.weight = weightLayout.weight * 2.20462f;
            } else {
                unitValue = weightLayout.getResources().getString(R.string.weight_unit_kg);
            }
            // A weight of 0 leaves the label's previous text unchanged.
            if (weightLayout.weight != 0) {
                StringBuilder builder = new StringBuilder();
                // The date comes from the calendar WeightLoader set, formatted as day, month and
                // year.
                builder.append(format.format(weightLayout.calendar.getTime()));
                builder.append(" - ");
                ObjectWrapper.appendFormatted(new DecimalFormat("#.#"), weightLayout.weight, builder, "");
                weightLayout.lastValueText.setText(builder.append(unitValue).toString());
            }
        }
    }

    /**
     * The empty completion and error handlers end the chain here.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
