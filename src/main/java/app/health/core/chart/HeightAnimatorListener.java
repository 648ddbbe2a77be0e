/*
 * Sets a view's layout height to each animated value and requests layout; the animator must yield
 * Integer values, since the cast to int rejects others such as Float.
 */
package app.health.core.chart;

import android.animation.ValueAnimator;
import android.view.View;

import com.calsanix.health.chart.ChartMonthSS2;

public class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public HeightAnimatorListener(ChartMonthSS2 monthChart, View bar) {
        this.view = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        int newHeight = (int) animation.getAnimatedValue();

        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }
}
