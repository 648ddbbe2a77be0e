/*
 * On click, switches the given activity's bottom navigation to the fitness fragment.
 */
package app.ui.otherfitness;

import android.view.View;

import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcotherfitness.MainOtherFitnessView;

public class StepActivityClickListener implements View.OnClickListener {
    public final MainActivityStep activity;

    @Override
    public void onClick(View view) {
        this.activity.bottomNavigator.showFitnessFragment();
    }

    public StepActivityClickListener(MainOtherFitnessView mainOtherFitnessView, MainActivityStep mainActivityStep) {
        this.activity = mainActivityStep;
    }
}
