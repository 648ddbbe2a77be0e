package app.fit;

import android.content.DialogInterface;

import com.calsanix.health.account.AccountSetting;

/**
 * Stateless shared instance; the click only closes the dialog.
 */
public final class AccountDismissListener implements DialogInterface.OnClickListener {
    public static final AccountDismissListener INSTANCE = new AccountDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The value is read but not used
        int i = AccountSetting.UNSET_VALUE;
        dialog.dismiss();
    }
}
