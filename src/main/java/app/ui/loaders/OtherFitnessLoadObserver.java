/*
 * Renders the one-line fitness summary, date then duration then calories, from the totals
 * OtherFitnessLoader left in the view. It is the third link of the home-screen load chain and
 * hands on to the weight load whether this step completes or fails.
 */
package app.ui.loaders;

import io.reactivex.observers.DisposableObserver;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.slcotherfitness.MainOtherFitnessView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

/**
 * Shows today's fitness summary, then starts the weight load even on error.
 */
public class OtherFitnessLoadObserver extends DisposableObserver {
    public final NewMainFragment fragment;

    public OtherFitnessLoadObserver(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.disposables.add(NewMainFragment.createWeightObservable(fragment));
    }

    @Override
    public void onError(Throwable e) {
        fragment.disposables.add(NewMainFragment.createWeightObservable(fragment));
    }

    @Override
    public void onNext(Object o) {
        if ((boolean) o) {
            MainOtherFitnessView otherLayout = fragment.otherFitLayout;
            Objects.requireNonNull(otherLayout);

            // The month name follows the default locale.
            SimpleDateFormat format = new SimpleDateFormat("MMM dd");
            // fitValue is in minutes
            long durationMillis = otherLayout.fitValue * 60000;
            String durationText;
            // A negative total shows "0 " with no hours or minutes.
            if (durationMillis < 0L) {
                durationText = "0 ";
            } else {
                // For example, 95 minutes give 5,700,000 ms and 5700 s, so hours is 1 and minutes
                // is 2100 / 60 = 35, shown as "01h 35m ".
                int totalSeconds = (int) (durationMillis / 1000L);
                int minutes = totalSeconds % 3600 / 60;
                int hours = totalSeconds / 3600;
                durationText = String.format("%02dh %02dm ", Integer.valueOf(hours), Integer.valueOf(minutes));
            }
            // The int cast truncates calories, so 312.9 shows as 312.
            otherLayout.currentDay.setText(format.format(Calendar.getInstance().getTime()) + " - " + durationText + " - " + (int) otherLayout.fitProgress + " " + otherLayout.context.getResources().getString(R.string.kcal));
        }
    }
}
