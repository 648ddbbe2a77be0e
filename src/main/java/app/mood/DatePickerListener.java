/*
 * Copies a date chosen in the date picker into the statistics screen, showing it as day-month-year
 * text and storing it in the activity's shared calendar.
 */
package app.mood;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.calsanix.mood.MoodStatisticActivity;

import java.util.Calendar;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final MoodStatisticActivity activity;

    public DatePickerListener(MoodStatisticActivity moodActivity) {
        activity = moodActivity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so it gets one added for display only. Picking 5 March
        // 2024 arrives as month 2 and shows "5-3-2024".
        activity.dateValue.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Calendar.MONTH is zero-based as well, so the raw value is stored unchanged.
        activity.calendar.set(Calendar.MONTH, month);
    }
}
