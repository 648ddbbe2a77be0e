/*
 * Shows step totals for the last twelve months as an MPAndroidChart line chart, with the current
 * month at x = 11 and the month eleven months earlier at x = 0. loadMonthData builds the twelve
 * entries in one of two ways: it sums per-record steps from DbQueries for each month, or it reads
 * stored monthly totals. It then marks one entry with a highlighted dot, rescales the y axis,
 * calls setMonthData, and rewrites the month labels under the chart. Tapping a point makes
 * onValueSelected store its x in selectedMonth, reload without animation so the highlight moves,
 * and broadcast the matching calendar month and year. setValueSelectedByCalendarBtn moves the
 * highlight without broadcasting.
 */
package com.calsanix.health.chart;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.fit.TimedStepRecord;
import app.health.core.chart.ChartFillFormatter;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import app.ui.material.util.AppUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.ArrayList;
import java.util.Calendar;

public class LineChartCustomMonth extends RelativeLayout implements OnChartValueSelectedListener {
    public Context context;
    public StepApp app;
    public Resources resources;
    public ConstraintLayout monthContainer;
    public LineChart chart;
    public YAxis leftAxis;
    /**
     * Chart x position (0..11) of the highlighted month; -1 means nothing was picked, and then the
     * current month at position 11 is highlighted. It is a float because onValueSelected fills it
     * from an Entry x.
     */
    public float selectedMonth = -1;
    /**
     * Read by setMonthData to decide whether to play the y animation; overwritten on every load.
     */
    public boolean animateChart = true;
    /**
     * Reused across loads: cleared at the start of loadMonthData and refilled with exactly twelve
     * entries.
     */
    public ArrayList<Entry> entries = new ArrayList<>();
    public View rootView;

    public LineChartCustomMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        // resource
        this.context = context;
        this.app = (StepApp) context.getApplicationContext();
        rootView = inflate(this.context, R.layout.line_chart_custom_view_month, this);

        monthContainer = findViewById(R.id.container_month_chart);
        chart = rootView.findViewById(R.id.line_chart);
        resources = this.context.getResources();

        chart.setBackgroundColor(resources.getColor(R.color.transparent));
        // Taps stay enabled so selections reach onValueSelected, while dragging, scaling and pinch
        // zoom are off, keeping all twelve months in view.
        chart.setTouchEnabled(true); // interactive if enabled
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);

        chart.setPinchZoom(false);
        chart.getDescription().setEnabled(false);

        AxisBase xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);

        leftAxis = chart.getAxisLeft();

        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(true);
        // Forcing three labels puts grid lines at zero, half the maximum and the maximum.
        leftAxis.setLabelCount(3, true); // force 3 labels
        leftAxis.setSpaceTop(0f);
        leftAxis.setGridColor(resources.getColor(R.color.lineCharColorY));
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(resources.getColor(R.color.lineCharColorY));

        chart.getAxisRight().setEnabled(false);

        // Starting range until a load finds a nonzero month; an all-zero load leaves whatever
        // maximum was set last.
        leftAxis.setAxisMaximum(500f);
        leftAxis.setAxisMinimum(0f);

        chart.getLegend().setForm(Legend.LegendForm.LINE);
        chart.setOnChartValueSelectedListener(this);
    }

    /**
     * Set data to Chart
     *
     * @param animate whether the chart is animated
     */
    public void loadMonthData(boolean animate) {
        animateChart = animate;
        entries.clear();

        // from fit api
        boolean isUseFitApi = PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false);
        if (isUseFitApi) {
            Calendar endCal = Calendar.getInstance();
            int currentMonth = endCal.get(Calendar.MONTH);
            int monthSetOnX = endCal.get(Calendar.MONTH);
            final int lastMonthIndex = 12 - 1;
            float maxValue = 0f;
            int currentYear = endCal.get(Calendar.YEAR);
            Log.d("slc_LineChartMonth", "currentMonth = " + currentMonth + " mMonthSelected = " + selectedMonth);
            // Walks forward from the month after the current one, so i = 0 is eleven months ago
            // and i = 11 is the current month. E.g. in May (month 4), i = 0 gives June of last
            // year, i = 7 wraps to January of this year, and i = 11 gives May.
            for (int i = 0; i < 12; i++) {
                monthSetOnX = monthSetOnX + 1;
                // Wrapping past December means this year, and any month after the current one
                // belongs to last year; in December no month is later, so all twelve fall in this
                // year.
                if (monthSetOnX >= 12) {
                    endCal.set(Calendar.YEAR, currentYear);
                    monthSetOnX = 0;
                } else if (monthSetOnX > currentMonth) {
                    endCal.set(Calendar.YEAR, currentYear - 1);
                } else {
                    endCal.set(Calendar.YEAR, currentYear);
                }
                Log.d("slc_Line_fit", "currentYear = " + currentYear + " currentMonth = " + monthSetOnX);
                endCal.set(Calendar.MONTH, monthSetOnX);

                // The range runs from the 1st at hour 0 to the month's last day at 23:59, with
                // getActualMaximum giving 28 to 31 days as the month and year require.
                endCal.set(Calendar.DAY_OF_MONTH, 1);
                endCal.set(Calendar.HOUR_OF_DAY, 0);
                long start = endCal.getTimeInMillis();
                endCal.set(Calendar.DAY_OF_MONTH, endCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                endCal.set(Calendar.HOUR_OF_DAY, 23);
                endCal.set(Calendar.MINUTE, 59);
                long end = endCal.getTimeInMillis();
                ArrayList<TimedStepRecord> data = DbQueries.loadActivitySteps(context, start, end, null);
                float stepMonth = 0.0f;
                if (data.size() > 0) {
                    for (int j = 0; j < data.size(); j++) {
                        stepMonth += data.get(j).steps;
                    }
                }
                Log.d("slc_Line_fit", "stepDay = " + stepMonth + " mMonthSelected = " + selectedMonth);
                // Comparing the int index with the float selection works because selectedMonth
                // only ever holds whole positions.
                if (i == selectedMonth || (selectedMonth == -1 && i == lastMonthIndex)) {
                    Drawable selectDot = ContextCompat.getDrawable(context, R.drawable.circle_dot_chart_selected);
                    // Theme 1 colours the selected dot white and any other theme uses
                    // chart_value_selected; each Drawable subclass needs its own colour setter.
                    if (MainActivityStep.currentTheme == 1) {
                        if (selectDot instanceof ShapeDrawable) {
                            ((ShapeDrawable) selectDot).getPaint().setColor(ContextCompat.getColor(context, R.color.white));
                        } else if (selectDot instanceof GradientDrawable) {
                            ((GradientDrawable) selectDot).setColor(ContextCompat.getColor(context, R.color.white));
                        } else if (selectDot instanceof ColorDrawable) {
                            ((ColorDrawable) selectDot).setColor(ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (selectDot instanceof ShapeDrawable) {
                            ((ShapeDrawable) selectDot).getPaint().setColor(ContextCompat.getColor(context, R.color.chart_value_selected));
                        } else if (selectDot instanceof GradientDrawable) {
                            ((GradientDrawable) selectDot).setColor(ContextCompat.getColor(context, R.color.chart_value_selected));
                        } else if (selectDot instanceof ColorDrawable) {
                            ((ColorDrawable) selectDot).setColor(ContextCompat.getColor(context, R.color.chart_value_selected));
                        }
                    }
                    // The dot drawable travels with the entry and is drawn because setMonthData
                    // turns icon drawing on.
                    entries.add(new Entry(i, stepMonth, selectDot));
                } else {
                    entries.add(new Entry(i, stepMonth, getResources().getDrawable(R.drawable.circle_dot_chart)));
                }
                if (maxValue < stepMonth) {
                    maxValue = stepMonth;
                }
            }
            // scale the y axis to the largest value
            if (maxValue != 0) {
                // Adds 20% headroom, then adds 1 at a time until the integer part divides by 3.
                // E.g. a peak of 1234 becomes 1480.8, then 1481.8, then 1482.8, where 1482 = 3 ×
                // 494, so the axis tops out at 1482.8.
                maxValue = (maxValue * 2 / 10) + maxValue;
                while ((int) maxValue % 3 != 0) {
                    maxValue += 1;
                }

                leftAxis.setAxisMaximum(maxValue);
                leftAxis.setAxisMinimum(0f);
            }
            setMonthData(entries);

            // After the loop endCal holds the current month again, so labelMonth is the current
            // month counted from 1.
            int labelMonth = endCal.get(Calendar.MONTH) + 1;
            String[] oddMonthNames = getResources().getStringArray(R.array.month_1);
            String[] evenMonthNames = getResources().getStringArray(R.array.month_2);
            // Fills the label views right to left from the last child, skipping child 0, and steps
            // back two months each time, so every label shares the current month's parity. Odd
            // months index month_1 at m / 2 (1→0 … 11→5) and even months index month_2 at m / 2 -
            // 1 (2→0 … 12→5). E.g. in May (5) the labels read, right to left, month_1 entries 2,
            // 1, 0, then 5, 4, 3 once 1 - 2 = -1 wraps to 11.
            for (int i = monthContainer.getChildCount() - 1; i >= 1; i--) {
                if (((labelMonth % 2) == 1)) {
                    ((TextView) monthContainer.getChildAt(i)).setText(oddMonthNames[labelMonth / 2]);
                    // Stepping back from January gives -1, which wraps to November.
                    if ((labelMonth = labelMonth - 2) < 0)
                        labelMonth = 11;
                } else {
                    ((TextView) monthContainer.getChildAt(i)).setText(evenMonthNames[labelMonth / 2 - 1]);
                    labelMonth = labelMonth - 2;
                    // Stepping back from February gives 0, which wraps to December (12).
                    if (labelMonth == 0)
                        labelMonth = 12;
                }
            }
        } else {
            // from stored monthly totals
            Calendar cal = Calendar.getInstance();
            int currentMonth = cal.get(Calendar.MONTH);
            int monthSetOnX = cal.get(Calendar.MONTH);
            final int lastMonthIndex = 12 - 1;
            Log.d("slc_LineChartMonth", "currentMonth = " + currentMonth + " mMonthSelected = " + selectedMonth);
            float maxValue = 0f;
            // Same month walk as the per-record branch, but here the year only feeds the lookup
            // key.
            for (int i = 0; i < 12; i++) {
                monthSetOnX = monthSetOnX + 1;
                if (monthSetOnX >= 12) {
                    monthSetOnX = 0;
                }
                // Stored totals are keyed "month/year" with a 0-based month; months after the
                // current one are last year's.
                float stepMonth = DbQueries.getDbFloat(getContext(), monthSetOnX + "/" + (cal.get(Calendar.YEAR) - (monthSetOnX > currentMonth ? 1 : 0)), 0f);
                if (i == lastMonthIndex) {
                    // The last position is the current month, so the step service's dayStepCount
                    // is added on top of that month's stored total.
                    stepMonth += app.countStepService.dayStepCount;
                }
                if (i == selectedMonth || (selectedMonth == -1 && i == lastMonthIndex)) {
                    Drawable selectDot = ContextCompat.getDrawable(context, R.drawable.circle_dot_chart_selected);
                    if (MainActivityStep.currentTheme == 1) {
                        if (selectDot instanceof ShapeDrawable) {
                            ((ShapeDrawable) selectDot).getPaint().setColor(ContextCompat.getColor(context, R.color.white));
                        } else if (selectDot instanceof GradientDrawable) {
                            ((GradientDrawable) selectDot).setColor(ContextCompat.getColor(context, R.color.white));
                        } else if (selectDot instanceof ColorDrawable) {
                            ((ColorDrawable) selectDot).setColor(ContextCompat.getColor(context, R.color.white));
                        }
                    } else {
                        if (selectDot instanceof ShapeDrawable) {
                            ((ShapeDrawable) selectDot).getPaint().setColor(ContextCompat.getColor(context, R.color.chart_value_selected));
                        } else if (selectDot instanceof GradientDrawable) {
                            ((GradientDrawable) selectDot).setColor(ContextCompat.getColor(context, R.color.chart_value_selected));
                        } else if (selectDot instanceof ColorDrawable) {
                            ((ColorDrawable) selectDot).setColor(ContextCompat.getColor(context, R.color.chart_value_selected));
                        }
                    }
                    entries.add(new Entry(i, stepMonth, selectDot));
                } else {
                    entries.add(new Entry(i, stepMonth, getResources().getDrawable(R.drawable.circle_dot_chart)));
                }
                if (maxValue < stepMonth) {
                    maxValue = stepMonth;
                }
            }
            // scale the y axis to the largest value
            if (maxValue != 0) {
                maxValue = (maxValue * 2 / 10) + maxValue;
                while ((int) maxValue % 3 != 0) {
                    maxValue += 1;
                }

                // Same scaling as in the per-record branch; a year of zeros keeps the previous
                // axis maximum.
                leftAxis.setAxisMaximum(maxValue);
                leftAxis.setAxisMinimum(0f);
            }


            setMonthData(entries);

            // The calendar has not been changed here, so this is simply the current month counted
            // from 1; the label loop below matches the one above.
            int labelMonth = cal.get(Calendar.MONTH) + 1;
            String[] oddMonthNames = getResources().getStringArray(R.array.month_1);
            String[] evenMonthNames = getResources().getStringArray(R.array.month_2);
            for (int i = monthContainer.getChildCount() - 1; i >= 1; i--) {
                if (((labelMonth % 2) == 1)) {
                    ((TextView) monthContainer.getChildAt(i)).setText(oddMonthNames[labelMonth / 2]);
                    if ((labelMonth = labelMonth - 2) < 0)
                        labelMonth = 11;
                } else {
                    ((TextView) monthContainer.getChildAt(i)).setText(evenMonthNames[labelMonth / 2 - 1]);
                    labelMonth = labelMonth - 2;
                    if (labelMonth == 0)
                        labelMonth = 12;
                }
            }
        }
    }

    /**
     * Reuses the chart's first data set when one exists and only swaps in the new values, so the
     * styling below is applied only on the first call.
     */
    public final void setMonthData(ArrayList<Entry> entryList) {
        Log.d("slc_chart", "setMonthData");
        LineDataSet dataSet;
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            dataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setValues(entryList);
            dataSet.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            dataSet = new LineDataSet(entryList, "");
            dataSet.setDrawIcons(false);
            // The second call wins, so entry icons, the dots set in loadMonthData, are drawn.
            dataSet.setDrawIcons(true);
            dataSet.setColor(AppUtils.getThemedColor(context, 1));
            dataSet.setCircleColor(AppUtils.getThemedColor(context, 1));
            dataSet.setLineWidth(2f);
            dataSet.setCircleRadius(6f);
            dataSet.setDrawCircleHole(true);
            dataSet.setFormLineWidth(0f);
            dataSet.setValueTextSize(0f);
            dataSet.setDrawFilled(true);
            dataSet.setFillFormatter(new ChartFillFormatter(this));

            // On API 18 and above a themed drawable fills the area under the line, fade_red for
            // theme 0 and fade_chart_dark otherwise; older devices get a plain black fill.
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable;
                if (MainActivityStep.currentTheme == 0) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.fade_red);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.drawable.fade_chart_dark);
                }
                dataSet.setFillDrawable(drawable);
            } else {
                dataSet.setFillColor(Color.BLACK);
            }

            final ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);

            // change mode
            for (ILineDataSet iSet : chart.getData().getDataSets()) {
                LineDataSet set = (LineDataSet) iSet;
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER)
                    set.setMode(LineDataSet.Mode.LINEAR);
                else
                    set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            }
        }
        // redraw
        chart.invalidate();
        // Only loads requested with animation replay the 400 ms rise; selection reloads pass false
        // so the line does not re-animate on each tap.
        if (animateChart) {
            chart.animateY(400);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        selectedMonth = e.getX();
        // Rebuilds all twelve entries so the highlighted dot moves to the tapped point, re-reading
        // every month's data in the process.
        loadMonthData(false);
        int monthSelect = -1, yearSelect = -1;
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        // Position 11 is the current month, so position x lies 11 - x months back. E.g. in May
        // (4), x = 5 gives 4 - 6 = -2, which wraps to 10 (November) of last year, while x = 9
        // gives 2 (March) of this year.
        if ((currentMonth - (11 - (int) selectedMonth)) >= 0) {
            monthSelect = (currentMonth - (11 - (int) selectedMonth));
            yearSelect = calendar.get(Calendar.YEAR);
        } else {
            monthSelect = (currentMonth + 12 - (11 - (int) selectedMonth));
            yearSelect = calendar.get(Calendar.YEAR) - 1;
        }
        Log.d("slc_LineChartMonth", "monthSelect = " + monthSelect + " yearSelect = " + yearSelect);
        Intent intent = new Intent();
        intent.setAction("ACTION_MONTH_CHART_SELECT");
        // The month is 0-based, as in Calendar.
        intent.putExtra("MONTH_SELECT", monthSelect);
        intent.putExtra("YEAR_SELECT", yearSelect);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Deselection is ignored, so selectedMonth and the highlighted dot stay as they were.
     */
    @Override
    public void onNothingSelected() {
    }

    /**
     * Moves the highlight to a chart position (0..11, where 11 is the current month and -1
     * restores the default) and reloads without animation; unlike a tap, it broadcasts nothing.
     */
    public void setValueSelectedByCalendarBtn(int monthSelected) {
        this.selectedMonth = monthSelected;
        loadMonthData(false);
    }
}
