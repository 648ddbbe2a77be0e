/*
 * A pair of callbacks for step counts; StepCountReader calls only onStepsUpdated, always with
 * timestamp 0.
 */
package app.ui.loaders;

/**
 * Receives the step count.
 */
public interface StepCountCallback {

    void onStepsLoaded(float steps, long timestamp, boolean isLoadDb);

    void onStepsUpdated(float steps, long timestamp, boolean isLoadDb);
}
