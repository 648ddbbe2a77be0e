/*
 * Gives a TextView the same press and release scaling as TextViewButton, but it sets no theme
 * background, and its click delay comes from attribute index 0 of attrsSlider, 300 ms if unset. A
 * release inside the view fires the click listener at once when the delay is 0, and otherwise
 * posts it to a Handler after that many milliseconds.
 */
package com.calsanix.health.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.health.StyleableIds;
import app.anim.DampedCosineInterpolator;

@SuppressLint("AppCompatCustomView")
public class TextViewButtonClick extends TextView {

	/**
	 * The field is public and is read on every release, so a value set after inflation applies to
	 * the next click.
	 */
	public int clickDelay;

	public TextViewButtonClick(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.attrsSlider);
		clickDelay = a.getInt(0, 300);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        DampedCosineInterpolator dampedCosineInterpolator = new DampedCosineInterpolator();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A 10 ms linear shrink to 90% looks instant on press.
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

                // With a delay of 0 the listener runs inside the touch event, before the 300 ms
                // spring-back has finished.
                if (clickDelay == 0)
                    callOnClick();
                else
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callOnClick();
                        }
                    }, clickDelay);
                break;
            default:
                break;
        }
        // Returning true for every action, DOWN included, keeps the rest of the gesture coming to
        // this view.
        return  true;
	}
}
