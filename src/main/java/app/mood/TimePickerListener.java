/*
 * Applies a time chosen in the time picker to the statistics screen, showing it through the
 * activity's formatTime and setting the hour and minute on the shared calendar.
 */
package app.mood;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.calsanix.mood.MoodStatisticActivity;

import java.util.Calendar;

public class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final MoodStatisticActivity activity;
    public TimePickerListener(MoodStatisticActivity moodActivity) {
        this.activity = moodActivity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int min) {
        activity.timeValue.setText(activity.formatTime(hour, min));
        // HOUR_OF_DAY takes the picker's 0 to 23 hour directly, so no AM/PM conversion is needed.
        activity.calendar.set(Calendar.HOUR_OF_DAY, hour);
        activity.calendar.set(Calendar.MINUTE, min);
    }
}
