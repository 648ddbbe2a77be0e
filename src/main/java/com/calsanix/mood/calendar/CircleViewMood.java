/*
 * Turns a list of mood records into a segmented circle. setMoods reduces the records to their
 * distinct values in first-seen order, stores how many there are and requests a redraw. onDraw
 * then reads those two fields to size and color the segments. Sizes and colors come from the theme
 * flag, which is read once in the constructor.
 */
package com.calsanix.mood.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.mood.MoodTimestamp;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.ArrayList;

/**
 * A ring split into equal slices, one colored slice per distinct mood value.
 */
public class CircleViewMood extends View {

    public final int inactiveColor;
    public Resources resources;
    public final Paint dotPaint = new Paint();
    public final Paint ringPaint = new Paint();
    public final RectF arcRect = new RectF();
    public float circleSize;
    public float dotRadius;
    public float ringSize;
    public int activeColor;
    public Context context;
    /**
     * A float, so the slice angle 1f / moodCount * 360 divides without integer truncation.
     */
    public float moodCount = 0f;
    public ArrayList<Integer> moodIds = new ArrayList<>();

    public final float maxOf(float v1, float v2, float v3) {
        return Math.max(v1, Math.max(v2, v3));
    }


    public CircleViewMood(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        resources = context.getResources();

        // The theme is read only here, so a view built before a theme switch keeps its old sizes
        // and colors.
        if (MainActivityStep.currentTheme == 0){
            dotRadius = resources.getDimension(R.dimen.circle_dot_size) / 2;
            circleSize = resources.getDimension(R.dimen.circle_circle_size);
            ringSize = maxOf(circleSize, resources.getDimension(R.dimen.circle_dot_size), 0);
            inactiveColor = resources.getColor(R.color.circle_inactive);
            activeColor = resources.getColor(R.color.circle_clolor_new);
        }
        else {
            dotRadius = resources.getDimension(R.dimen.circle_dot_size_dark) * 1.5f;
            circleSize = resources.getDimension(R.dimen.circle_circle_size_dark);
            // In the dark theme dotRadius is already scaled by 1.5, so the ring inset is compared
            // against that value instead of the raw dot size.
            ringSize = maxOf(circleSize, dotRadius, 0);
            inactiveColor = resources.getColor(R.color.grid_sym_color);
            activeColor = resources.getColor(R.color.top_tab_dark);
        }

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(activeColor);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(resources.getColor(R.color.gray));
    }

    public boolean setMoods(ArrayList<MoodTimestamp> timestamps) {

        moodCount = 0;
        moodIds = new ArrayList<>();

        for (int i = 0; i < timestamps.size(); i++) {
            // List.contains keeps only the first occurrence of each value, so records 2, 5, 2 give
            // moodIds [2, 5] and a count of 2.
            if (!moodIds.contains(timestamps.get(i).moodValue))
                moodIds.add(timestamps.get(i).moodValue);
        }

        moodCount = moodIds.size();
        // Schedules a redraw on the next animation frame instead of drawing now; this call may be
        // made from any thread.
        postInvalidateOnAnimation();

        // An empty list returns false, telling the caller there is nothing to show.
        return moodCount != 0;
    }

    /**
     * Draws the gray outline, then one slice per mood, starting at the bottom of the circle.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        // Insets the circle by half the ring size so its edge stays inside the view. A 200 by 100
        // view with ringSize 10 gives a radius of 50 - 5 = 45.
        final float ringRadius = Math.min(centerX, centerY) - (ringSize / 2);

        dotPaint.setColor(inactiveColor);
        dotPaint.setStrokeWidth(circleSize);
        dotPaint.setShader(null);
        arcRect.top = centerY - ringRadius;
        arcRect.bottom = centerY + ringRadius;
        arcRect.left = centerX - ringRadius;
        arcRect.right = centerX + ringRadius;


            canvas.drawArc(arcRect, 90, 360, false, ringPaint);

            for (int i = 0; i < moodIds.size(); i++) {

                int moodId = moodIds.get(i);
                // Values outside 1 to 5 set no color, so such a slice reuses the previous slice's
                // color, or inactiveColor if it comes first.
                switch (moodId) {
                    case 1:
                        dotPaint.setColor(context.getResources().getColor(R.color.mood1));
                        break;
                    case 2:
                        dotPaint.setColor(context.getResources().getColor(R.color.mood2));
                        break;
                    case 3:
                        dotPaint.setColor(context.getResources().getColor(R.color.mood3));
                        break;
                    case 4:
                        dotPaint.setColor(context.getResources().getColor(R.color.mood4));
                        break;
                    case 5:
                        dotPaint.setColor(context.getResources().getColor(R.color.mood5));
                        break;
                }

                // Each slice spans 360 / moodCount degrees, going clockwise from 90. Three moods
                // give slices starting at 90, 210 and 330, each 120 wide. With no moods the loop
                // is skipped, so nothing is divided by zero.
                canvas.drawArc(arcRect, 90 + i * 1f / moodCount * 360, 1f / moodCount * 360, true, dotPaint);
            }

    }
}
