/*
 * Shows drink-water statistics for a week, month or year chosen in a spinner, with arrow buttons
 * stepping the shown period back or forward. The fields week, month, year and mViewMode hold the
 * shown period and mode. onItemSelected resets them to today, and onClick moves them and undoes
 * any step past its limits; each change writes the period label and asks ChartDrinkWater to load
 * that period. Weeks start on Monday, and showWeekRange turns the stored week number into a
 * Monday-to-Sunday range, cut to 1 January or 31 December at the year's edges. updateSummary fills
 * the three summary values in millilitres or US fluid ounces, following the unit preference read
 * in onCreate.
 */
package com.calsanix.health.slcdrink.statistic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ads.NativeAds;
import app.prefs.PreferenceStore;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.R;
import com.calsanix.health.slcdrink.chartdrink.ChartDrinkWater;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatisticActivity extends BaseThemeActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Label for month mode. It is built without a locale argument, so it uses the device's default
     * locale, and the month abbreviation follows the system language.
     */
    public SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy");

    /**
     * Format for both ends of a week range, which are joined as "start - end".
     */
    public SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd/MM");

    /**
     * Shared calendar passed to showWeekRange by onItemSelected and onResume. showWeekRange
     * overwrites its fields on each call, so after a call it holds the start day of the last shown
     * range rather than today.
     */
    public Calendar mCalendar;

    public Spinner timeSpinner;

    /**
     * Week number shown in week mode, as returned by weekOfYear. For late-December days it can be
     * one more than the year's last week.
     */
    public int week;

    /**
     * Calendar.MONTH value, from 0 for January to 11 for December.
     */
    public int month;

    /**
     * 0 is week mode, 1 is month mode and 2 is year mode. It is set in onItemSelected and read by
     * onClick and onResume to choose the navigation.
     */
    public int mViewMode = 0;

    public ImageView rightIcon;

    public ImageView leftIcon;

    public int year;

    public ImageView backIcon;

    public TextView periodText;

    public TextView averageWeekText;

    public TextView completeText;

    public TextView frequencyText;

    public ChartDrinkWater drinkTrend;

    /**
     * 0 shows millilitres and any other value shows US fluid ounces. It is read once in onCreate.
     */
    public int unit = 0;

    /**
     * At most one decimal digit, used only for the ounce value.
     */
    public DecimalFormat numberFormat = new DecimalFormat("#.#");

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.drink_statistic_activity);
        this.drinkTrend = findViewById(R.id.chart_drink);
        this.mCalendar = Calendar.getInstance();
        // With Monday as the first day, WEEK_OF_YEAR and the DAY_OF_WEEK settings in showWeekRange
        // give Monday-to-Sunday weeks.
        this.mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        this.periodText = findViewById(R.id.month_text_view);
        // weekOfYear is used instead of the raw field, so a late-December day that the calendar
        // reports as week 1 counts as the week after the year's last week.
        this.week = weekOfYear(this.mCalendar);
        this.month = this.mCalendar.get(Calendar.MONTH);
        this.year = this.mCalendar.get(Calendar.YEAR);
        this.rightIcon = findViewById(R.id.right_icon);
        this.leftIcon = findViewById(R.id.left_icon);
        this.rightIcon.setOnClickListener(this);
        this.leftIcon.setOnClickListener(this);
        this.averageWeekText = findViewById(R.id.value_av_week);
        this.completeText = findViewById(R.id.value_av_conplete);
        this.frequencyText = findViewById(R.id.value_av_frequency);
        this.backIcon = findViewById(R.id.back_ic);
        this.backIcon.setOnClickListener(this);
        this.unit = PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK", 0);
        String weekLabel;
        String monthLabel;
        String yearLabel;
        TemplateView template = findViewById(R.id.my_template);
        // Only the constructor call is made with this activity and the template; the NativeAds
        // object is not kept.
        new NativeAds(this, template);
        this.timeSpinner = findViewById(R.id.time_spin);
        weekLabel = getResources().getString(R.string.tab_week);
        monthLabel = getResources().getString(R.string.tab_month);
        yearLabel = getResources().getString(R.string.tab_year);

        // onItemSelected picks the mode by comparing the chosen text with these same strings, not
        // by position in this array.
        String[] labels = {weekLabel, monthLabel, yearLabel};
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_item, labels);

        this.timeSpinner.setAdapter(arrayAdapter);
        this.timeSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Loads and labels the week held in this.week, and changes the given calendar's fields as it
     * goes. If the calendar is within the year's first seven days and the week is 1, the range
     * runs from 1 January to that week's Sunday. Otherwise it is the Monday-to-Sunday week of
     * this.year, cut at 31 December when the week runs into the next year.
     */
    public final void showWeekRange(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_YEAR);

        if (day <= 7 && this.week == 1) {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.WEEK_OF_YEAR, this.week);
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (dow + 5) % 7 counts the days
            // since Monday and day + 6 minus it is the day of the year of the Sunday that ends
            // this week. Example: 3 January on a Wednesday (dow 4) gives 3 + 6 - 2 = 7, which is
            // 7 January, a Sunday; 1 January on a Sunday gives 1 + 6 - 6 = 1.
            calendar.set(Calendar.DAY_OF_YEAR, day + 6 - (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);

            // The chart loads while the calendar is on the week's last day, before the calendar is
            // moved to 1 January for the label.
            this.drinkTrend.loadWeekData(this, calendar, false);

            String end = this.dayMonthFormat.format(calendar.getTime());
            // The first week's range starts on 1 January even when its Monday falls in the
            // previous year.
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            String start = this.dayMonthFormat.format(calendar.getTime());

            this.periodText.setText(start + " - " + end);

        } else {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.YEAR, this.year);
            calendar.set(Calendar.WEEK_OF_YEAR, this.week);
            // Because the week starts on Monday, setting Sunday moves to the last day of the set
            // week.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            // The week after the year's last week ends in the next year; its range is cut to
            // end on 31 December.
            if (calendar.get(Calendar.YEAR) > this.year) {
                // Example: if the Sunday lands on 2 January (day 2), adding -2 days gives 31
                // December.
                calendar.add(Calendar.DAY_OF_YEAR, -calendar.get(Calendar.DAY_OF_YEAR));
            }

            // The chart loads with the calendar on the range's last day, before the calendar is
            // moved to Monday for the label.
            this.drinkTrend.loadWeekData(this, calendar, false);

            String end = this.dayMonthFormat.format(calendar.getTime());

            // Moves the calendar to the Monday of the week it is in, which gives the range start.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            String start = this.dayMonthFormat.format(calendar.getTime());

            this.periodText.setText(start + " - " + end);
        }
    }

    /**
     * The calendar's week of the year. The last days of December that count as week 1 of the
     * next year are the week after this year's last week instead.
     */
    private static int weekOfYear(Calendar calendar) {
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            // Example: if the year has 52 weeks and a day in late December is reported as week 1,
            // the result is 53. The right-arrow limit in onClick then accepts 53 as the current
            // week.
            week = calendar.getActualMaximum(Calendar.WEEK_OF_YEAR) + 1;
        }
        return week;
    }

    /**
     * dailyAverage is a daily average in millilitres, goalPercent a completion percentage and
     * timesPerDay a count per day. Only the first value is converted when another unit is chosen.
     */
    public void updateSummary(int dailyAverage, int goalPercent, int timesPerDay) {
        if (unit == 0) {
            this.averageWeekText.setText(dailyAverage + " " + getResources().getString(R.string.unit_mililit) + "/" + getResources().getString(R.string.tab_day));
            this.completeText.setText(goalPercent + "%");
            this.frequencyText.setText(timesPerDay + "/" + getResources().getString(R.string.tab_day));
        } else {
            StringBuilder sb = new StringBuilder();
            // One millilitre is 0.033814 US fluid ounces. For example, 2000 ml gives 67.628, which
            // is shown as 67.6.
            sb.append(numberFormat.format(dailyAverage * 0.033814f));
            sb.append(" ");
            this.averageWeekText.setText(sb.toString() + getResources().getString(R.string.unit_us_fl_oz) + "/" + getResources().getString(R.string.tab_day));
            this.completeText.setText(goalPercent + "%");
            StringBuilder sb2 = new StringBuilder();
            sb2.append(timesPerDay);
            sb2.append("/");
            sb2.append(getResources().getString(R.string.tab_day));
            this.frequencyText.setText(sb2.toString());
        }
    }

    @Override
    public void onClick(View v) {
        Calendar calendar;

        // Each arrow branch first changes week, month or year. If the new value is past its limit,
        // the change is undone and the method returns with nothing redrawn.
        switch (v.getId()) {
            case R.id.back_ic:
                finish();
                break;

            case R.id.left_icon:
                calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                if (mViewMode == 1) {
                    this.month -= 1;
                    // In the current year every step back is kept, and going below January wraps
                    // to December of the previous year. In an earlier year a step is kept only
                    // while the month stays after the current month. Example: with today in March
                    // (month 2), going back from January reaches December of last year, then
                    // continues down to April. The next press gives month 2, which fails the test
                    // and is undone.
                    if (this.month > calendar.get(Calendar.MONTH) || this.year >= calendar.get(Calendar.YEAR)) {
                        if (this.month < 0) {
                            this.month = Calendar.DECEMBER;
                            this.year -= 1;
                        }
                        // The day is set to 1 first, so a current day such as 31 cannot carry a
                        // 30-day month over into the month after it.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, this.month);
                        calendar.set(Calendar.YEAR, this.year);
                        this.periodText.setText(this.monthYearFormat.format(calendar.getTime()));
                        this.drinkTrend.loadMonthData(this, calendar, false);
                        return;

                    } else {
                        // Undoes the decrement so that month still names the shown period.
                        this.month += 1;
                        return;
                    }
                } else if (mViewMode == 2) {
                    this.year -= 1;
                    // Years below 1000 are refused, and the decrement is undone.
                    if (this.year < 1000) {
                        this.year++;
                        return;
                    } else {
                        calendar.set(Calendar.YEAR, this.year);
                        this.periodText.setText(String.valueOf(this.year));
                        this.drinkTrend.loadYearData(this, calendar, false);
                        return;

                    }
                } else {
                    this.week--;
                    // The week cannot go below 1. Week 1 uses a calendar moved to 1 January, which
                    // sends showWeekRange into its first-week branch. Later weeks pass today's
                    // calendar, and showWeekRange sets the year, week and day itself.
                    if (this.week < 1) {
                        this.week++;
                        return;
                    } else if (this.week == 1) {
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.WEEK_OF_YEAR, this.week);
                        calendar.set(Calendar.DAY_OF_YEAR, 1);
                        showWeekRange(calendar);
                        return;
                    } else {
                        showWeekRange(calendar);
                        return;
                    }
                }
            case R.id.right_icon:
                calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                if (mViewMode == 1) {
                    this.month += 1;
                    // Forward steps stop at the current month of the current year. In earlier
                    // years they continue, and going past December wraps to January of the next
                    // year.
                    if (this.month <= calendar.get(Calendar.MONTH) || this.year != calendar.get(Calendar.YEAR)) {
                        if (this.month > 11) {
                            this.month = 0;
                            this.year++;
                        }
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, this.month);
                        calendar.set(Calendar.YEAR, this.year);
                        this.periodText.setText(this.monthYearFormat.format(calendar.getTime()));
                        this.drinkTrend.loadMonthData(this, calendar, false);
                        return;

                    } else {
                        this.month -= 1;
                        return;
                    }
                } else if (mViewMode == 2) {
                    this.year += 1;
                    // Years after the current one are not shown.
                    if (this.year > calendar.get(Calendar.YEAR)) {
                        this.year--;
                        return;
                    } else {
                        calendar.set(Calendar.YEAR, this.year);
                        this.periodText.setText(String.valueOf(this.year));
                        this.drinkTrend.loadYearData(this, calendar, false);
                        return;

                    }
                } else {
                    this.week++;
                    // The week cannot go past today's week as computed by weekOfYear, so when
                    // today is in late December the extra week after the last one is allowed.
                    if (this.week > weekOfYear(calendar)) {
                        this.week--;
                        return;
                    } else {
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.WEEK_OF_YEAR, this.week);
                        // Its else branch sets the year, week and Sunday again for the week,
                        // because a forward step always leaves week at 2 or higher.
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        showWeekRange(calendar);
                        return;
                    }
                }
            default:
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Calendar today;

        // The mode follows the chosen item's text, compared with the tab strings ignoring case.
        // Text that matches neither the week nor the month string selects year mode.
        if (this.timeSpinner.getItemAtPosition(pos).toString().equalsIgnoreCase(getResources().getString(R.string.tab_week))) {
            this.mViewMode = 0;
            today = Calendar.getInstance();
            today.setFirstDayOfWeek(Calendar.MONDAY);
            this.week = weekOfYear(today);
            this.month = today.get(Calendar.MONTH);
            this.year = today.get(Calendar.YEAR);
            // The chart first loads for today's date. showWeekRange then loads it again for the
            // stored week, using the shared mCalendar.
            this.drinkTrend.loadWeekData(this, today, false);
            showWeekRange(this.mCalendar);
        } else if (this.timeSpinner.getItemAtPosition(pos).toString().equalsIgnoreCase(getResources().getString(R.string.tab_month))) {
            this.mViewMode = 1;
            today = Calendar.getInstance();
            today.setFirstDayOfWeek(Calendar.MONDAY);
            // Month and year modes store the raw WEEK_OF_YEAR. Week mode recomputes week through
            // weekOfYear whenever it is chosen again.
            this.week = today.get(Calendar.WEEK_OF_YEAR);
            this.month = today.get(Calendar.MONTH);
            this.year = today.get(Calendar.YEAR);
            this.periodText.setText(this.monthYearFormat.format(today.getTime()));
            this.drinkTrend.loadMonthData(this, today, false);
        } else {
            this.mViewMode = 2;
            today = Calendar.getInstance();
            today.setFirstDayOfWeek(Calendar.MONDAY);
            this.week = today.get(Calendar.WEEK_OF_YEAR);
            this.month = today.get(Calendar.MONTH);
            this.year = today.get(Calendar.YEAR);
            this.drinkTrend.loadYearData(this, today, false);
            this.periodText.setText(String.valueOf(this.year));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The week view is reloaded on every resume while the week mode is selected.
        if (mViewMode == 0) {
            showWeekRange(this.mCalendar);
        }
    }
}
