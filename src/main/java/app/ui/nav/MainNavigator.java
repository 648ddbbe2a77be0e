/*
 * Switches the main screen's tabs by replacing the host's fragment, and opens training either as a
 * setup screen or as a map activity. Every method casts activity to MainActivityStep, so the host
 * must be that class. Each tab method returns early when a fragment of its type is already
 * current, so it does not create a fresh instance that would reload.
 */
package app.ui.nav;

import android.content.Context;
import android.content.Intent;

import app.drink.ui.DrinkWaterFragment;
import app.goals.setup.GoalSetupFragment;
import app.ui.otherfitness.OtherFitnessFragment;

import com.calsanix.health.StepApp;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

public class MainNavigator {
    public NavigationHost activity;
    public Context context;

    public void showMainFragment() {
        if (((MainActivityStep) activity).currentFragment instanceof NewMainFragment) {
            return;
        }

        // The home and drink tabs both show the main button again after switching.
        NewMainFragment mainFragment = new NewMainFragment();
        ((MainActivityStep) activity).showFragment(mainFragment);
        ((MainActivityStep) activity).updateTabColors();

        ((MainActivityStep) activity).showMainButton();
    }

    public void showDrinkFragment() {
        if (((MainActivityStep) activity).currentFragment instanceof DrinkWaterFragment) {
            return;
        }
        DrinkWaterFragment drinkFragment = new DrinkWaterFragment();
        ((MainActivityStep) activity).showFragment(drinkFragment);
        ((MainActivityStep) activity).updateTabColors();

        ((MainActivityStep) activity).showMainButton();
    }

    public void showFitnessFragment() {
        if (((MainActivityStep) activity).currentFragment instanceof OtherFitnessFragment) {
            return;
        }

        // Unlike the home and drink tabs, this tab does not call showMainButton.
        OtherFitnessFragment otherFitnessFragment = new OtherFitnessFragment();
        ((MainActivityStep) activity).showFragment(otherFitnessFragment);

        ((MainActivityStep) activity).updateTabColors();
    }

    /**
     * Called once a training has been started from the training tab: that tab is left for the
     * home tab, so coming back from the map does not offer a second start.
     */
    public void refresh() {
        showMainFragment();
    }

    public void openTrainingOrMap() {
        // Nothing happens when the setup screen is already showing.
        if (((MainActivityStep) activity).currentFragment instanceof GoalSetupFragment) {
            return;
        }
        // If either the location service or the step service is null in StepApp, the setup
        // fragment is shown in place of the map.
        if (((StepApp) context.getApplicationContext()).locationService == null || ((StepApp) context.getApplicationContext()).countStepService == null) {
            GoalSetupFragment trainingFragment = new GoalSetupFragment();
            ((MainActivityStep) activity).showFragment(trainingFragment);
            ((MainActivityStep) activity).updateTabColors();
        } else {
            Intent intent = new Intent(context, TrainingMapAc.class);
            // Android requires this flag when startActivity is called from a context that is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
