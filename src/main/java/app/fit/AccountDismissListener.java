/*
 * Dialog button handler that only dismisses the clicked dialog; one shared instance serves every
 * caller, since it holds no state.
 */
package app.fit;

import android.content.DialogInterface;

public final class AccountDismissListener implements DialogInterface.OnClickListener {
    public static final AccountDismissListener INSTANCE = new AccountDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
