/*
 * Serializable value holder for one training: a byte array, a type code, duration text, a
 * timestamp in millis, speeds, paces, distance, steps and calories. All fields are public and
 * default to zero, "00:00" or a one-byte array.
 */
package app.history.model;

import java.io.Serializable;

public class TrainingRecord implements Serializable
{
    public byte[] bytes = new byte[1];
    public int type = 0;
    public String durationText = "00:00";
    public long dateMillis = 0;
    public float avgSpeed = 0;
    public float distance = 0;
    public float maxSpeed = 0;
    public int steps = 0;
    public int calories = 0;
    public float minSpeed = 0;
    public float avgPace = 0;
    public float maxPace = 0;

    public TrainingRecord()
    {
        //empty
    }

    /**
     * The argument order differs from the field order: steps comes before maxSpeed, so check
     * positions when adding a call.
     */
    public TrainingRecord(byte[] bytes, int type, String durationText, long dateMillis, float avgSpeed, float distance, int steps, float maxSpeed, int calories, float minSpeed, float avgPace, float maxPace)
    {
        this.bytes = bytes;
        this.type = type;
        this.durationText = durationText;
        this.dateMillis = dateMillis;
        this.avgSpeed = avgSpeed;
        this.distance = distance;
        this.steps = steps;
        this.maxSpeed = maxSpeed;
        this.calories = calories;
        this.minSpeed = minSpeed;
        this.avgPace = avgPace;
        this.maxPace = maxPace;
    }
}
