/*
 * An ImageView whose drawable comes from a style string in its layout attributes, with the stored
 * STEP_THEME value choosing between light and dark variants. setImage compares the string,
 * ignoring case, against a fixed list of names, three of them taken from string resources, and
 * returns at the first match. A null or unknown style leaves the view as it was inflated. Of all
 * the styles, only "share" also attaches a ScaleTouchListener.
 */
package com.calsanix.health.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.health.StyleableIds;
import app.storage.DbQueries;
import app.touch.ScaleTouchListener;

import com.calsanix.health.R;

@SuppressLint("AppCompatCustomView")
public class ImageViewTheme extends ImageView {

	public ImageViewTheme(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = getContext().obtainStyledAttributes(attrs,
				StyleableIds.attrsHeader);
		// getString returns null when the layout does not set this attribute, and setImage then
		// returns without changing anything.
		String headerStyle = attributes.getString(0);
		attributes.recycle();
		setImage(headerStyle);
	}

	/**
	 * setImage can also be called after inflation; a later call changes only what its own branch
	 * sets, so earlier alpha or listener settings stay.
	 */
	public void setImage(String iconStyle) {
		if (iconStyle == null) {
			return;
		}
		// For the km, kcal, min and step_his styles both theme branches set the same drawable, so
		// for these icons the theme makes no visible difference.
		if (iconStyle.equalsIgnoreCase(getResources().getString(R.string.km))) {
			if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
				setImageDrawable(getResources()
						.getDrawable(R.drawable.info_km));
			} else {
				setImageDrawable(getResources().getDrawable(
						R.drawable.info_km));
			}
			return;
		}

		if (iconStyle.equalsIgnoreCase(getResources().getString(R.string.kcal))) {
			if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
				setImageDrawable(getResources().getDrawable(
						R.drawable.info_calo));
			} else {
				setImageDrawable(getResources().getDrawable(
						R.drawable.info_calo));
			}
			return;
		}

		if (iconStyle.equalsIgnoreCase(getResources().getString(R.string.min))) {
			if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
				setImageDrawable(getResources().getDrawable(
						R.drawable.info_time));
			} else {
				setImageDrawable(getResources().getDrawable(
						R.drawable.info_time));
			}
			return;
		}

		if (iconStyle.equalsIgnoreCase("share")) {
			if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
				setImageDrawable(getResources().getDrawable(R.drawable.share));
			} else {
				// Any non-zero theme uses the orange share icon.
				setImageDrawable(getResources().getDrawable(
						R.drawable.share_orange));
			}
			this.setOnTouchListener(new ScaleTouchListener(this));
			return;
		}
		if (iconStyle.equalsIgnoreCase("weight")) {
			if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
				setImageDrawable(getResources().getDrawable(R.drawable.body_weight_icon));
				// The light theme draws the body icons at 70% opacity; the other branch sets full
				// opacity again, which matters when setImage runs twice on the same view.
				setAlpha((float) 0.7);
			} else {
				setImageDrawable(getResources().getDrawable(R.drawable.weight));
				setAlpha((float) 1);
			}
			return;
		}
		if (iconStyle.equalsIgnoreCase("height")) {
			if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
				setImageDrawable(getResources().getDrawable(R.drawable.body_height_icon));
				setAlpha((float) 0.7);
			} else {
				setImageDrawable(getResources().getDrawable(R.drawable.height));
				setAlpha((float) 1);
			}
			return;
		}
		if (iconStyle.equalsIgnoreCase("step_main")) {
			// The theme value is read but ignored, and no drawable is set for step_main, so the
			// view keeps whatever the layout gave it.
			DbQueries.getDbInt(getContext(), "STEP_THEME", 0);
			return;
		}
		if (iconStyle.equalsIgnoreCase("step_his")) {
			if (DbQueries.getDbInt(getContext(), "STEP_THEME", 0) == 0) {
				setImageDrawable(getResources().getDrawable(
						R.drawable.info_step));
			} else {
				setImageDrawable(getResources().getDrawable(
						R.drawable.info_step));
			}
			return;
		}
	}
}
