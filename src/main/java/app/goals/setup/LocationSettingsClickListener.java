package app.goals.setup;

import android.content.DialogInterface;
import android.content.Intent;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final GoalSetupFragment goalFragment;

    public LocationSettingsClickListener(GoalSetupFragment goalSetupFragment) {
        this.goalFragment = goalSetupFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the system location settings so the user can turn GPS on; the AlertDialog button
        // closes the dialog itself.
        this.goalFragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
