/*
 * Copies a picked date into the dialog's text and calendar. The picker's month is zero-based like
 * Calendar's, so it is stored unchanged and shown plus one; for example, dayOfMonth 5 with month 2
 * shows as 5-3- followed by the year.
 */
package app.ui.otherfitness;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final AddFitDialogView dialogView;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        dialogView.dateText.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
        dialogView.calendar.set(Calendar.YEAR, year);
        dialogView.calendar.set(Calendar.DATE, dayOfMonth);
        dialogView.calendar.set(Calendar.MONTH, month);
    }

    public DateSetListener(AddFitDialogView addFitDialogView) {
        dialogView = addFitDialogView;
    }
}
