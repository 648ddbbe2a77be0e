/*
 * Copies the first three entries of a sensor reading, which must have at least three, and stores
 * their length; (3, 4, 0) gives 5.
 */
package app.health.core.step;

public class SensorVector {
    public float x;
    public float y;
    public float z;
    public double magnitude;

    public SensorVector(float[] values) {
        this.x = values[0];
        this.y = values[1];
        this.z = values[2];

        magnitude = Math.sqrt(
                (x * x)
                        + (y * y)
                        + (z * z));
    }
}
