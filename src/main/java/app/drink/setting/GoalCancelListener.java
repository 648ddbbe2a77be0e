/*
 * Closes the goal dialog when its cancel button is pressed, using one shared instance that holds
 * no state.
 */
package app.drink.setting;

import android.content.DialogInterface;

public final class GoalCancelListener implements DialogInterface.OnClickListener {

    public static final GoalCancelListener INSTANCE = new GoalCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
