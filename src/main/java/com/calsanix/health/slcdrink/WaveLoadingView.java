/*
 * Draws a round glass of water whose level comes from progressValue. onDraw fits the largest
 * circle in the view, inset by the border stroke. It then builds a closed path from a sine-shaped
 * surface down to the bottom of the circle's bounding square, clips that path to the circle and
 * draws the border on top. setProgressValue stores the value and invalidates the view so the next
 * draw uses it. The fill and the border both take the drink_wave_color resource.
 */
package com.calsanix.health.slcdrink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calsanix.health.R;

/**
 * A round glass of water. The progress value is the empty share in percent, measured from the
 * top: 100 shows an empty glass, 0 a full one, and the water's surface is drawn as a wave.
 */
public class WaveLoadingView extends View {
    public int progressValue = 100;
    public final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path wavePath = new Path();
    public final Path circlePath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = context.getResources().getColor(R.color.drink_wave_color);
        waterPaint.setStyle(Paint.Style.FILL);
        waterPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(color);
        // The border is 2 dp wide, turned into pixels with the display density.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Values outside 0..100 are drawn as the nearest end, so more than the goal shows full.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = borderPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is reduced by the stroke width so the border, which is drawn centred on the
        // circle, stays inside the view.
        float radius = size / 2f - stroke;
        float left = cx - radius;
        float top = cy - radius;
        float diameter = 2 * radius;
        int empty = Math.max(0, Math.min(100, progressValue));
        // For example, a diameter of 200 with top at 10 and empty at 25 puts the level at 10 + 200
        // × 25 / 100 = 60, a quarter of the way down, so three quarters of the circle is water.
        float level = top + diameter * empty / 100f;
        // At 0 and 100 the surface is flat. Otherwise the wave height is a thirtieth of the
        // diameter, about 6.7 px for a diameter of 200.
        float amplitude = empty == 0 || empty == 100 ? 0 : diameter / 30f;

        wavePath.reset();
        wavePath.moveTo(left, level);
        // The surface has 41 points across the diameter. Since sin takes i/20, the wave makes two
        // full periods across the width.
        for (int i = 0; i <= 40; i++) {
            float x = left + diameter * i / 40f;
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * i / 20f));
        }
        // The path closes down through the bottom corners of the square, and the clip below trims
        // it to the circle.
        wavePath.lineTo(left + diameter, top + diameter);
        wavePath.lineTo(left, top + diameter);
        wavePath.close();

        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore keep the circle clip for the water only, so the border drawn afterwards
        // is not clipped.
        canvas.save();
        canvas.clipPath(circlePath);
        canvas.drawPath(wavePath, waterPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
