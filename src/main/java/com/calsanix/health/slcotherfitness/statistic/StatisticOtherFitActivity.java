/*
 * Screen that shows the activity chart for one fit type and lets the user step through weeks,
 * months or years. onCreate reads the type, title and image from the launching intent and wires
 * the arrows, the back icon and the period spinner, but loads no chart data itself. The spinner
 * sets viewMode and resets weekOfYear, month and year to the current date. The arrow clicks move
 * those counters within bounds and reload the chart along with its label. onResume redraws the
 * week view from the stored counters whenever week mode is active.
 */
package com.calsanix.health.slcotherfitness.statistic;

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
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import com.calsanix.health.theme.TextViewTheme;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatisticOtherFitActivity extends BaseThemeActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Monday-first calendar from onCreate. showWeekRange moves it, so it is left on the Monday of
     * the last week it showed.
     */
    public Calendar calendar;
    /**
     * Counters for the shown period: onClick steps them, and onItemSelected resets them to the
     * current date.
     */
    public int weekOfYear;
    public int month;
    public int year;
    public TextView monthLabel;
    public ImageView rightIcon;
    public ImageView leftIcon;
    public Spinner timeSpinner;
    public ImageView backIcon;
    public ChartOtherFit chart;
    public ImageView fitImage;
    public TextViewTheme fitTitle;
    /**
     * Label format for month view: short month name and four-digit year.
     */
    public SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
    /**
     * Day/month format used for both ends of the week label.
     */
    public SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM");
    public int viewMode = 0; //0-week 1-month 2-year

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_fit_statistic_activity);
        chart = findViewById(R.id.chart_w);

        PreferenceStore prefsStore = PreferenceStore.getInstance();

        fitImage = findViewById(R.id.fit_img);
        fitTitle = findViewById(R.id.fit_title);

        if(getIntent()!=null){
            try{
                // Missing extras fall back to 0 for the type and the image resource. A failure in
                // any of these three calls is printed, and the calls after it are skipped.
                chart.setType(getIntent().getIntExtra("TYPE_OTHER_FIT_INT",0));
                fitTitle.setText(getIntent().getStringExtra("TYPE_OTHER_FIT"));
                fitImage.setImageResource(getIntent().getIntExtra("RES_OTHER_FIT",0));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        calendar = Calendar.getInstance();
        // Monday-first, so WEEK_OF_YEAR and the week range match the Monday-to-Sunday weeks that
        // ChartOtherFit plots.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);

        monthLabel = findViewById(R.id.month_text_view);
        weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);


        rightIcon = findViewById(R.id.right_icon);
        leftIcon = findViewById(R.id.left_icon);
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        backIcon = findViewById(R.id.back_ic);
        backIcon.setOnClickListener(this);

        TemplateView template = findViewById(R.id.my_template);

        new NativeAds(this, template);

        timeSpinner = findViewById(R.id.time_spin);

        // onItemSelected compares the selected item's text with these same strings, so the mode
        // follows the text rather than the position.
        String listSpin[] = {getResources().getString(R.string.tab_week), getResources().getString(R.string.tab_month),
                getResources().getString(R.string.tab_year)};

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_item, listSpin);
        timeSpinner.setAdapter(adapter);

        timeSpinner.setOnItemSelectedListener(this);
    }


    /**
     * Moves the passed calendar to the Sunday of week weekOfYear and loads that week into the
     * chart. It then moves the calendar back to that week's Monday to build a "start - end" label
     * in dd/MM form. The calendar is left on that Monday.
     */
    public final void showWeekRange(Calendar calendar) {
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // The week is taken in the calendar's week-year, which in late December can be the next
        // year.
        calendar.setWeekDate(calendar.getWeekYear(), weekOfYear, Calendar.SUNDAY);
        chart.loadWeekData(calendar, false);
        String endDay = dayFormat.format(calendar.getTime());
        // With Monday as the first day, setting MONDAY stays in the same week, six days before the
        // Sunday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String startDay = dayFormat.format(calendar.getTime());
        monthLabel.setText(startDay + " - " + endDay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_icon:
                Calendar calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                switch (viewMode) {
                    case 0: //week
                        ++weekOfYear;
                        // Going forward stops at the current week, and the counter is restored so
                        // a refused click changes nothing.
                        if (weekOfYear > calendar.get(Calendar.WEEK_OF_YEAR)) {
                            --weekOfYear;
                            return;
                        }
                        // The fresh calendar is in the current year, so the week number is applied
                        // to this year.
                        calendar.set(Calendar.WEEK_OF_YEAR, weekOfYear);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        chart.loadWeekData(calendar, false);
                        showWeekRange(calendar);
                        break;
                    case 1: //month
                        ++month;
                        // Stops at the current month only while the current year is shown. With
                        // today in month 5 and month 5 of this year shown, the step to 6 is
                        // refused.
                        if (month > calendar.get(Calendar.MONTH) && year == calendar.get(Calendar.YEAR)) {
                            --month;
                            return;
                        }
                        // Stepping past December wraps to January of the next year.
                        if (month > Calendar.DECEMBER) {
                            month = Calendar.JANUARY;
                            ++year;
                        }

                        // The 1st first, so that a late day does not roll a shorter month over.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.YEAR, year);
                        monthLabel.setText(monthFormat.format(calendar.getTime()));
                        chart.loadMonthData(calendar, false);
                        break;
                    case 2: //year
                        ++year;
                        // Year view cannot move past the current year.
                        if (year > calendar.get(Calendar.YEAR)) {
                            --year;
                            return;
                        }
                        calendar.set(Calendar.YEAR, year);
                        monthLabel.setText(String.valueOf(year));
                        chart.loadYearData(calendar, false);
                        break;
                }

                break;

            case R.id.left_icon:
                calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                switch (viewMode) {
                    case 0: //week
                        --weekOfYear;
                        // Week 1 is the lowest, so going back does not cross into the previous
                        // year.
                        if (weekOfYear < 1) {
                            ++weekOfYear;
                            return;
                        }
                        calendar.set(Calendar.WEEK_OF_YEAR, weekOfYear);
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        chart.loadWeekData(calendar, false);
                        showWeekRange(calendar);
                        break;
                    case 1: //month
                        --month;
                        // Refuses the step when the new month index is at or before today's and
                        // the shown year is already before this one. With today in month 5 and
                        // month 5 of last year shown, the step to 4 is refused and month returns
                        // to 5.
                        if (month <= calendar.get(Calendar.MONTH) && year < calendar.get(Calendar.YEAR)) {
                            ++month;
                            return;
                        }
                        // Stepping before January wraps to December of the previous year.
                        if (month < Calendar.JANUARY) {
                            month = Calendar.DECEMBER;
                            --year;
                        }
                        // The 1st first, so that a late day does not roll a shorter month over.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.YEAR, year);
                        monthLabel.setText(monthFormat.format(calendar.getTime()));
                        chart.loadMonthData(calendar, false);
                        break;
                    case 2: //year
                        --year;
                        // Year 1000 is the lowest the arrows reach.
                        if (year < 1000) {
                            ++year;
                            return;
                        }
                        calendar.set(Calendar.YEAR, year);
                        monthLabel.setText(String.valueOf(year));
                        chart.loadYearData(calendar, false);
                        break;

                }
                break;

            case R.id.back_ic:
                finish();
                break;

        }

    }



    /**
     * Picks the mode by comparing the selected item's text with the tab strings, ignoring case.
     * Text that matches neither the week nor the month string selects year. Every branch resets
     * weekOfYear, month and year to the current date before loading, so switching modes returns to
     * the present period.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        //0-week 1-month 2-year

        if (timeSpinner.getItemAtPosition(position).toString().equalsIgnoreCase(getResources().getString(R.string.tab_week))) {
            viewMode = 0;
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            chart.loadWeekData(calendar, false);
            // showWeekRange loads the chart again for weekOfYear through the calendar field and
            // sets the week label.
            showWeekRange(this.calendar);
        } else if (timeSpinner.getItemAtPosition(position).toString().equalsIgnoreCase(getResources().getString(R.string.tab_month))) {
            viewMode = 1;
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            monthLabel.setText(monthFormat.format(calendar.getTime()));
            chart.loadMonthData(calendar, false);
        } else {
            viewMode = 2;
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            chart.loadYearData(calendar, false);
            monthLabel.setText(String.valueOf(year));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // In week mode each resume redraws the week view from the stored weekOfYear; month and year
        // mode keep what they show.
        if (viewMode == 0) {
            showWeekRange(calendar);
        }
    }
}
