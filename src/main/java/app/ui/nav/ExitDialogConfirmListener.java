/*
 * OK-button listener for the exit dialog: dismisses the dialog, then finishes this activity and
 * every activity below it in the same task.
 */
package app.ui.nav;

import android.app.Dialog;
import android.view.View;

public class ExitDialogConfirmListener implements View.OnClickListener {
    public final ExitConfirmActivity activity;
    public final Dialog dialog;

    public ExitDialogConfirmListener(ExitConfirmActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finishAffinity();
    }
}
