/*
 * Shows one month of mood data as a grid, with previous and next controls held to the twelve
 * months ending at the current one. resetToToday sets the current and displayed month and year.
 * Each navigation click shifts the displayed month. loadMonth then passes a Monday-based offset
 * and the day count to MonthGridAdapter and runs DayLabelsTask on an io thread, with
 * GridUpdateSubscriber receiving the result on the main thread. updateNavigation dims whichever
 * control would leave the window and writes the month titles, and a tapped day is sent out as a
 * local broadcast.
 */
package com.calsanix.mood.calendar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mood.month.DayLabelsTask;
import app.mood.month.GridUpdateSubscriber;
import app.mood.month.MonthGridAdapter;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class MonthCalendarView extends RelativeLayout implements View.OnClickListener {
    public GridView dayGrid;
    public MonthGridAdapter dayAdapter;
    public ImageView rightIcon, leftIcon;
    public TextView monthText;
    public Context context;
    public int displayedYear;
    public int displayedMonth;
    public int currentMonth;
    public int currentYear;
    public RelativeLayout rightTitleContainer, leftTitleContainer;
    public int monthClicks = 11;
    public View rootView;
    /**
     * Time of the last accepted navigation click, which onClick uses to drop clicks that come less
     * than 500 ms apart.
     */
    public long lastClickTime = 0;
    /**
     * Start time of construction, used only by the timing log at the end of the constructor.
     */
    public long initTime;

    /**
     * Holds every grid-loading subscription. It is disposed when the view leaves the window, and
     * after that RxJava disposes anything added to it at once.
     */
    public CompositeDisposable disposables;

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initTime = System.currentTimeMillis();
        this.disposables = new CompositeDisposable();
        rootView = inflate(context, R.layout.month_calendar_view, this);
        dayGrid = rootView.findViewById(R.id.grid_day_of_month);
        // The adapter does not keep the 31 days passed here. loadMonth sets the offset of the
        // first weekday, and the loaded days give the real day count.
        dayAdapter = new MonthGridAdapter(context, 31, new DayClickListener(), dayGrid);
        dayGrid.setAdapter(dayAdapter);

        leftIcon = rootView.findViewById(R.id.left_icon_dark);
        rightIcon = rootView.findViewById(R.id.right_icon_dark);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        monthText = findViewById(R.id.month_text_view_dark);

        rightTitleContainer = rootView.findViewById(R.id.title_month_container_r);
        leftTitleContainer = rootView.findViewById(R.id.title_month_container_l);
        rightTitleContainer.setOnClickListener(this);
        leftTitleContainer.setOnClickListener(this);

        Log.d("slc_main_calendar", "time inie = " + (System.currentTimeMillis() - initTime));
    }

    public final void loadMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set so that the weekday read below belongs to the month's first day, and so
        // that a current day such as 31 cannot roll a short month into the next one when the
        // fields are combined.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        Log.d("slc_MonthCalendar", "today " + calendar.get(Calendar.DAY_OF_WEEK));

        Log.d("slc_MonthCalendar", "fistDayOfMonth " + calendar.get(Calendar.DAY_OF_WEEK));
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.d("slc_MonthCalendar", "MaxDayOfMonth " + maxDayOfMonth);
        // Converts the first weekday into an offset counted from Monday, Monday 0 through Sunday
        // 6, so a month starting on a Wednesday gets 2.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                dayAdapter.setMonth(0, maxDayOfMonth, month, year);
                break;
            case Calendar.TUESDAY:
                dayAdapter.setMonth(1, maxDayOfMonth, month, year);
                break;
            case Calendar.WEDNESDAY:
                dayAdapter.setMonth(2, maxDayOfMonth, month, year);
                break;
            case Calendar.THURSDAY:
                dayAdapter.setMonth(3, maxDayOfMonth, month, year);
                break;
            case Calendar.FRIDAY:
                dayAdapter.setMonth(4, maxDayOfMonth, month, year);
                break;
            case Calendar.SATURDAY:
                dayAdapter.setMonth(5, maxDayOfMonth, month, year);
                break;
            case Calendar.SUNDAY:
                dayAdapter.setMonth(6, maxDayOfMonth, month, year);
                break;
        }

        // The task receives the calendar already set to the first of the month. The subscription
        // is kept in disposables so that detaching the view cancels it.
        disposables.add(Observable.fromCallable(new DayLabelsTask(MonthCalendarView.this, calendar))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new GridUpdateSubscriber(MonthCalendarView.this)));
    }

    /**
     * Relies on displayed and current month and year; until resetToToday runs they are all 0.
     */
    public final void updateNavigation() {
        //Disable/reable button navigation
        TextView monthTitleHeader;
        if (MainActivityStep.currentTheme == 0) {
            rightTitleContainer.setAlpha(1.0F);
            rightTitleContainer.setClickable(true);
            rightTitleContainer.setFocusable(true);
            leftTitleContainer.setAlpha(1.0F);
            leftTitleContainer.setClickable(true);
            leftTitleContainer.setFocusable(true);

            int maxAbleYear = currentYear;
            int maxAbleMonth = currentMonth;

            int showYear = displayedYear;
            int showMonth = displayedMonth;

            // Both controls are re-enabled first, and then at most one is disabled: next when the
            // current month is shown, back when the shown month is the oldest in the window.
            // Within the current year, back is disabled only when January is shown and the current
            // month is December.
            if (showYear == maxAbleYear) {
                if (showMonth == maxAbleMonth) {
                    //Disable next button
                    rightTitleContainer.setAlpha(0.3F);
                    rightTitleContainer.setClickable(false);
                    rightTitleContainer.setFocusable(false);
                } else if (showMonth == 0 && maxAbleMonth == 11) {
                    //Disable back button
                    leftTitleContainer.setAlpha(0.3F);
                    leftTitleContainer.setClickable(false);
                    leftTitleContainer.setFocusable(false);
                }

            } else {
                // In an earlier year, back is disabled at the month just after the current one.
                // For example, April 2023 shown while the current month is March 2024 is the
                // oldest month of the twelve.
                if (displayedMonth == currentMonth + 1) {
                    leftTitleContainer.setAlpha(0.3F);
                    leftTitleContainer.setClickable(false);
                    leftTitleContainer.setFocusable(false);
                }
            }

            // In the light theme the right title names the following month. setMonthText wraps
            // month 12, so a shown December 2023 labels it January 2024; the left title gets the
            // shown month below.
            setMonthText((TextView) rightTitleContainer.getChildAt(1), displayedMonth + 1, displayedYear);
            monthTitleHeader = (TextView) leftTitleContainer.getChildAt(1);
        } else {

            leftIcon.setAlpha(1F);
            leftIcon.setClickable(true);
            leftIcon.setFocusable(true);
            rightIcon.setAlpha(1F);
            rightIcon.setClickable(true);
            rightIcon.setFocusable(true);

            int maxAbleYear = currentYear;
            int maxAbleMonth = currentMonth;

            int showYear = displayedYear;
            int showMonth = displayedMonth;

            if (showYear == maxAbleYear) {
                if (showMonth == maxAbleMonth) {
                    //Disable next button
                    rightIcon.setAlpha(0.3F);
                    rightIcon.setClickable(false);
                    rightIcon.setFocusable(false);
                } else if (showMonth == 0 && maxAbleMonth == 11) {
                    //Disable back button
                    leftIcon.setAlpha(0.3F);
                    leftIcon.setClickable(false);
                    leftIcon.setFocusable(false);
                }

            } else {
                if (displayedMonth == currentMonth + 1) {
                    leftIcon.setAlpha(0.3F);
                    leftIcon.setClickable(false);
                    leftIcon.setFocusable(false);
                }
            }
            // The dark theme uses a single title view, which shows the displayed month.
            monthTitleHeader = monthText;
        }
        setMonthText(monthTitleHeader, displayedMonth, displayedYear);
    }

    /**
     * Takes a zero-based month. Any month above 11 becomes January of the next year before it is
     * used as an index into the month_of_year array.
     */
    public final void setMonthText(TextView monthText, int month, int year) {
        String[] namesOfMonth = getResources().getStringArray(R.array.month_of_year);
        if (month > 11) {
            month = 0;
            year++;
        }
        monthText.setText(namesOfMonth[month] + " " + year);
    }

    /**
     * Sets the navigation window to the present month and loads it. The constructor loads no
     * month, so the grid is empty until this runs.
     */
    public void resetToToday() {
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        displayedMonth = currentMonth;
        displayedYear = currentYear;

        updateNavigation();
        Calendar calendar = Calendar.getInstance();
        loadMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
    }

    @Override
    public void onClick(View view) {
        // Clicks within 500 ms of the last accepted one are ignored, so a double tap moves only
        // one month.
        if (System.currentTimeMillis() - lastClickTime < 500)
            return;

        lastClickTime = System.currentTimeMillis();

        switch (view.getId()) {
            case R.id.right_icon_dark:
            case R.id.title_month_container_r:
                displayedMonth += 1;
                monthClicks = monthClicks + 1;
                // Moving past December wraps to January of the next year, so December 2023 becomes
                // January 2024.
                if (displayedMonth > 11) {
                    displayedMonth = 0;
                    displayedYear += 1;
                }
                break;
            case R.id.left_icon_dark:
            case R.id.title_month_container_l:
                displayedMonth -= 1;
                monthClicks = monthClicks - 1;
                // Moving before January wraps to December of the previous year.
                if (displayedMonth < 0) {
                    displayedMonth = 11;
                    displayedYear -= 1;
                }
                break;
            default:
                // Other views change nothing and skip the reload.
                return;
        }
        // The grid is loaded first; then the navigation state and titles are updated from the new
        // displayed month.
        loadMonth(displayedMonth, displayedYear);
        updateNavigation();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops pending DayLabelsTask results from being delivered to the detached
        // view.
        if (disposables != null)
            disposables.dispose();
    }

    /**
     * Forwards a tapped day, with its month and year as extras, as a local broadcast with action
     * SHOW_DAY_CHART_BY_CLICK_MONTH_VIEW. Any receiver registered for that action decides what
     * happens next.
     */
    public class DayClickListener implements MonthGridAdapter.DaySelectListener {
        @Override
        public void onDaySelected(int day, int selectedMonth, int selectedYear) {
            Intent intent = new Intent();
            intent.setAction("SHOW_DAY_CHART_BY_CLICK_MONTH_VIEW");
            intent.putExtra("DAY_NEED_SHOW", day);
            intent.putExtra("MONTH_NEED_SHOW", selectedMonth);
            intent.putExtra("YEAR_NEED_SHOW", selectedYear);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

}
