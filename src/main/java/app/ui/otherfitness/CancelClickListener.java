/*
 * Closes the dialog registered with setDialog without saving anything. The field is read at click
 * time, so setDialog must have run first.
 */
package app.ui.otherfitness;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final AddFitDialogView dialogView;

    @Override
    public void onClick(View view) {
        this.dialogView.dialog.dismiss();
    }

    public CancelClickListener(AddFitDialogView addFitDialogView) {
        this.dialogView = addFitDialogView;
    }
}
