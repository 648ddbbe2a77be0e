/*
 * Drives an on-screen countdown on one TextView. Each run of tickRunnable handles a single step
 * and does not reschedule itself, so something must post it once per count and once more to
 * finish. For example, with remainingCount 3, four runs show 3, 2 and 1, then hide the view and
 * notify finishListener.
 */
package app.training.summary;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

// Simple countdown timer controller
public class CountdownTimer {

    /**
     * The runnable reads and decrements this value, not startCount.
     */
    public int remainingCount;
    public CountdownListener finishListener;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds the
     * timer.
     */
    public Handler handler = new Handler();

    // Shows the next count, or hides the text and notifies the listener when the count is over
    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (CountdownTimer.this.remainingCount > 0) {
                textView.setText(CountdownTimer.this.remainingCount + "");
                textView.startAnimation(fadeAnimation);
                --remainingCount;
            } else {
                textView.setVisibility(View.GONE);
                if(finishListener != null) {
                    finishListener.onCountDownFinished(textView);
                }
            }
        }
    };

    public TextView textView;
    public int startCount;
    public Animation fadeAnimation;

    public CountdownTimer(TextView targetView, int seconds) {
        this.textView = targetView;
        this.startCount = seconds;
        // Alpha goes from 1 to 0 over 1000 ms, so each shown number fades out across one second.
        fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setDuration(1000L);
    }

    public interface CountdownListener {
        void onCountDownFinished(View view);
    }
}
