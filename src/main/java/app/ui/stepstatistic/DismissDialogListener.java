/*
 * Shared stateless button handler that closes the dialog it belongs to, whichever button index it
 * receives.
 */
package app.ui.stepstatistic;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
