package app.ui.stepstatistic;

import android.content.DialogInterface;

import app.fit.FitManager;

import com.calsanix.health.slcmain.stepstatistic.StepStatisticActivity;

/**
 * Dialog button handler that builds a new FitManager for the activity; the activity is passed
 * twice, once as the activity and once as the FitCallback.
 */
public final class ShowStatisticClickListener implements DialogInterface.OnClickListener {

    public final StepStatisticActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Replaces any FitManager the activity already holds; the previous instance is not
        // released here.
        activity.googleFitHelper = new FitManager(activity, null, activity);
    }

    public ShowStatisticClickListener(StepStatisticActivity stepStatisticActivity) {
        activity = stepStatisticActivity;
    }
}
