package app.ui.otherfitness;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Opens a date picker that starts on today's date and reports the chosen date to the owning dialog
 * view.
 */
public class DatePickerClickListener implements View.OnClickListener {
    public final AddFitDialogView view;

    @Override
    public void onClick(View view) {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(1);
        int month = instance.get(2);
        int day = instance.get(5);
        // Resets the dialog's calendar to now before the picker opens, so a cancelled picker
        // leaves the current time rather than an earlier choice.
        this.view.calendar = Calendar.getInstance();
        new DatePickerDialog(this.view.getContext(), new DateSetListener(this.view), year, month, day).show();
    }

    public DatePickerClickListener(AddFitDialogView addFitDialogView) {
        this.view = addFitDialogView;
    }
}
