/*
 * A TextView that acts as a button. Its background is chosen once, when the view is built, from
 * the STEP_THEME setting. A touch shrinks it to 90%; release or cancel springs it back over 300
 * ms. A release inside the view fires the click listener after a fixed 300 ms, unlike
 * TextViewButtonClick, where the delay is set in the layout.
 */
package com.calsanix.health.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.anim.DampedCosineInterpolator;
import app.storage.DbQueries;

import com.calsanix.health.R;

@SuppressLint("AppCompatCustomView")
public class TextViewButton extends TextView {

	public TextViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (DbQueries
				.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
			// Theme 0, the default when nothing is stored, uses the light tab background; any
			// other value uses the dark one.
			setBackground(getResources().getDrawable(R.drawable.tab_top_bg));
		} else {
			setBackground(getResources()
					.getDrawable(R.drawable.tab_top_bg_dark));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        DampedCosineInterpolator dampedCosineInterpolator = new DampedCosineInterpolator();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A 10 ms linear shrink shows almost at once, without the damped spring used on
                // release.
                animate().scaleX(0.9f).scaleY(0.9f).setDuration(10).setInterpolator(new LinearInterpolator());
                break;
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(dampedCosineInterpolator);
                break;
            case MotionEvent.ACTION_UP:
                animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(dampedCosineInterpolator);
                // A finger lifted off the view is no click.
                if (event.getX() < 0 || event.getX() >= getWidth() || event.getY() < 0 || event.getY() >= getHeight()) {
                    break;
                }
                // The 300 ms delay matches the spring-back duration, so the listener runs after
                // the animation has had its full time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callOnClick();
                    }
                }, 300);
                break;
            default:
                break;
        }
        // Returning true for every action, DOWN included, keeps later events of the gesture,
        // including the UP that clicks, coming to this view.
        return  true;
	}
}
