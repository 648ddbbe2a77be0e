/*
 * Keeps the grid background, border, legend and description settings without drawing any of them,
 * unlike MPAndroidChart, which draws each when enabled; nothing here marks the highlighted entry
 * either.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart's BarLineChartBase, the common part of BarChart and LineChart: a View
 * that draws the grid lines, axis lines and axis labels (from the axes' value formatters) around the
 * data its subclass draws, within the axes' ranges, and tells the listener which entry a tap picked.
 * Dragging, scaling and animation are not carried out; animateY just redraws.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private OnChartValueSelectedListener mSelectionListener;
    protected Highlight mHighlight;
    /** The area the data is drawn in, inside the axis labels. */
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    /** Recomputes the axes' ranges from the data. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcMinMax();
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Sets the highlighted entry (null for none) without telling the listener. */
    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float toPixelX(float x) {
        float min = mXAxis.getAxisMinimum();
        float range = mXAxis.getAxisMaximum() - min;
        return mContent.left + (x - min) / range * mContent.width();
    }

    protected float toPixelY(float y) {
        float min = mAxisLeft.getAxisMinimum();
        float range = mAxisLeft.getAxisMaximum() - min;
        return mContent.bottom - (y - min) / range * mContent.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                        <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    performClick();
                    selectNearest(event.getX());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Highlights the entry nearest to the tapped x and tells the listener. */
    private void selectNearest(float touchX) {
        Entry nearest = null;
        int nearestSet = -1;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float d = Math.abs(toPixelX(e.getX()) - touchX);
                if (d < distance) {
                    distance = d;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) {
            mHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(nearest, mHighlight);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mPaint.setShader(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        calcMinMax();
        float[] xEntries = mXAxis.computeEntries();
        float[] leftEntries = mAxisLeft.computeEntries();
        float[] rightEntries = mAxisRight.computeEntries();

        float pad = dp(10f);
        float labelGap = dp(5f);
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float xLabelHeight = xLabels ? textPaint(mXAxis.getTextSize(), mXAxis.getTextColor()).getFontSpacing() + labelGap : 0f;
        mContent.set(pad + labelsWidth(mAxisLeft, leftEntries, labelGap),
                pad + (mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabelHeight : 0f),
                getWidth() - pad - labelsWidth(mAxisRight, rightEntries, labelGap),
                getHeight() - pad - (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabelHeight : 0f));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }

        drawYGrid(canvas, mAxisLeft, leftEntries);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            linePaint(mXAxis.getGridColor());
            for (float x : xEntries) {
                float px = toPixelX(x);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
        }

        int save = canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restoreToCount(save);

        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            linePaint(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, leftEntries, true, labelGap);
        drawYAxis(canvas, mAxisRight, rightEntries, false, labelGap);
        if (xLabels) {
            Paint paint = textPaint(mXAxis.getTextSize(), mXAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                    ? mContent.top - labelGap - paint.descent()
                    : mContent.bottom + labelGap - paint.ascent();
            for (float x : xEntries) {
                canvas.drawText(mXAxis.getLabel(x), toPixelX(x), y, paint);
            }
        }
        drawExtras(canvas);
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    /** Draws what sits on top of the data and may reach past the content area. */
    protected void drawExtras(Canvas canvas) {
    }

    private float labelsWidth(YAxis axis, float[] entries, float gap) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        Paint paint = textPaint(axis.getTextSize(), axis.getTextColor());
        float width = 0f;
        for (float value : entries) {
            width = Math.max(width, paint.measureText(axis.getLabel(value)));
        }
        return width + gap;
    }

    private void drawYGrid(Canvas canvas, YAxis axis, float[] entries) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawGridLinesEnabled()) {
            linePaint(axis.getGridColor());
            for (float value : entries) {
                float py = toPixelY(value);
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f && axis.getAxisMaximum() >= 0f) {
            linePaint(axis.getZeroLineColor());
            float py = toPixelY(0f);
            canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] entries, boolean left, float gap) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = left ? mContent.left : mContent.right;
        if (axis.isDrawAxisLineEnabled()) {
            linePaint(axis.getAxisLineColor());
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            Paint paint = textPaint(axis.getTextSize(), axis.getTextColor());
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float min = axis.getAxisMinimum();
            float range = axis.getAxisMaximum() - min;
            for (float value : entries) {
                float py = mContent.bottom - (value - min) / range * mContent.height();
                canvas.drawText(axis.getLabel(value), left ? x - gap : x + gap,
                        py - (paint.ascent() + paint.descent()) / 2f, paint);
            }
        }
    }

    private void linePaint(int color) {
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(color);
    }

    private Paint textPaint(float sizeDp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp(sizeDp));
        paint.setColor(color);
        return paint;
    }
}
