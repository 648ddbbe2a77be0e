/*
 * Writes each frame of the drink animation into the given label, pairing the animated value with
 * the layout's goal.
 */
package app.ui.tasks;

import android.animation.ValueAnimator;
import android.widget.TextView;

import app.util.ObjectWrapper;
import com.calsanix.health.slcmain.DrinkMainLayout;

import java.text.DecimalFormat;

/**
 * Writes each animated frame as "value/goal" in the unit chosen by unitDrink.
 */
public class DrinkTextUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final DrinkMainLayout drinkLayout;
    public final DecimalFormat format;
    public final TextView label;

    public DrinkTextUpdater(DrinkMainLayout drinkLayout, DecimalFormat format, TextView label) {
        this.drinkLayout = drinkLayout;
        this.format = format;
        this.label = label;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame formats the animated number with the given pattern, for example 37.1954
        // becomes "37.2" with "#.#".
        String data = format.format(animation.getAnimatedValue());
        // Millilitres print the goal as a whole number, for example "900/2200 ".
        if (drinkLayout.unitDrink == 0) {
            if (drinkLayout.goalMililit % 10 == 0) {
                label.setText(data + "/" + drinkLayout.goalMililit + " ");
            } else {
                label.setText(data + "/" + drinkLayout.goalMililit + " ");
            }
        } else {
            // Ounces convert the goal with the same format, so 2200 ml appears as 74.4 after the
            // slash.
            label.setText(ObjectWrapper.newBuilder(data, "/").append(format.format(drinkLayout.goalMililit * 0.033814f)).append(" ").toString());
        }
    }
}
