package app.training.summary;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.calsanix.health.R;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

// Simple countdown timer controller
public class CountdownTimer {

    public int remainingCount;
    public CountdownListener finishListener;
    /**
     * Created on the constructing thread's Looper; construct on the main thread so posts reach the
     * UI.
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
                    ((TrainingMapAc.CountDownListener)finishListener).outer.findViewById(R.id.start_text).animate().alpha(1.0F);
                    // The reset runs one second later, roughly matching the 1000 ms fade of the
                    // last number.
                    new Handler().postDelayed(new TrainingResetTask((TrainingMapAc.CountDownListener)finishListener), 1000L);
                }
            }
        }
    };

    public TextView textView;
    public int delay;
    public Animation fadeAnimation;

    public CountdownTimer(TextView targetView, int seconds) {
        this.textView = targetView;
        // Stored only; this class does not use the value.
        this.delay = seconds;
        fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setDuration(1000L);
    }

    public interface CountdownListener {
    }
}
