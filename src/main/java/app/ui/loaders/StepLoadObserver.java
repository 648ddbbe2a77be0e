/*
 * Observes the step-goal load. The home screen's loads run drink, steps, other fitness and weight
 * in turn, and each observer subscribes the next one and adds it to the fragment's disposables.
 */
package app.ui.loaders;

import io.reactivex.observers.DisposableObserver;

import com.calsanix.health.slcmain.mainfragment.NewMainFragment;

/**
 * Shows the step goal, then starts the other-fitness load even on error.
 */
public class StepLoadObserver extends DisposableObserver {
    public final NewMainFragment fragment;

    public StepLoadObserver(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.disposables.add(NewMainFragment.createOtherFitnessObservable(fragment));
    }

    @Override
    public void onError(Throwable e) {
        fragment.disposables.add(NewMainFragment.createOtherFitnessObservable(fragment));
    }

    @Override
    public void onNext(Object o) {
        if ((boolean) o) {
            // Shows the goal stored by StepGoalLoader, for example "6000".
            fragment.stepLayout.goalsText.setText(String.valueOf(fragment.stepLayout.stepGoal));
        }
    }
}
