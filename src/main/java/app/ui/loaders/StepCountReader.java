/*
 * Reports at most one step count per run to the controller's callback: the live service count, the
 * stored count for today, or zero with the flag false. The mode comes from the IS_USE_FIT_API
 * preference, and the stored count is used only when the saved day matches today.
 */
package app.ui.loaders;

import app.storage.DbQueries;

import java.util.Calendar;

public class StepCountReader implements Runnable {
    public final StepCountController controller;

    public StepCountReader(StepCountController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            // In the fitness-API mode the stored day is not checked; the live count is used only
            // while the service is tracking, and otherwise 0 is reported.
            if (controller.preferences.preferences.getBoolean("IS_USE_FIT_API", false)) {
                if (controller.app.countStepService.trackingStarted) {
                    controller.callback.onStepsUpdated(controller.app.countStepService.dayStepCount, 0, true);
                } else {
                    controller.callback.onStepsUpdated(0, 0, false);
                }
                return;
            }
            Calendar now = Calendar.getInstance();
            // A stored day that differs from today's day of year means there is no count for today
            // yet, so 0 is reported.
            if (controller.preferences.preferences.getInt("STEP_OF_DAY_OF_YEAR", 0) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                controller.callback.onStepsUpdated(0, 0, false);
                return;
            }
            if (controller.app.countStepService.trackingStarted) {
                controller.callback.onStepsUpdated(controller.app.countStepService.dayStepCount, 0, true);
            } else {
                // Without live tracking, today's total is read from the database.
                float daySteps = DbQueries.loadDayStep(controller.context, now, null).steps;
                controller.callback.onStepsUpdated(daySteps, 0, true);
            }
        } catch (Exception e) {
            // On any exception the callback is not called for this run.
            e.printStackTrace();
        }
    }
}
