/*
 * Always reports itself as focused and passes only focus gains, never losses, to TextView, so
 * TextView behaviour that needs focus, such as a marquee, keeps running. Its text colour is set
 * once, when the view is built, from the stored theme setting.
 */
package com.calsanix.health.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import app.storage.DbQueries;

import com.calsanix.health.R;

@SuppressLint("AppCompatCustomView")
public class AutoScrollingTextView extends TextView {
	public AutoScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// STEP_THEME 0, which is also the default when nothing is stored, gives black text; any
		// other value gives white.
		if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
			setTextColor(getContext().getResources().getColor(R.color.black));
		} else {
			setTextColor(getContext().getResources().getColor(R.color.white));
		}
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused)
			super.onWindowFocusChanged(focused);
	}
}
