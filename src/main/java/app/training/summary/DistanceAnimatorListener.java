/*
 * On each animation frame, takes the animator's current value as a Float, formats it through
 * DoneMapTraining.formatDuration for the given activity, and puts the result in the target
 * TextView.
 */
package app.training.summary;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.calsanix.health.trainingnew.newtraining.DoneMapTraining;

public class DistanceAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final DoneMapTraining training;
    public final TextView view;

    public DistanceAnimatorListener(DoneMapTraining activity, TextView target) {
        this.training = activity;
        this.view = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // This cast needs an animator that produces Float values; any other boxed type throws
        // ClassCastException.
        float animatedValue = (Float) animation.getAnimatedValue();
        String formatted = DoneMapTraining.formatDuration(training, animatedValue);
        view.setText(formatted);
    }
}
