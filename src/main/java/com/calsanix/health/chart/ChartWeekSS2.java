/*
 * Builds a strip of seven day cells from the chart_week_ss2 layout, sizes each cell to a tenth of
 * the screen width, and turns a tap on a cell into a highlighted day plus a local broadcast. Each
 * cell has its own touch listener that presses it in on down and springs it back on up or cancel.
 * If the finger moved no more than 15 dp horizontally, the listener looks up the cell's position
 * in dayItems, restyles every cell's texts through setFocusTextClickChart, and sends
 * ACTION_WEEK_CHART_SELECT with the matching day of year. Position 6 stands for today and position
 * 0 for six days earlier. All cell listeners and the strip's own onTouchEvent write to the shared
 * downX and upX fields.
 */
package com.calsanix.health.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.anim.DampedCosineInterpolator;

import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.theme.TextViewTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class ChartWeekSS2 extends RelativeLayout {
    /**
     * Cells in the order built at the end of the constructor; a cell's index here is the position
     * used both for styling and for the DAY_SELECTED offset, and that offset assumes seven cells
     * with today last.
     */
    public ArrayList<ConstraintLayout> dayItems;
    public Context context;
    /**
     * Horizontal touch coordinates from the latest down and up or cancel events; a cell listener
     * compares them to tell a tap from a swipe.
     */
    public float downX, upX;
    public ConstraintLayout monItem, tueItem, wedItem, thuItem, friItem, satItem, sunItem;
    public ImageView monBg, tueBg, wedBg, thuBg, friBg, satBg, sunBg;
    /**
     * When false, cell listeners swallow every touch without animating or selecting anything.
     */
    public boolean touchEnabled = true;
    public View rootView;

    public ChartWeekSS2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // resource
        this.context = context;
        StepApp app = (StepApp) context.getApplicationContext();
        // Inflates into this view itself, so the lookups below search the children just added.
        rootView = inflate(this.context, R.layout.chart_week_ss2, this);

        // handle item selections
        monItem = rootView.findViewById(R.id.item_mon);
        tueItem = rootView.findViewById(R.id.item_tue);
        wedItem = rootView.findViewById(R.id.item_wed);
        thuItem = rootView.findViewById(R.id.item_thu);
        friItem = rootView.findViewById(R.id.item_fri);
        satItem = rootView.findViewById(R.id.item_sat);
        sunItem = rootView.findViewById(R.id.item_sun);

        // The listeners are attached before dayItems exists, which works because they only read
        // the list when a touch arrives, after the constructor has finished.
        setTouchAnimate(monItem);
        setTouchAnimate(tueItem);
        setTouchAnimate(wedItem);
        setTouchAnimate(thuItem);
        setTouchAnimate(friItem);
        setTouchAnimate(satItem);
        setTouchAnimate(sunItem);

        // item backgrounds
        monBg = rootView.findViewById(R.id.bg_mon);
        tueBg = rootView.findViewById(R.id.bg_tue);
        wedBg = rootView.findViewById(R.id.bg_wed);
        thuBg = rootView.findViewById(R.id.bg_thu);
        friBg = rootView.findViewById(R.id.bg_fri);
        satBg = rootView.findViewById(R.id.bg_sat);
        sunBg = rootView.findViewById(R.id.bg_sun);

        // handle setting item width
        setItemWidth(monItem);
        setItemWidth(tueItem);
        setItemWidth(wedItem);
        setItemWidth(thuItem);
        setItemWidth(friItem);
        setItemWidth(satItem);
        setItemWidth(sunItem);

        dayItems = new ArrayList<>(Arrays.asList(monItem, tueItem, wedItem, thuItem, friItem, satItem, sunItem));
    }

    /**
     * Static entry point for callers that hold a chart; it only restyles the texts and, unlike a
     * tap, sends no broadcast.
     */
    public static void selectDay(ChartWeekSS2 chart, int pos) {
        chart.setFocusTextClickChart(pos);
    }

    /**
     * Fixes a cell's width to a tenth of the screen width in pixels, e.g. 1080 px gives 108 px,
     * with integer division dropping any remainder; the cast requires the cell's layout params to
     * be ConstraintLayout ones.
     */
    public final void setItemWidth(ConstraintLayout item) {
        // Get item width
        int width = AppUtils.getScreenSize(context).x;
        int itemWidth = width / 10;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) item.getLayoutParams();
        params.width = itemWidth;
        item.setLayoutParams(params);
    }

    /**
     * Set Chart Focus by Item Click
     *
     * @param itemSelected position item clicked
     */
    private void setFocusTextClickChart(int itemSelected) {
        // Every cell is restyled on each call, so a previously selected cell is dimmed again, and
        // an index outside 0..6 dims all of them. Child 2 of each cell must be the day-name text
        // and child 0 the step text, both TextViewTheme, or the casts fail.
        for (int i = 0; i < dayItems.size(); i++) {
            // text day of week
            TextViewTheme day = (TextViewTheme) dayItems.get(i).getChildAt(2);
            if (i == itemSelected) {
                day.setAlpha(1f);
                ((TextViewTheme) dayItems.get(i).getChildAt(2)).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                day.setAlpha(0.5f);
                ((TextViewTheme) dayItems.get(i).getChildAt(2)).setTypeface(Typeface.DEFAULT);
            }
            //text steps
            if (i == itemSelected) {
                ((TextViewTheme) dayItems.get(i).getChildAt(0)).setAlpha(1f);
            } else {
                ((TextViewTheme) dayItems.get(i).getChildAt(0)).setAlpha(0.55f);
            }
        }
    }

    /**
     * Set animation when onTouch
     *
     * @param item item selected
     */
    private void setTouchAnimate(final View item) {
        item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true still consumes the event, so while touch is disabled the press
                // reaches nothing else.
                if (!touchEnabled) {
                    return true;
                }
                DampedCosineInterpolator interpolator = new DampedCosineInterpolator();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();

                        // A quick 10 ms linear press-in that shrinks the cell slightly more
                        // horizontally than vertically.
                        item.animate().scaleX(0.95f).scaleY(0.98f).setDuration(10).setInterpolator(new LinearInterpolator());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel takes the same path as up, so the cell always springs back over
                        // 400 ms, and a cancelled gesture that stayed within 15 dp also selects
                        // the day.
                        item.animate().scaleX(1).scaleY(1).setDuration(400).setInterpolator(interpolator);

                        upX = event.getX();
                        // Converting 15 dp to pixels keeps the swipe threshold the same physical
                        // distance on every screen density.
                        if (Math.abs(upX - downX) > AppUtils.dpToPx(context, 15f)) {
                            // A swipe is not a tap: no day is selected or broadcast, as in the
                            // month grids.
                            break;
                        }

                        // The tapped cell is found by identity in dayItems; -1 remains if it is
                        // not in the list, and then nothing is selected.
                        int itemSelected = -1;
                        for (int i = 0; i < dayItems.size(); i++) {
                            if (item == dayItems.get(i)) {
                                itemSelected = i;
                                break;
                            }
                        }

                        if (itemSelected != -1) {
                            selectDay(ChartWeekSS2.this, itemSelected);
                            Intent intent = new Intent();
                            intent.setAction("ACTION_WEEK_CHART_SELECT");
                            // Today's day of year minus the cell's distance from position 6, e.g.
                            // day 100 and position 4 give 100 - (6 - 4) = 98.
                            intent.putExtra("DAY_SELECTED", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - (6 - itemSelected));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                        break;
                    default:
                        break;
                }

                // Consuming the down event is what makes the later up or cancel arrive at this
                // listener.
                return true;
            }
        });
    }

    /**
     * Records the strip's own touch coordinates into the same fields the cells use, then leaves
     * handling and the return value to the default RelativeLayout behaviour.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                upX = event.getX();
                // A swipe here selects nothing either; the strip always shows the last seven days.
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
