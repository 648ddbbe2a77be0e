/*
 * Opens a date picker preset to today and routes its result to DateSetListener. calendar is first
 * reset to the current moment, so the saved entry's time of day comes from this click while the
 * picker sets only year, month and day.
 */
package app.ui.otherfitness;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {
    public final AddFitDialogView dialogView;

    @Override
    public void onClick(View view) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        this.dialogView.calendar = Calendar.getInstance();
        new DatePickerDialog(this.dialogView.getContext(), new DateSetListener(this.dialogView), year, month, day).show();
    }

    public DatePickerClickListener(AddFitDialogView addFitDialogView) {
        this.dialogView = addFitDialogView;
    }
}
