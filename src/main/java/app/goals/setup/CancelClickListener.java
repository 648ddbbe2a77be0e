/*
 * Dialog button handler that cancels the dialog it belongs to; it serves as the No button when GPS
 * is off.
 */
package app.goals.setup;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(GoalSetupFragment goalSetupFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
