/*
 * Stateless button handler that dismisses its dialog, so the one shared INSTANCE can serve any
 * number of dialogs.
 */
package app.goals.setup;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
