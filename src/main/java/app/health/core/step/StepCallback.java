package app.health.core.step;

/**
 * The step service as StepBroadcaster sees it.
 */
public interface StepCallback {
    void maybeUpdateNotification(float daySteps, boolean alwaysUpdate);
}
