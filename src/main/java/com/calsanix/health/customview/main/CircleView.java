/*
 * Draws a ring whose filled share is currentValue / maxValue, capped at 1. The share starts at the
 * bottom of the ring and runs clockwise; the rest is drawn in inactiveColor. Sizes and colors are
 * chosen once in the constructor from MainActivityStep.currentTheme. Theme 0 uses a solid active
 * color and a plain dot, while other themes use a sweep gradient and a dot with a hole.
 * currentPercent is only computed during onDraw, so getCurrentPercentComplete reports the value
 * from the last draw.
 */
package com.calsanix.health.customview.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

/**
 * Custom view that draws a progress arc with a dot at its end, showing the current value
 * relative to the maximum value.
 */
public class CircleView extends View {
    public final Paint arcPaint = new Paint();
    public final Paint dotPaint = new Paint();
    public final Paint innerDotPaint = new Paint();
    public final RectF arcBounds = new RectF();

    public float circleSize;
    public float dotRadius;
    public float arcStrokeWidth;
    public final int inactiveColor;
    public int activeColor;
    public float currentValue;
    /**
     * With the default 6000, a currentValue of 3000 fills half the ring.
     */
    public float maxValue = 6000;
    public float currentPercent;
    public boolean showDot = true;
    public Context context;
    public Resources resources;

    /**
     * With 0 as the third argument, the result is never negative, even if both sizes are.
     */
    public final float maxOfThree(float first, float second, float third) {
        return Math.max(first, Math.max(second, third));
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        StepApp app = (StepApp) context.getApplicationContext();
        resources = context.getResources();

        /* Base paint */
        if (MainActivityStep.currentTheme == 0) {
            circleSize = resources.getDimension(R.dimen.circle_circle_size);
            dotRadius = resources.getDimension(R.dimen.circle_dot_size) / 2;
            // Takes the larger of ring thickness and dot diameter. onDraw insets the radius by
            // half of it so the wider of the two stays inside the view. For example, a ring of 10
            // and a dot radius of 8 give 16.
            arcStrokeWidth = maxOfThree(circleSize, dotRadius * 2, 0f);
            inactiveColor = resources.getColor(R.color.circle_inactive);
            activeColor = resources.getColor(R.color.circle_clolor_new);
        } else {
            circleSize = resources.getDimension(R.dimen.circle_circle_size_dark);
            // In the dark theme, the radius is 1.5 times the dimension rather than half of it, so
            // the dot is larger than in theme 0.
            dotRadius = resources.getDimension(R.dimen.circle_dot_size_dark) * 1.5f;
            arcStrokeWidth = maxOfThree(circleSize, dotRadius * 2, 0f);
            inactiveColor = resources.getColor(R.color.grid_sym_color);
            activeColor = resources.getColor(R.color.top_tab_dark);

            // innerDotPaint is only set up here, and only the dark branch of onDraw uses it.
            innerDotPaint.setAntiAlias(true);
            innerDotPaint.setColor(resources.getColor(R.color.bg_dark));
            innerDotPaint.setStyle(Paint.Style.FILL);
        }

        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        arcPaint.setColor(activeColor);

        dotPaint.setAntiAlias(true);
        dotPaint.setColor(activeColor);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The dot diameter is set equal to the ring thickness, so arcStrokeWidth becomes circleSize.
     * No redraw is requested here.
     */
    public void setCircleSize(float circleSize){
        this.circleSize = circleSize;
        float dotSize = circleSize;
        this.dotRadius = dotSize / 2;
        arcStrokeWidth = maxOfThree(circleSize, dotSize, 0f);

    }

    /**
     * @return current percentage of completion relative to the goal.
     */
    public int getCurrentPercentComplete() {
        // Truncates rather than rounds, so 0.999 reports 99.
        return (int) (currentPercent * 100);
    }

    public float getCurrentValueOnCircle() {
        return this.currentValue;
    }

    public float getMaxValueOnCircle() {
        return  this.maxValue;
    }

    public void setFragment(Fragment fragment) {
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // Uses half the smaller side minus half the stroke. A 200×300 view with arcStrokeWidth 20
        // gives 100 - 10 = 90.
        float arcRadius = Math.min(centerX, centerY) - arcStrokeWidth / 2;


        arcPaint.setColor(inactiveColor);
        arcPaint.setStrokeWidth(circleSize);
        arcPaint.setShader(null);

        arcBounds.top = centerY - arcRadius;
        arcBounds.bottom = centerY + arcRadius;
        arcBounds.left = centerX - arcRadius;
        arcBounds.right = centerX + arcRadius;
        currentPercent = Math.min(1, currentValue / maxValue);
        // Canvas angles run clockwise from three o'clock, so 90 is the bottom. The inactive arc
        // sweeps counterclockwise over the unfilled share. At 25% it sweeps -270 while the active
        // arc sweeps +90, and the two meet at the left edge.
        canvas.drawArc(arcBounds, 90, -(360f * (1 - currentPercent)), false, arcPaint);
        if(MainActivityStep.currentTheme == 0) {
            arcPaint.setColor(activeColor);
            canvas.drawArc(arcBounds, 90, 360f * currentPercent, false, arcPaint);
            if (showDot) {
                // Uses the same clockwise-from-three-o'clock angle as drawArc, because the canvas
                // y axis points down. At 25% the angle is 180, so the dot sits at centerX -
                // arcRadius.
                double dotAngle = currentPercent * 360 + 90;
                float dotX = centerX + (float) (Math.cos(Math.toRadians(dotAngle)) * arcRadius);
                float dotY = centerY + (float) (Math.sin(Math.toRadians(dotAngle)) * arcRadius);
                canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
            }
        } else {
            // The gradient is rebuilt on every draw. A SweepGradient starts at three o'clock, so
            // the 90° rotation about the center moves its start to the bottom, where the arc
            // begins.
            int[] colorsBg = new int[]{
                context.getResources().getColor(R.color.dark_main_color),
                context.getResources().getColor(R.color.top_tab_dark)};
            SweepGradient sweepGradient = new SweepGradient(centerX, centerY, colorsBg, null);

            // The shader stays on arcPaint until the next onDraw clears it before drawing the
            // inactive arc.
            arcPaint.setShader(sweepGradient);
            Matrix matrix = new Matrix();
            matrix.setRotate(90,centerX,centerY);
            sweepGradient.setLocalMatrix(matrix);

            canvas.drawArc(arcBounds, 90, 360f * currentPercent, false, arcPaint);
            if(showDot) {
                double dotAngle = currentPercent * 360 + 90;
                float dotX = centerX + (float) (Math.cos(Math.toRadians(dotAngle)) * arcRadius);
                float dotY = centerY + (float) (Math.sin(Math.toRadians(dotAngle)) * arcRadius);
                canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
                // A disc one third of the dot's radius, in the background color, is drawn over the
                // dot so it appears hollow.
                canvas.drawCircle(dotX, dotY, dotRadius / 3, innerDotPaint);
            }
        }
    }

    /**
     * Only theme 0 accepts a new color. Other themes keep their gradient colors and get no redraw.
     */
    public void setCircleColor(int arcColor) {
        if (MainActivityStep.currentTheme == 0) {
            activeColor = arcColor;
            arcPaint.setColor(arcColor);
            dotPaint.setColor(activeColor);
            postInvalidateOnAnimation();
        }
    }
}
