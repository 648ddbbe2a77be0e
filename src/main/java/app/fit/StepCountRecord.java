package app.fit;

/**
 * A stored step count: sourceType 1 is a whole-day total, 0 an hourly count (the isDayStep
 * column).
 */
public class StepCountRecord {
    /**
     * Held as a float. The day view truncates it with (int).
     */
    public float steps;
    public int sourceType;

    public StepCountRecord(float steps, int sourceType) {
        this.steps = steps;
        this.sourceType = sourceType;
    }
}
