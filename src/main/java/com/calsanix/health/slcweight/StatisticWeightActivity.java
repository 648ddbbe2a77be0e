/*
 * An activity for recording a weight on a chosen date and for browsing a weight chart by week,
 * month or year. The spinner's handler sets viewMode and resets week, month and year to the
 * current date. The left and right icons step those fields within limits and reload the chart and
 * its label. The ok button converts the input to kilograms and inserts a row through the content
 * provider. It also advances the stored last-weight preferences when the entry is not older than
 * them, then reloads the chart for the current period.
 */
package com.calsanix.health.slcweight;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.NativeAds;
import app.prefs.PreferenceStore;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.theme.TextViewButtonClick;
import com.calsanix.health.theme.TextViewTheme;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatisticWeightActivity extends BaseThemeActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    public Spinner timeSpinner;

    public TextViewButtonClick okButton;

    public EditText weightValue;

    public TextViewTheme dateText;

    public ImageView dateImage;

    public TextViewTheme weightUnitText;

    public ImageView leftIcon;

    public ImageView rightIcon;

    public ImageView backIcon;

    public ChartWeight chart;

    // 0 = week, 1 = month, 2 = year
    public int viewMode;

    public TextViewButtonClick addButton;

    public TextViewButtonClick editButton;

    /**
     * Toggled by the add and edit buttons, which swap their active and inactive backgrounds to
     * match; starts true.
     */
    public boolean addMode;

    public TextView monthText;

    /**
     * Date picked in the dialog; replaced by a fresh Calendar each time the dialog opens, so only
     * its year, month and day come from the pick.
     */
    public Calendar selectedDate;

    public PreferenceStore prefs;

    /**
     * Current time with Monday as first day of week; updateWeekLabel moves it in place, so after
     * the first label it no longer holds the current moment.
     */
    public Calendar today;

    /**
     * Shown period in Monday-first week numbering; month is 0-based like Calendar.MONTH.
     */
    public int month;

    public int year;

    public int week;

    /**
     * Label format for month mode; year mode shows the bare year and week mode a day range.
     */
    public SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");

    public SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_statistic_activity);
        viewMode = 0;
        addMode = true;
        chart = findViewById(R.id.chart_w);
        prefs = PreferenceStore.getInstance();
        selectedDate = Calendar.getInstance();
        today = Calendar.getInstance();
        today.setFirstDayOfWeek(Calendar.MONDAY);
        monthText = findViewById(R.id.month_text_view);
        week = today.get(Calendar.WEEK_OF_YEAR);
        month = today.get(Calendar.MONTH);
        year = today.get(Calendar.YEAR);
        rightIcon = findViewById(R.id.right_icon);
        leftIcon = findViewById(R.id.left_icon);
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        backIcon = findViewById(R.id.back_ic);
        backIcon.setOnClickListener(this);
        TemplateView template = findViewById(R.id.my_template);
        new NativeAds(this, template);
        addButton = findViewById(R.id.add);
        editButton = findViewById(R.id.edit);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        dateText = findViewById(R.id.date_value);
        dateImage = findViewById(R.id.date_img);
        dateText.setOnClickListener(this);
        dateImage.setOnClickListener(this);
        weightUnitText = findViewById(R.id.weight_unit);
        // Shows pounds when USER_UNIT_IS_MILE is true, and that key defaults to true when unset;
        // the ok handler reads the same key to convert.
        weightUnitText.setText((prefs.preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true))
                ? getResources().getString(R.string.weight_unit_lb)
                : getResources().getString(R.string.weight_unit_kg));
        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        weightValue = findViewById(R.id.weight_value);
        timeSpinner = findViewById(R.id.time_spin);
        // onItemSelected matches the chosen entry by its label text against these same strings,
        // not by position.
        String[] spinnerData = {getResources().getString(R.string.tab_week), getResources().getString(R.string.tab_month),
                getResources().getString(R.string.tab_year)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerData);
        timeSpinner.setAdapter(adapter);
        timeSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Failures are printed and swallowed, so a missing input service never stops the save flow
     * that calls this.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(weightValue.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Calendar calendar = null;
        switch (id) {
            case R.id.add:
                if (addMode == false) {
                    addMode = true;
                    addButton.setBackgroundResource(R.drawable.weight_btn_bg);
                    editButton.setBackgroundResource(R.drawable.weight_btn_bg_inactive);
                }
                return;

            case R.id.back_ic:
                finish();
                return;

            case R.id.edit:
                if (addMode) {
                    addMode = false;
                    addButton.setBackgroundResource(R.drawable.weight_btn_bg_inactive);
                    editButton.setBackgroundResource(R.drawable.weight_btn_bg);
                }
                return;

            case R.id.date_value:
            case R.id.date_img:

                final Calendar now = Calendar.getInstance();
                int currentYear = now.get(Calendar.YEAR);
                int currentMonth = now.get(Calendar.MONTH);
                int currentDay = now.get(Calendar.DAY_OF_MONTH);

                selectedDate = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence month + 1: day 5 with month index 2
                        // gives "5-3-" plus the year.
                        String dateString = dayOfMonth + "-" + (month + 1) + "-" + year;
                        dateText.setText(dateString);
                        // Hour, minute and second stay as they were when the dialog opened; only
                        // day-of-year and year are read later.
                        selectedDate.set(Calendar.YEAR, year);
                        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        selectedDate.set(Calendar.MONTH, month);
                    }
                }, currentYear, currentMonth, currentDay);
                datePicker.show();
                return;

            case R.id.ok:
                try {
                    // A blank or non-numeric entry throws here and lands in the outer catch, which
                    // shows the input-request toast.
                    float weight = Float.parseFloat(weightValue.getText().toString());
                    // weights are stored in kg; input is in pounds when the imperial unit is set
                    weight = (prefs.preferences.getBoolean(PreferenceStore.PrefKey.USER_UNIT_IS_MILE.name(), true)) ? 0.453592f * weight : weight;
                    // Rejects a zero weight or a date label still showing the placeholder text;
                    // this return skips the chart-update flag set after the try.
                    if (weight == 0 || dateText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.choose_date))) {
                        Toast.makeText(StatisticWeightActivity.this, getResources().getString(R.string.weight_requst_input), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Rows are keyed by day of year and year, not by a full timestamp.
                    int dayOfYear = selectedDate.get(Calendar.DAY_OF_YEAR);
                    int year = selectedDate.get(Calendar.YEAR);
                    // An insert failure is only printed; the fields are still cleared and the
                    // success toast still shown.
                    try {
                        ContentValues values = new ContentValues();
                        values.put("MODULE", "MODULE_WEIGHT");
                        values.put("weightValue", weight);
                        values.put("timeWeightDayOfYear", dayOfYear);
                        values.put("timeWeightYear", year);
                        StatisticWeightActivity.this.getContentResolver().insert(AppProvider.CONTENT_URI, values);
                        Log.d("slc_weight_put", "w = " + weight + " time = " + dayOfYear);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    weightValue.setText("");
                    dateText.setText(getResources().getString(R.string.choose_date));
                    Toast.makeText(StatisticWeightActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    hideKeyboard();

                    // Parsed as yearOlder || (sameYear && dayNotLater), since && binds tighter.
                    // The 0 defaults let the first entry always pass. Example: stored year Y day
                    // 300, new entry year Y day 120 is rejected; year Y+1 day 5 is accepted.
                    if (prefs.preferences.getInt("YEAR_LAST_WEIGHT", 0) < selectedDate.get(Calendar.YEAR)
                            || (prefs.preferences.getInt("YEAR_LAST_WEIGHT", 0) == selectedDate.get(Calendar.YEAR))
                            && prefs.preferences.getInt("DAY_LAST_WEIGHT", 0) <= selectedDate.get(Calendar.DAY_OF_YEAR)) {
                        // Each of the three values gets its own begin/commit pair on the shared
                        // store.
                        prefs.beginEdit();
                        prefs.editor.putInt("DAY_LAST_WEIGHT", selectedDate.get(Calendar.DAY_OF_YEAR));
                        prefs.commit();
                        prefs.beginEdit();
                        prefs.editor.putInt("YEAR_LAST_WEIGHT", selectedDate.get(Calendar.YEAR));
                        prefs.commit();
                        prefs.beginEdit();
                        prefs.editor.putFloat("LAST_WEIGHT_VALUE", weight);
                        prefs.commit();
                    }
                    // Reloads the period containing the present moment, not the one reached with
                    // the arrow icons.
                    if (viewMode == 0) {
                        chart.loadWeekData(Calendar.getInstance(), false);
                    } else if (viewMode == 1) {
                        chart.loadMonthData(Calendar.getInstance(), false);
                    } else if (viewMode == 2) {
                        chart.loadYearData(Calendar.getInstance(), false);
                    }
                } catch (Exception e) {
                    hideKeyboard();
                    Toast.makeText(this, getResources().getString(R.string.weight_requst_input), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Reached after a save and after a parse failure, but not after the early return
                // for zero weight or a missing date.
                PreferenceStore prefs = PreferenceStore.getInstance();
                prefs.beginEdit();
                prefs.editor.putBoolean("WEIGHT_CHART_NEED_UPDATE", true);
                prefs.commit();
                return;
            // Each mode steps its own field, and a step that would leave the allowed range is
            // undone right away.
            case R.id.left_icon:

                calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                if (viewMode == 1) {
                    // earlier years only go back as far as the current month
                    if (--month <= calendar.get(Calendar.MONTH) && year < calendar.get(Calendar.YEAR)) {
                        month++;
                    } else {
                        // Wraps from before January to December of the previous year.
                        if (month < 0) {
                            month = 11;
                            year = year - 1;
                        }
                        // The 1st first, so that a late day does not roll a shorter month over.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.YEAR, year);
                        monthText.setText(monthFormat.format(calendar.getTime()));
                        chart.loadMonthData(calendar, false);
                    }
                } else if (viewMode == 2) {
                    // Year mode stops at 1000; the decrement is reverted and nothing reloads.
                    if (--year < 1000) {
                        year++;
                        return;
                    }
                    calendar.set(Calendar.YEAR, year);
                    monthText.setText(String.valueOf(year));
                    chart.loadYearData(calendar, false);

                } else {
                    // Week mode does not cross into the previous year; below week 1 the step is
                    // undone.
                    if (--week < 1) {
                        week++;
                        return;
                    }
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.WEEK_OF_YEAR, week);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    // updateWeekLabel recomputes the date with setWeekDate and loads the chart
                    // again, so this call is followed by a second load.
                    chart.loadWeekData(calendar, false);
                    updateWeekLabel(calendar);
                }
                break;

            case R.id.right_icon:
                calendar = Calendar.getInstance();
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                if (viewMode == 1) {
                    // In the current year the month cannot pass today's month. In an earlier year,
                    // month 11 steps to 12 and wraps below to January of the next year.
                    if (++month > calendar.get(Calendar.MONTH) && year == calendar.get(Calendar.YEAR)) {
                        month--;
                    } else {
                        if (month > 11) {
                            month = 0;
                            year = year + 1;
                        }
                        // The 1st first, so that a late day does not roll a shorter month over.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.YEAR, year);
                        monthText.setText(monthFormat.format(calendar.getTime()));
                        chart.loadMonthData(calendar, false);
                    }
                } else if (viewMode == 2) {
                    // Year mode cannot go past the current year.
                    if (++year > calendar.get(Calendar.YEAR)) {
                        year--;
                        return;
                    }
                    calendar.set(Calendar.YEAR, year);
                    monthText.setText(String.valueOf(year));
                    chart.loadYearData(calendar, false);

                } else {
                    // Capped at this week's number, in Monday-first numbering for the current
                    // year.
                    if (++week > calendar.get(Calendar.WEEK_OF_YEAR)) {
                        week--;
                        return;
                    }
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.WEEK_OF_YEAR, week);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    chart.loadWeekData(calendar, false);
                    updateWeekLabel(calendar);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mutates the given calendar. It moves to the Sunday of the week field, which is the last day
     * when Monday comes first. It loads the chart there, then moves back to that week's Monday,
     * giving a label like "dd/MM - dd/MM".
     */
    public final void updateWeekLabel(Calendar calendar) {
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // The week is taken in the calendar's week-year, which in late December can be the next
        // year.
        calendar.setWeekDate(calendar.getWeekYear(), week, Calendar.SUNDAY);
        chart.loadWeekData(calendar, false);
        String lastDay = dayFormat.format(calendar.getTime());
        // Same week, so with Monday first this lands six days before the Sunday formatted above.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String firstDay = dayFormat.format(calendar.getTime());
        monthText.setText(firstDay + " - " + lastDay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In week mode, shows the label and chart for the week stored in the week field; month and
        // year mode keep what they show.
        if (viewMode == 0) {
            updateWeekLabel(today);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each branch resets week, month and year to now, so switching modes always starts from
        // the current period.
        if (timeSpinner.getItemAtPosition(position).toString().equalsIgnoreCase(getResources().getString(R.string.tab_week))) {
            viewMode = 0;
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            week = calendar.get(Calendar.WEEK_OF_YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            // The chart is loaded here for now and again inside updateWeekLabel for the week field
            // in today's week-year.
            chart.loadWeekData(calendar, false);
            updateWeekLabel(today);
        } else if (timeSpinner.getItemAtPosition(position).toString().equalsIgnoreCase(getResources().getString(R.string.tab_month))) {
            viewMode = 1;
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            week = calendar.get(Calendar.WEEK_OF_YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            monthText.setText(monthFormat.format(calendar.getTime()));
            chart.loadMonthData(calendar, false);
        } else {
            viewMode = 2;
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            week = calendar.get(Calendar.WEEK_OF_YEAR);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            chart.loadYearData(calendar, false);
            monthText.setText(String.valueOf(year));
        }
    }

    /**
     * No selection leaves the current mode and chart as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
