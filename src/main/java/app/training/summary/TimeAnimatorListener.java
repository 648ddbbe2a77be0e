package app.training.summary;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

// Formats the animated value into the target text view
public class TimeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final TrainingMapAc activity;
    public final TextView view;

    public TimeAnimatorListener(TrainingMapAc activity, TextView target) {
        this.activity = activity;
        this.view = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        // decimalFormat gets the raw animated value, so it must be able to format that boxed type.
        String formatted = activity.decimalFormat.format(animatedValue);
        view.setText(formatted);
    }
}
