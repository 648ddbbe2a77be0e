/*
 * Handles confirmation of turning off Google Fit in the account settings screen. It cancels the
 * step subscription through a new FitManager, saves the flag as false, and updates the screen's
 * state, label and layout to match.
 */
package app.fit;

import android.content.DialogInterface;
import android.view.View;

import app.prefs.PreferenceStore;
import com.calsanix.health.R;
import com.calsanix.health.account.AccountSetting;

public final class FitDisableListener implements DialogInterface.OnClickListener {
    public final AccountSetting settings;

    public FitDisableListener(AccountSetting settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        AccountSetting settings = this.settings;
        new FitManager(settings).unsubscribeSteps();
        PreferenceStore savePrefs = settings.prefs;
        savePrefs.beginEdit();
        // Saving the flag keeps Fit disabled in later sessions; the field set below only affects
        // the open screen.
        savePrefs.editor.putBoolean("IS_USE_FIT_API", false);
        savePrefs.commit();
        settings.useFitApi = false;
        settings.onOffText.setText(settings.getResources().getString(R.string.off));
        // Hiding this layout removes the Fit-related controls while the feature is off.
        settings.logOutLayout.setVisibility(View.GONE);
    }
}
