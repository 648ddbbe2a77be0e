package app.health.core.step;

/**
 * Marker type. StepBroadcaster casts it to CountStepService.
 */
public interface StepCallback {

}
