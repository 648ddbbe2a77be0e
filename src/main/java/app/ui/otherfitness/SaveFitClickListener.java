/*
 * Validates the dialog's form, inserts one entry through the content provider and closes the
 * dialog. An empty hour or minute counts as 0, but at least one of them must be filled. The score
 * is required, and parsed into reps, only while its container is visible. After the insert it
 * hides the keyboard, dismisses the dialog and refreshes the fragment's list so the new entry can
 * appear.
 */
package app.ui.otherfitness;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.calsanix.health.sqlite.AppProvider;

import java.util.Calendar;

public class SaveFitClickListener implements View.OnClickListener {
    public final AddFitDialogView dialogView;

    @Override
    public void onClick(View view) {
        // Example: an empty hour with minute 30 passes. Both empty is refused, and so is an empty
        // score while the score field shows.
        if ((dialogView.hourInput.getText().toString().equalsIgnoreCase("") && dialogView.minuteInput.getText().toString().equalsIgnoreCase("")) || (dialogView.scoreContainer.getVisibility() == View.VISIBLE && dialogView.scoreInput.getText().toString().equalsIgnoreCase(""))) {
            Toast.makeText(dialogView.getContext(), "Please input information", Toast.LENGTH_SHORT).show();
            return;
        }
        int reps = dialogView.scoreContainer.getVisibility() == View.VISIBLE ? Integer.parseInt(dialogView.scoreInput.getText().toString()) : 0;
        // Example: hour 1 with an empty minute saves hour 1 and minute 0.
        int hour = !dialogView.hourInput.getText().toString().equalsIgnoreCase("") ? Integer.parseInt(dialogView.hourInput.getText().toString()) : 0;
        int minute = !dialogView.minuteInput.getText().toString().equalsIgnoreCase("") ? Integer.parseInt(dialogView.minuteInput.getText().toString()) : 0;
        int fitType = dialogView.fitType;
        // Day-of-year and year key the day. The full time goes into dateOtherFit, which the list
        // sorts on to show the newest entry.
        int dayOfYear = dialogView.calendar.get(Calendar.DAY_OF_YEAR);
        int year = dialogView.calendar.get(Calendar.YEAR);
        long date = dialogView.calendar.getTimeInMillis();
        Context context = dialogView.getContext();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MODULE", "MODULE_OTHER_FIT");
            // These keys are the column names FitHistoryAdapter.findLastRecord reads back.
            contentValues.put("typeFit", fitType);
            contentValues.put("hourOtherFit", hour);
            contentValues.put("minuteOtherFit", minute);
            contentValues.put("repsOtherFit", reps);
            contentValues.put("dayOfYearOtherFit", dayOfYear);
            contentValues.put("yearOtherFit", year);
            contentValues.put("dateOtherFit", date);
            context.getContentResolver().insert(AppProvider.CONTENT_URI, contentValues);
            Log.d("slc_other fit_put", "oObj = " + fitType);
        } catch (Exception e) {
            // A failed insert is only printed, and the dialog still closes below.
            e.printStackTrace();
        }
        try {
            // The keyboard is hidden before the dialog goes away.
            dialogView.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissed even if the insert failed. The refresh that follows rebinds the rows, so each
        // visible row queries its latest entry again.
        dialogView.dialog.dismiss();
        ((OtherFitnessFragment) dialogView.saveListener).adapter.notifyDataSetChanged();
    }

    public SaveFitClickListener(AddFitDialogView addFitDialogView) {
        this.dialogView = addFitDialogView;
    }
}
