/*
 * A month calendar: a grid of days filled by MonthGridAdapter, plus previous and next month
 * controls. In theme 0 the controls are the two title containers; in theme 1 they are the dark
 * icon bar. A month click moves currentMonth and currentYear, rolling the year over when needed.
 * It then refills the grid, sends local broadcasts for the chosen month and for showing the chart,
 * and refreshes which controls are enabled. Last, it passes selectedValue to the chart. Call
 * setupMonthChart before the first month click, because onClick uses chart directly, and call
 * setSwipeListener before a touch can reach onTouchEvent.
 */
package com.calsanix.health.customview.calendar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.listeners.OnCheckedListener;
import app.ui.calendar.CalendarTouchListener;
import app.ui.calendar.MonthGridAdapter;

import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.chart.ChartMonthSS2;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.Calendar;

public class MonthCalendarView extends RelativeLayout implements  View.OnClickListener{
    public class DaySelectListener implements MonthGridAdapter.DayListener {}

    public Context context;
    public View rootView;

    public MonthGridAdapter adapter;
    public GridView gridView;

    /**
     * Months are 0-based, as Calendar.MONTH returns them. The init values are today's month and
     * year, fixed at construction, and they mark the limits that updateTitleState enforces.
     */
    public int currentMonth, initMonth;
    public int currentYear, initYear;
    /**
     * Starts at 11 and moves by one on each accepted month click, in step with currentMonth. After
     * two backward clicks it is 9. Its value goes to chart.setValueSelectedByCalendarBtn.
     */
    public int selectedValue = 11;

    public RelativeLayout controlDark;
    public RelativeLayout titleRightContainer, titleLeftContainer;
    public ImageView leftIconDark, rightIconDark;
    public TextView monthTextDark;

    /**
     * Written by onTouchEvent; only downX and upX decide whether a touch was a swipe.
     */
    public float downX,downY,upX;
    public long downTime, upTime;

    public OnCheckedListener swipeListener;

    /**
     * initTime only feeds the construction-time log below. lastClickTime holds when the last click
     * passed the debounce in onClick.
     */
    public long initTime;
    public long lastClickTime = 0;

    public ChartMonthSS2 chart;

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTime = System.currentTimeMillis();
        rootView = inflate(this.context, R.layout.month_calendar_view, this);
        gridView = rootView.findViewById(R.id.grid_day_of_month);
        // The adapter starts with 31 days. updateCalendar, called later in this constructor,
        // replaces that with the real offset and length of today's month.
        adapter = new MonthGridAdapter(this.context, 31, new DaySelectListener(), gridView);
        gridView.setAdapter(adapter);
        gridView.setOnTouchListener(new CalendarTouchListener(this));

        controlDark = rootView.findViewById(R.id.control_month_dark);
        leftIconDark = rootView.findViewById(R.id.left_icon_dark);
        rightIconDark = rootView.findViewById(R.id.right_icon_dark);
        leftIconDark.setOnClickListener(this);
        rightIconDark.setOnClickListener(this);
        monthTextDark = findViewById(R.id.month_text_view_dark);

        titleRightContainer = rootView.findViewById(R.id.title_month_container_r);
        titleLeftContainer = rootView.findViewById(R.id.title_month_container_l);
        titleRightContainer.setOnClickListener(this);
        titleLeftContainer.setOnClickListener(this);
        // Both pairs must be set before updateTitleState, which compares the current values with
        // the init values.
        currentMonth = initMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentYear = initYear = Calendar.getInstance().get(Calendar.YEAR);
        updateTitleState();

        Calendar today = Calendar.getInstance();
        updateCalendar(today.get(Calendar.MONTH), today.get(Calendar.YEAR));
        Log.d("slc_main_calendar", "time inie = " + (System.currentTimeMillis() - initTime));

        ConstraintLayout mainLayout = rootView.findViewById(R.id.container);
        ConstraintLayout monthBar = rootView.findViewById(R.id.month_bar_bg);
        // Only theme values 0 and 1 are handled. Any other value leaves the layout's own
        // backgrounds and visibilities in place.
        if (MainActivityStep.currentTheme == 0) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
            monthBar.setBackgroundColor(getResources().getColor(R.color.month_bar));
        } else if (MainActivityStep.currentTheme == 1) {
            // The title containers become INVISIBLE rather than GONE, so they keep their space in
            // the layout while the dark bar is used.
            controlDark.setVisibility(VISIBLE);
            titleRightContainer.setVisibility(INVISIBLE);
            titleLeftContainer.setVisibility(INVISIBLE);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_dark));
            monthBar.setBackgroundColor(getResources().getColor(R.color.bg_dark));
        }

    }

    @Override
    public void onClick(View v) {

        // Clicks within 500 ms of the last accepted click are dropped. For example, accepted at
        // t=1000, a click at 1300 is ignored and one at 1600 is accepted (600 ms later). The
        // timestamp is stored before the id is checked, so a click on an unknown id also restarts
        // the window.
        if (System.currentTimeMillis() - lastClickTime < 500)
        {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.title_month_container_r:
            case R.id.right_icon_dark:
                currentMonth++;
                selectedValue ++;
                // Rolls December over to January: currentMonth 11 plus 1 gives 12, which becomes 0
                // with currentYear plus 1. The backward case below turns -1 into 11 of the
                // previous year.
                if (currentMonth > 11) {
                    currentMonth = 0;
                    currentYear++;
                }
                break;
            case R.id.title_month_container_l:
            case R.id.left_icon_dark:
                currentMonth--;
                selectedValue--;
                if (currentMonth < 0) {
                    currentMonth = 11;
                    currentYear--;
                }
                break;
            default:
                // An unknown id returns here, skipping the grid refresh, the broadcasts and the
                // chart update.
                return;
        }

        // The grid is refilled first, then the month broadcast is sent. Titles are refreshed
        // before the show-chart broadcast, and chart must already be set by setupMonthChart.
        updateCalendar(currentMonth, currentYear);
        broadcastMonthSelect(currentMonth, currentYear);

        updateTitleState();
        broadcastShowChart();

        chart.setValueSelectedByCalendarBtn(selectedValue);

    }

    /**
     * Reads a 0-based index into R.array.month_of_year. A month of 12, which updateTitleState
     * passes for the label after December, becomes 0 of the following year, so month 12 of year Y
     * shows the first entry with Y+1.
     */
    public final void setMonthText(TextView textView, int month, int year) {
        String[] monthText = getResources().getStringArray(R.array.month_of_year);
        if(month > 11) {
            month = 0;
            year++;
        }
        String date = monthText[month] + " " + year;
       textView.setText(date);
    }

    /**
     * Builds a Calendar for day 1 of the given month and year. It reads that day's weekday and the
     * month's length, and hands both to the adapter as a Monday-based offset.
     */
    public final void updateCalendar(int month, int year){
        Calendar calendar = Calendar.getInstance();
        // Without day 1, the weekday below would be that of today's day number in the target month
        // rather than of the month's first day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        Log.d("slc_MonthCalendar", "today " + calendar.get(Calendar.DAY_OF_WEEK));

        int dayOfWeekInt = calendar.get(Calendar.DAY_OF_WEEK);
        //get the first day of month
        Log.d("slc_MonthCalendar", "fistDayOfMonth " + dayOfWeekInt);
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.d("slc_MonthCalendar", "MaxDayOfMonth " + maxDayOfMonth);

        // Turns Calendar's Sunday-first constants into a Monday-first offset: Monday gives 0,
        // Saturday 5, Sunday 6. A month whose first day is a Wednesday gives 2.
        switch (dayOfWeekInt) {
            case Calendar.SUNDAY:
                adapter.setMonth(6, maxDayOfMonth, month, year);
                break;
            case Calendar.MONDAY:
                adapter.setMonth(0, maxDayOfMonth, month, year);
                break;
            case Calendar.TUESDAY:
                adapter.setMonth(1, maxDayOfMonth, month, year);
                break;
            case Calendar.WEDNESDAY:
                adapter.setMonth(2, maxDayOfMonth, month, year);
                break;
            case Calendar.THURSDAY:
                adapter.setMonth(3, maxDayOfMonth, month, year);
                break;
            case Calendar.FRIDAY:
                adapter.setMonth(4, maxDayOfMonth, month, year);
                break;
            case Calendar.SATURDAY:
                adapter.setMonth(5, maxDayOfMonth, month, year);
                break;
        }
    }

    /**
     * Sends the 0-based month and the year as extras on a local broadcast, so only receivers in
     * this app that registered for this action get them.
     */
    public final void broadcastMonthSelect(int month, int year) {
        Intent intent = new Intent();
        intent.setAction("ACTION_MONTH_CHART_SELECT");
        intent.putExtra("MONTH_SELECT", month);
        intent.putExtra("YEAR_SELECT", year);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * Re-enables both controls at full opacity first, then dims to 0.3 and disables the ones that
     * hit a limit. Next is disabled on the init month of the init year. Previous is disabled once
     * the shown month is eleven months before the init month. With init March (2) of year Y, that
     * happens at April (3) of Y-1. With init December (11), it happens at January (0) of the same
     * year.
     */
    public final void updateTitleState() {
        if(MainActivityStep.currentTheme == 0) {
            titleRightContainer.setAlpha(1);
            titleRightContainer.setClickable(true);
            titleRightContainer.setFocusable(true);

            titleLeftContainer.setAlpha(1);
            titleLeftContainer.setClickable(true);
            titleLeftContainer.setFocusable(true);

            if (currentYear == initYear) {
                if (currentMonth == initMonth) {
                    titleRightContainer.setAlpha((float) 0.3);
                    titleRightContainer.setClickable(false);
                    titleRightContainer.setFocusable(false);
                } else if (currentMonth == 0 && initMonth == 11) {
                    titleLeftContainer.setAlpha((float) 0.3);
                    titleLeftContainer.setClickable(false);
                    titleLeftContainer.setFocusable(false);
                }
            } else {
                if (currentMonth == initMonth + 1) {
                    titleLeftContainer.setAlpha((float) 0.3);
                    titleLeftContainer.setClickable(false);
                    titleLeftContainer.setFocusable(false);
                }
            }

            // The right label shows the month after the current one, relying on setMonthText to
            // wrap 12. The left label shows the current month. Both expect the label to be child 1
            // of its container.
            TextView nextRight = (TextView) titleRightContainer.getChildAt(1);
            setMonthText(nextRight, currentMonth + 1, currentYear);
            setMonthText((TextView) titleLeftContainer.getChildAt(1), currentMonth, currentYear);
        } else {
            leftIconDark.setAlpha(1f);
            leftIconDark.setClickable(true);
            leftIconDark.setFocusable(true);

            rightIconDark.setAlpha(1f);
            rightIconDark.setClickable(true);
            rightIconDark.setFocusable(true);

            if (currentYear == initYear) {
                if (currentMonth == initMonth) {
                    rightIconDark.setAlpha((float) 0.3);
                    rightIconDark.setClickable(false);
                    rightIconDark.setFocusable(false);
                } else if (currentMonth == 0 && initMonth == 11) {
                    leftIconDark.setAlpha((float) 0.3);
                    leftIconDark.setClickable(false);
                    leftIconDark.setFocusable(false);
                }
            } else {
                if (currentMonth == initMonth + 1) {
                    leftIconDark.setAlpha((float) 0.3);
                    leftIconDark.setClickable(false);
                    leftIconDark.setFocusable(false);
                }
            }

            setMonthText(monthTextDark, currentMonth, currentYear);
        }


    }

    public final void broadcastShowChart(){
        Intent intent = new Intent();
        intent.setAction("SHOW_MONTH_CHART");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = motionEvent.getX();
                downY = motionEvent.getY();
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                upTime = System.currentTimeMillis();
                upX = motionEvent.getX();
                // A move counts as a swipe only when the horizontal distance between down and up
                // or cancel exceeds 15 dp in pixels. moveRight is true when the finger ended to
                // the right of where it went down.
                if (Math.abs(upX - downX) > AppUtils.dpToPx(context, 15)) {
                    boolean moveRight = (upX - downX) > 0;
                    swipeListener.onChecked(moveRight);
                }
            break;
        }

        return super.onTouchEvent(motionEvent);
    }

    public void setSwipeListener(OnCheckedListener listener) {
        swipeListener = listener;
    }

    public void setupMonthChart(ChartMonthSS2 v) {
        chart = v;
    }

}
