/*
 * Shows twelve bar columns for the twelve months ending with the current one, fills them with
 * monthly step totals, and turns a tap on a column into a month-selection broadcast. The
 * constructor inflates the layout, sizes each column and attaches its touch listener.
 * setValueSelectedByCalendarBtn then labels and tags the columns and sums steps per month from one
 * of two stored sources chosen by a preference. It hands those totals to setDataChart, which
 * scales each bar against maxValue. Each column's children are used by position: child 0 is the
 * value bar, child 1 the focus marker and child 2 the month label. The tap handler parses the
 * column tags written by setValueSelectedByCalendarBtn, so that call has to come first.
 */
package com.calsanix.health.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.material.util.AppUtils;
import app.fit.TimedStepRecord;
import app.health.core.chart.HeightAnimatorListener;
import app.anim.DampedCosineInterpolator;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.TextViewTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ChartMonthSS2 extends RelativeLayout{

    public Context context;
    public View rootView;
    /**
     * When true, setDataChart grows bars with an animation instead of setting their height at
     * once; setValueSelectedByCalendarBtn clears it.
     */
    public boolean expanding;
    public ConstraintLayout barColumn1, barColumn2, barColumn3, barColumn4,
            barColumn5, barColumn6, barColumn7, barColumn8, barColumn9,
            barColumn10, barColumn11, barColumn12;

    /**
     * Columns in display order: once tags are set, index 0 holds the oldest month and index 11 the
     * current month, and every per-column loop relies on this order.
     */
    public ArrayList<ConstraintLayout> barColumns;
    public int chartColor;
    /**
     * Index of the highlighted column; it starts at the last column and follows taps and calendar
     * selections.
     */
    public int focusIndex;
    /**
     * Stays -1 until setValueSelectedByCalendarBtn runs; in this class it is read only in log
     * output.
     */
    public int selectedMonth = -1;
    /**
     * touchDownX and touchUpX are shared by every column listener and by onTouchEvent, so each
     * gesture overwrites the positions of the one before.
     */
    public float touchDownX;
    public float touchUpX;
    /**
     * Monthly totals from the last load, in column order.
     */
    public ArrayList<Float> monthValues;

    public static final int DEFAULT_INDEX = 0;
    /**
     * Scale reference for bar heights. It is only ever raised as larger monthly totals load and
     * never lowered, so it is at least 100 and bars stay relative to the largest total this view
     * has seen.
     */
    public float maxValue = 100;

    public ChartMonthSS2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final StepApp myApplication = (StepApp) context.getApplicationContext();
        rootView = RelativeLayout.inflate(this.context, R.layout.chart_step_month_ss2, this);
        final Resources resources = context.getResources();
        chartColor = resources.getColor(R.color.chart_color);
        barColumn1 = rootView.findViewById(R.id.item_1);
        barColumn2 = rootView.findViewById(R.id.item_2);
        barColumn3 = rootView.findViewById(R.id.item_3);
        barColumn4 = rootView.findViewById(R.id.item_4);
        barColumn5 = rootView.findViewById(R.id.item_5);
        barColumn6 = rootView.findViewById(R.id.item_6);
        barColumn7 = rootView.findViewById(R.id.item_7);
        barColumn8 = rootView.findViewById(R.id.item_8);
        barColumn9 = rootView.findViewById(R.id.item_9);
        barColumn10 = rootView.findViewById(R.id.item_10);
        barColumn11 = rootView.findViewById(R.id.item_11);
        barColumn12 = rootView.findViewById(R.id.item_12);
        barColumns = new ArrayList<>(Arrays.asList(barColumn1, barColumn2, barColumn3, barColumn4,
                barColumn5, barColumn6, barColumn7, barColumn8, barColumn9, barColumn10,
                barColumn11, barColumn12));
        for (int i = 0; i < barColumns.size(); i++) {
            ConstraintLayout item = barColumns.get(i);
            // Each column gets one seventeenth of the screen width by integer division, e.g. a
            // 1080 px wide screen gives 63 px columns.
            Point realSize = AppUtils.getScreenSize(context);
            int width = realSize.x / 17;
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) item.getLayoutParams();
            layoutParams.width = width;
            item.setLayoutParams(layoutParams);
            // Every column gets its own press-and-tap listener.
            setTouchAnimate(barColumns.get(i));

        }
        // The newest month, in the last column, is focused by default.
        focusIndex = barColumns.size() - 1;
        // Under theme 1 the focus markers (child 1) are tinted white; the value bars are tinted
        // later, in setDataChart.
        if (MainActivityStep.currentTheme == 1) {
            for (int i = 0; i < barColumns.size(); i++) {
                ImageView bar = (ImageView) barColumns.get(i).getChildAt(1);
                bar.setColorFilter(context.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Value i is drawn in column i, so the list may hold at most 12 entries; more would go past
     * the end of barColumns. A value of maxValue is 100 dp tall, and any height below
     * zero_chart_height_def is raised to that minimum.
     */
    private void setDataChart(ArrayList<Float> stepMonth) {
        for (int i = 0; i < stepMonth.size(); i++) {
            // maxValue maps to 100 dp: with maxValue 10000 and 100 dp = 300 px, a total of 2500
            // gives 75 px, and the int cast truncates any fraction.
            int targetHeight = (int) (stepMonth.get(i) / maxValue * AppUtils.dpToPx(context, 100));
            if (targetHeight >= context.getResources().getDimensionPixelSize(R.dimen.zero_chart_height_def)) {
                // Animated bars start at 2 dp and, after a 1 s delay, grow to their height over
                // 500 ms; HeightAnimatorListener applies each animated value to the bar.
                if (expanding) {
                    View bar = barColumns.get(i).getChildAt(0);
                    Log.d("slc_editinfo", "expand" + " targetHeight = " + targetHeight);
                    ValueAnimator anim = ValueAnimator.ofInt(AppUtils.dpToPx(context, 2), targetHeight);
                    anim.addUpdateListener(new HeightAnimatorListener(this, bar));
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(500);
                    anim.setStartDelay(1000);
                    anim.start();
                } else {
                    // Without animation the bar's layout height is set straight to the scaled
                    // value.
                    ConstraintLayout.LayoutParams layoutParams =
                            (ConstraintLayout.LayoutParams) barColumns.get(i).getChildAt(0).getLayoutParams();
                    layoutParams.height = targetHeight;
                    barColumns.get(i).getChildAt(0).setLayoutParams(layoutParams);
                }
                ImageView bar = (ImageView) barColumns.get(i).getChildAt(0);
                bar.setColorFilter(chartColor);
            } else {
                // Only a total of exactly zero gets the no-value colour; a small nonzero total
                // keeps the chart colour but is drawn at the same minimum height.
                if (targetHeight == 0 && stepMonth.get(i) == 0.0f) {
                    ImageView bar = (ImageView) barColumns.get(i).getChildAt(0);
                    bar.setColorFilter(context.getResources().getColor(R.color.no_value_chart_color));
                } else {
                    ImageView bar = (ImageView) barColumns.get(i).getChildAt(0);
                    bar.setColorFilter(chartColor);
                }
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) barColumns.get(i).getChildAt(0).getLayoutParams();
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.zero_chart_height_def);
                barColumns.get(i).getChildAt(0).setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * The argument is compared with column indices for highlighting, so it selects a column
     * position. expanding is cleared, so the bars below are resized without animation.
     */
    public void setValueSelectedByCalendarBtn(int month) {
        selectedMonth = month;
        focusIndex = month;
        expanding = false;
        setFocusTextClickChart(month);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String[] oddMonthNames = getResources().getStringArray(R.array.month_1);
        String[] evenMonthNames = getResources().getStringArray(R.array.month_2);
        // Labels go on every second column, starting from the last: i steps 12, 10, …, 2 and
        // column i-1 is labelled, each step moving back two months from the current 1-based month.
        for (int i = barColumns.size(); i >= 1; i = i - 2) {
            // Odd months read month_1 at month/2 and even months read month_2 at month/2-1, so
            // July (7) and August (8) both use index 3. Stepping by two keeps the parity, and the
            // wraps -1→11 and 0→12 stay within it.
            if (currentMonth % 2 == 1) {
                ((TextView) barColumns.get(i - 1).getChildAt(2)).setText(
                        oddMonthNames[currentMonth / 2]);
                currentMonth = currentMonth - 2;
                if (currentMonth < 0) {
                    currentMonth = 11;
                }
            } else {
                ((TextView) barColumns.get(i - 1).getChildAt(2)).setText(
                        evenMonthNames[currentMonth / 2 - 1]);
                currentMonth = currentMonth - 2;
                if (currentMonth == 0) {
                    currentMonth = 12;
                }
            }
        }

        // Tags hold 0-based months: the last column gets the current month and each earlier column
        // the month before, wrapping 0 to 11, so in May (4) the first column is tagged 5.
        int indexCal = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = barColumns.size() - 1; i >= 0; i--) {
            barColumns.get(i).setTag(String.valueOf(indexCal));
            indexCal--;
            if (indexCal < 0) {
                indexCal = 11;
            }
        }
        // With the preference set, each month is loaded as one time range of activity records;
        // otherwise each day of the month is loaded on its own.
        if (PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false)) {
            Calendar mCalendar = Calendar.getInstance();


            int thisMonth = mCalendar.get(Calendar.MONTH);
            int columnMonth = mCalendar.get(Calendar.MONTH);
            int currentYear = mCalendar.get(Calendar.YEAR);
            Log.d("slc_LineChartMonth", "currentMonth = " + thisMonth + " mMonthSelected = " + selectedMonth);

            monthValues = new ArrayList<Float>();
            // columnMonth is advanced before use, so the first column gets the month after the
            // current one and the twelfth wraps back to the current month. Months after the
            // current one belong to last year: in May (4) the columns run June to December of last
            // year, then January to May of this year. In December (11) the first step wraps to
            // January and every column falls in the current year.
            for (int i = 0; i < 12; i++) {
                columnMonth = columnMonth + 1;
                if (columnMonth >= 12) {
                    mCalendar.set(Calendar.YEAR, currentYear);
                    columnMonth = 0;
                } else {
                    if(columnMonth > thisMonth) {
                        mCalendar.set(Calendar.YEAR, currentYear - 1);
                    } else {
                        mCalendar.set(Calendar.YEAR, currentYear);
                    }
                }
                Log.d("slc_Line_fit", "currentYear = " + currentYear + " currentMonth = " + columnMonth);
                mCalendar.set(Calendar.MONTH, columnMonth);
                // The range starts on the 1st at hour 0 and ends on the last day of that month at
                // 23:59.
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                long start = mCalendar.getTimeInMillis();
                mCalendar.set(Calendar.DATE, mCalendar.getActualMaximum(Calendar.DATE));
                mCalendar.set(Calendar.HOUR_OF_DAY, 23);
                mCalendar.set(Calendar.MINUTE, 59);
                final long end = mCalendar.getTimeInMillis();
                ArrayList<TimedStepRecord> activityStepList = DbQueries.loadActivitySteps(context, start, end, null);
                float stepMonth = 0;
                // An empty result leaves the month at 0, which setDataChart draws in the no-value
                // colour.
                if (activityStepList.size() > 0) {
                    for (int j = 0; j < activityStepList.size(); j++) {
                        stepMonth = stepMonth + activityStepList.get(j).steps;
                    }
                }
                Log.d("slc_Line_fit", "stepDay = " + stepMonth + " mMonthSelected = " + selectedMonth);
                monthValues.add(stepMonth);
                // maxValue is raised before setDataChart runs, so a month that beats the earlier
                // maximum is drawn exactly 100 dp tall.
                if (maxValue < stepMonth) maxValue = stepMonth;
            }
            setDataChart(monthValues);
        } else {
            monthValues = new ArrayList<>();
            Calendar mCalendar = Calendar.getInstance();
            int columnMonth = mCalendar.get(Calendar.MONTH);
            Log.d("slc_LineChartMonth", "currentMonth = " + columnMonth + " mMonthSelected = " + selectedMonth);
            // Same month order and years as the branch above, but the total is built by loading
            // and adding each day of the month separately.
            mCalendar.add(Calendar.YEAR, -1);
            // Starting a year back and adding a year on the wrap to January gives the same years
            // as the other branch.
            for (int i = 0; i < 12; i++) {

                columnMonth = columnMonth + 1;
                if (columnMonth >= 12) {
                    columnMonth = 0;
                    mCalendar.add(Calendar.YEAR, 1);
                }
                mCalendar.set(Calendar.MONTH, columnMonth);
                float stepMonth = 0;
                // The day bound depends only on the month set above; each day's steps come from a
                // separate loadDayStep call.
                for (int j = 1; j <= mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); j++) {
                    mCalendar.set(Calendar.DAY_OF_MONTH, j);
                    stepMonth = stepMonth + DbQueries.loadDayStep(context, mCalendar, null).steps;
                }
                monthValues.add(stepMonth);
                if (maxValue < stepMonth) maxValue = stepMonth;
            }
            setDataChart(monthValues);
        }

    }

    /**
     * Highlights column pos by making its label fully opaque and its marker (child 1) visible.
     * Every other label is dimmed to half alpha and its marker hidden, so a pos outside 0 to 11
     * leaves all columns dimmed.
     */
    private void setFocusTextClickChart(int pos) {
        for (int i = 0; i < barColumns.size(); i++) {
            TextViewTheme textView = (TextViewTheme) barColumns.get(i).getChildAt(2);
            float alpha = i == pos ? 1.0f : 0.5f;
            textView.setAlpha(alpha);
            ImageView bar = (ImageView) barColumns.get(i).getChildAt(1);
            if (i == pos) {
                bar.setVisibility(View.VISIBLE);
            } else {
                bar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * On touch down the column shrinks slightly within 10 ms. On up or cancel it springs back over
     * 400 ms with a damped cosine curve, and it is selected if the finger moved no more than 15 dp
     * horizontally.
     */
    private void setTouchAnimate(final View target) {
        OnTouchListener mTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownX = event.getX();
                        target.animate()
                                .scaleX(0.95f).scaleY(0.98f)
                                .setDuration(10)
                                .setInterpolator(new LinearInterpolator());
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        target.animate()
                                .scaleX(1f).scaleY(1f)
                                .setDuration(400)
                                .setInterpolator(interpolator);

                        touchUpX = event.getX();
                        int index = DEFAULT_INDEX;

                        if (Math.abs(touchUpX - touchDownX) > AppUtils.dpToPx(context, 15)) {
                            // A swipe is not a tap: no month is selected or broadcast, as in the
                            // week strip.
                        } else {
                            //click event
                            for (int i = 0; i < barColumns.size(); i++) {
                                // The touched column is found by identity in barColumns; its tag,
                                // a 0-based month, becomes the broadcast month.
                                if (target == barColumns.get(i)) {
                                    index = i;
                                    focusIndex = index;
                                    setFocusTextClickChart(i);
                                    Calendar calendar = Calendar.getInstance();
                                    int month = Integer.parseInt(barColumns.get(i).getTag().toString());
                                    int year = calendar.get(Calendar.YEAR);
                                    int currentMonth = calendar.get(Calendar.MONTH);
                                    // A tagged month later than the current one lies in the
                                    // previous year, e.g. tag 9 in May (4) sends last year,
                                    // matching the ranges the columns were loaded from.
                                    if(month > currentMonth) {
                                        year = year - 1;
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("ACTION_MONTH_CHART_SELECT");
                                    intent.putExtra("MONTH_SELECT", month);
                                    intent.putExtra("YEAR_SELECT", year);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Sent through LocalBroadcastManager as
                                    // ACTION_MONTH_CHART_SELECT with MONTH_SELECT and YEAR_SELECT
                                    // extras, so only receivers registered in this app's process
                                    // get it.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    break;
                                }
                            }
                        }

                        break;
                    }
                }
                // Returning true keeps the column as the target for the rest of the gesture, so it
                // receives the up event.
                return true;
            }
        };
        target.setOnTouchListener(mTouchListener);
    }

    /**
     * Touches outside the columns use the same 15 dp swipe threshold. Every gesture, swipe or not,
     * is passed on to the RelativeLayout handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // This writes the same touchDownX and touchUpX fields the column listeners use.
                touchDownX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touchUpX = ev.getX();
                if (Math.abs(touchUpX - touchDownX) > AppUtils.dpToPx(context, 15)) {
                    float allDir = touchUpX - touchDownX;

                    if (allDir > 0) {
                        allDir = 1;

                    } else {
                        if (allDir < 0) allDir = -1;
                        else allDir = 0;

                    }
                    // A swipe here selects nothing either; it goes on to the RelativeLayout
                    // handling like any other touch.
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
