package app.ui.loaders;

/**
 * Receives the step count; the value is in steps.
 */
public interface StepCountCallback {

    void onStepsLoaded(float value, long startTimestamp, boolean isStepService);

    void onStepsUpdated(float value, long startTimestamp, boolean isStepService);
}
