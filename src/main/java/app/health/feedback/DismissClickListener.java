/*
 * Dialog button handler that only dismisses the clicked dialog; one shared instance serves every
 * caller, since it holds no state.
 */
package app.health.feedback;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
