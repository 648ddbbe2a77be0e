/*
 * Copies the user's daily step goal from preferences into the step layout, defaulting to 6000, for
 * StepLoadObserver to display.
 */
package app.ui.loaders;

import com.calsanix.health.slcmain.mainfragment.NewMainFragment;

import app.prefs.PreferenceStore;

import java.util.concurrent.Callable;

public final class StepGoalLoader implements Callable<Object> {
    public final NewMainFragment fragment;

    public StepGoalLoader(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        this.fragment.stepLayout.stepGoal = this.fragment.stepLayout.prefs.preferences.getInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 6000);
        return Boolean.TRUE;
    }
}
