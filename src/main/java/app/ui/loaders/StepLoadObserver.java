package app.ui.loaders;

import com.calsanix.health.slcmain.mainfragment.NewMainFragment;

/**
 * Shows the step goal, then starts the history load even on error.
 */
public class StepLoadObserver extends e.a.i.a_2 {
    public final NewMainFragment fragment;

    public StepLoadObserver(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.disposables.d(NewMainFragment.createHistoryObservable(fragment));
    }

    @Override
    public void d(Throwable e) {
        fragment.disposables.d(NewMainFragment.createHistoryObservable(fragment));
    }

    @Override
    public void e(Object o) {
        if ((boolean) o) {
            fragment.stepLayout.goalsText.setText(String.valueOf(fragment.stepLayout.stepCount));
        }
    }
}
