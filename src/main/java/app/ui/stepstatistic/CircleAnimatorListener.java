/*
 * Animator callback that, on each frame, writes the animated value both as text and as the circle
 * view's current value, then schedules a redraw. The value goes through the given DecimalFormat
 * and is parsed back to a float, so the text and the circle show the same rounded number. If the
 * formatted text is not a plain float literal, for example 1,234 with a grouping comma, both fall
 * back to fallbackValue.
 */
package app.ui.stepstatistic;

import android.animation.ValueAnimator;

import com.calsanix.health.customview.main.CircleView;
import com.calsanix.health.slcmain.stepstatistic.StepTodayLayout;

import java.text.DecimalFormat;

public class CircleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final StepTodayLayout layout;
    public final DecimalFormat format;
    public final int fallbackValue;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        try {
            String formattedValue = format.format(valueAnimator.getAnimatedValue());
            layout.stepCountText.setText(formattedValue);
            CircleView circleView = layout.circleView;
            circleView.currentValue = Float.parseFloat(formattedValue);
            // postInvalidateOnAnimation queues the redraw for the next display frame rather than
            // redrawing now.
            circleView.postInvalidateOnAnimation();
        } catch (NumberFormatException exception) {
            layout.stepCountText.setText(String.valueOf(fallbackValue));
            CircleView circleView = layout.circleView;
            circleView.currentValue = fallbackValue;
            circleView.postInvalidateOnAnimation();
        }
    }

    public CircleAnimatorListener(StepTodayLayout stepTodayLayout, DecimalFormat decimalFormat, int fallbackValue) {
        layout = stepTodayLayout;
        format = decimalFormat;
        this.fallbackValue = fallbackValue;
    }
}
