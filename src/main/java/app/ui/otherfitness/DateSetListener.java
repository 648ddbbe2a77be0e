package app.ui.otherfitness;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Writes the picked date into the dialog's label and calendar; the month arrives zero-based.
 */
public class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final AddFitDialogView view;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Shown as day-month-year with the month made one-based, e.g. month 0 on the 5th of 2024
        // gives "5-1-2024".
        view.dateText.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
        view.calendar.set(Calendar.YEAR, year);
        view.calendar.set(Calendar.DATE, dayOfMonth);
        view.calendar.set(Calendar.MONTH, month);
    }

    public DateSetListener(AddFitDialogView addFitDialogView) {
        view = addFitDialogView;
    }
}
