/*
 * Clears the drink layout's isBusy flag when the animation it listens to ends; DrinkProgressTask
 * sets that flag at the start of its background work.
 */
package app.ui.tasks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.calsanix.health.slcmain.DrinkMainLayout;

public class DrinkAnimationListener extends AnimatorListenerAdapter {
    public final DrinkMainLayout drinkLayout;

    public DrinkAnimationListener(DrinkMainLayout drinkLayout) {
        this.drinkLayout = drinkLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        drinkLayout.isBusy = false;
    }
}
