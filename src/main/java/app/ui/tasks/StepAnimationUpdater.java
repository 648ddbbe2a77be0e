/*
 * Updates the step count label and the circle view on each animation frame. It parses the
 * formatted text back into the circle's value so that both show the same number, and falls back to
 * a fixed value when that text cannot be parsed.
 */
package app.ui.tasks;

import android.animation.ValueAnimator;

import com.calsanix.health.customview.main.CircleView;
import com.calsanix.health.slcmain.StepMainLayout;

import java.text.DecimalFormat;

public class StepAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final StepMainLayout stepLayout;
    public final DecimalFormat format;
    public final int fallbackValue;

    public StepAnimationUpdater(StepMainLayout stepLayout, DecimalFormat format, int fallbackValue) {
        this.stepLayout = stepLayout;
        this.format = format;
        this.fallbackValue = fallbackValue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        try {
            String data = format.format(animation.getAnimatedValue());
            stepLayout.stepCountText.setText(data);
            CircleView circleView = stepLayout.circleView;
            // Float.parseFloat accepts only plain digits with a "." point, so text with grouping
            // commas such as "1,234", or a locale's decimal comma, throws here.
            circleView.currentValue = Float.parseFloat(data);
            // This schedules a redraw of the circle on the next animation frame.
            circleView.postInvalidateOnAnimation();
        } catch (NumberFormatException e) {
            // On a parse failure, both views show the fixed fallbackValue in place of the frame's
            // value.
            stepLayout.stepCountText.setText(String.valueOf(fallbackValue));
            CircleView circleView = stepLayout.circleView;
            circleView.currentValue = fallbackValue;
            circleView.postInvalidateOnAnimation();
        }
    }
}
