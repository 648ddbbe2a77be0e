/*
 * An ImageView that shrinks when touched and springs back on release or cancel. A release inside
 * the view then fires its click listener, either at once or after a delay. The press scale,
 * release scale and delay come from layout attributes, read once in the constructor into public
 * fields, so they can be changed afterwards.
 */
package com.calsanix.health.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.health.StyleableIds;
import app.anim.DampedCosineInterpolator;

@SuppressLint("AppCompatCustomView")
public class ImageViewClickAimate extends ImageView {
	
	public float pressScale;
	public float releaseScale;
	public int clickDelay;

	public ImageViewClickAimate(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.attrsSlider);
		// Attribute index 0 is the delay (400 ms if unset), index 1 the press scale (0.9 if unset)
		// and index 2 the release scale (1 if unset).
		clickDelay = a.getInt(0, 400);
		pressScale = a.getFloat(1, 0.9f);
		releaseScale = a.getFloat(2, 1f);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		DampedCosineInterpolator dampedCosineInterpolator = new DampedCosineInterpolator();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A duration of 0 makes the shrink take effect at once.
			animate().scaleX(pressScale).scaleY(pressScale).setDuration(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			animate().scaleX(releaseScale).scaleY(releaseScale).setDuration(400)
					.setInterpolator(dampedCosineInterpolator);
			break;
		case MotionEvent.ACTION_UP:
			animate().scaleX(releaseScale).scaleY(releaseScale).setDuration(400)
					.setInterpolator(dampedCosineInterpolator);
			// A finger lifted off the view is no click.
			if (event.getX() < 0 || event.getX() >= getWidth() || event.getY() < 0 || event.getY() >= getHeight()) {
				break;
			}

			// With a delay of 0 the click fires during the touch event; any other value posts it
			// to a Handler, which leaves time for the 400 ms release animation to play.
			if (clickDelay == 0) {
				callOnClick();
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						callOnClick();
					}
				}, clickDelay);
			}
			break;
		default:
			break;
		}
		// Returning true for every action, DOWN included, keeps the whole gesture coming to this
		// view, so the UP that triggers the click arrives.
		return true;
	}
}
