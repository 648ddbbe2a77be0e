/*
 * Button handler that opens the system location settings screen, starting it through the fragment
 * it holds; it serves as the Yes button when GPS is off.
 */
package app.goals.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final GoalSetupFragment goalFragment;

    public LocationSettingsClickListener(GoalSetupFragment goalSetupFragment) {
        this.goalFragment = goalSetupFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.goalFragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
