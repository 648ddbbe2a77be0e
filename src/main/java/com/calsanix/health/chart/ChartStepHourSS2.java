/*
 * Draws a row of seven day columns, Monday to Sunday, each with a bar image that setDataHour
 * colours and sizes from a list of values. The constructor inflates the layout and looks up the
 * seven item containers and the seven bars. It keeps the bars in dayBars in weekday order, which
 * setDataHour indexes by position. onTouchEvent records the horizontal start and end of each
 * gesture and consumes every touch.
 */
package com.calsanix.health.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.StepApp;

import java.util.ArrayList;
import java.util.Arrays;

public class ChartStepHourSS2 extends RelativeLayout {
	public Context context;
	public View rootView;
	public ConstraintLayout dayItemMon, dayItemTue, dayItemWed,
			dayItemThu, dayItemFri, dayItemSat, dayItemSun;

	public ImageView dayBarMon, dayBarTue, dayBarWed, dayBarThu, dayBarFri, dayBarSat, dayBarSun;

	/**
	 * Bars in Monday-to-Sunday order; index i in setDataHour is the i-th day.
	 */
	public ArrayList<ImageView> dayBars;


	/**
	 * Horizontal positions of the last down and up/cancel events, overwritten by each gesture.
	 */
	public float downX;
	public float upX;

	public ChartStepHourSS2(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		final StepApp myApplication = (StepApp) context.getApplicationContext();
		rootView = RelativeLayout.inflate(this.context, R.layout.chart_step_day_hour_ss2, this);

		dayItemMon = rootView.findViewById(R.id.item_mon);
		dayItemTue = rootView.findViewById(R.id.item_tue);
		dayItemWed = rootView.findViewById(R.id.item_wed);
		dayItemThu = rootView.findViewById(R.id.item_thu);
		dayItemFri = rootView.findViewById(R.id.item_fri);
		dayItemSat = rootView.findViewById(R.id.item_sat);
		dayItemSun = rootView.findViewById(R.id.item_sun);
		setTouchAnimate(dayItemMon);
		setTouchAnimate(dayItemTue);
		setTouchAnimate(dayItemWed);
		setTouchAnimate(dayItemThu);
		setTouchAnimate(dayItemFri);
		setTouchAnimate(dayItemSat);
		setTouchAnimate(dayItemSun);
		dayBarMon = rootView.findViewById(R.id.bg_mon);
		dayBarTue = rootView.findViewById(R.id.bg_tue);
		dayBarWed = rootView.findViewById(R.id.bg_wed);
		dayBarThu = rootView.findViewById(R.id.bg_thu);
		dayBarFri = rootView.findViewById(R.id.bg_fri);
		dayBarSat = rootView.findViewById(R.id.bg_sat);
		dayBarSun = rootView.findViewById(R.id.bg_sun);
		dayBars = new ArrayList<>(Arrays.asList(dayBarMon, dayBarTue, dayBarWed, dayBarThu, dayBarFri, dayBarSat, dayBarSun));
	}

	private void setTouchAnimate(View v) {
	}


	/**
	 * Only indices 0 to 3 of stepDay are read, so the list needs at least four entries and later
	 * entries are ignored. A bar whose computed height reaches hour_chart_item_width keeps that
	 * height and skips the reset at the end of the loop through continue. Every other bar gets
	 * that dimension as its height.
	 */
	private void setDataHour(ArrayList<Float> stepDay) {
		for (int i = 0; i < 7; i++) {
			// only the first four bars take values, the rest are shown empty
			if (i <= 3) {
				int targetHeight = (int) (stepDay.get(i) / maxValue * 0);
				if (targetHeight >= context.getResources().getDimensionPixelSize(R.dimen.hour_chart_item_width)) {
					ConstraintLayout.LayoutParams layoutParams =
							(ConstraintLayout.LayoutParams) dayBars.get(i).getLayoutParams();
					layoutParams.height = targetHeight;
					dayBars.get(i).setLayoutParams(layoutParams);
					dayBars.get(i).setColorFilter(context.getResources().getColor(R.color.chart_color));
					continue;
				} else {
					// A zero height gets the no-value colour and any other short height the chart
					// colour.
					if(targetHeight == 0) {
						dayBars.get(i).setColorFilter(context.getResources().getColor(R.color.no_value_chart_color));
					} else {
						dayBars.get(i).setColorFilter(context.getResources().getColor(R.color.chart_color));
					}
				}
			} else {
				// Days at indices 4 to 6 always get the no-value colour and the base height.
				dayBars.get(i).setColorFilter(context.getResources().getColor(R.color.no_value_chart_color));
			}
			ConstraintLayout.LayoutParams layoutParams =
					(ConstraintLayout.LayoutParams) dayBars.get(i).getLayoutParams();
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.hour_chart_item_width);
			dayBars.get(i).setLayoutParams(layoutParams);
		}
	}

	/**
	 * Scale reference for setDataHour; nothing in this class changes it from 100.
	 */
	public float maxValue = 100;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                upX = ev.getX();
                if (Math.abs(upX - downX) > AppUtils.dpToPx(context, 15)) {
                    float allDir = upX - downX;

                    if (allDir > 0) {
                        allDir = 1;

                    } else {
                        if (allDir < 0) allDir = -1;
                        else allDir = 0;

                    }
                    // The day columns have no swipe action (setTouchAnimate is empty), so a swipe
                    // is consumed like any other touch.
                }
            }
        }
        // Returning true keeps this view as the touch target for the whole gesture, so the up
        // event that sets upX arrives here.
        return true;
    }
}
