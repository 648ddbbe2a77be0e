/*
 * Cancel-button listener for the exit dialog; a click only dismisses the dialog and leaves the
 * activity open.
 */
package app.ui.nav;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(ExitConfirmActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
