package app.fit;

/**
 * One Google Fit step bucket or hourly record: the steps and the time they are stored under
 * (stepOfActivity, datetimeOfActivity).
 */
public class TimedStepRecord {
    public float steps;
    public long timestamp;

    /**
     * No check on either value. Zero or negative steps are kept.
     */
    public TimedStepRecord(float steps, long timestamp) {
        this.steps = steps;
        this.timestamp = timestamp;
    }
}
