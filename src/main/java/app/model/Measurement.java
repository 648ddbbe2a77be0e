package app.model;

/**
 * One weight entry in kilograms; count is its day of the year.
 */
public class Measurement {
    public float value;
    public int count;
    public int year;

    public Measurement(float value, int count, int year) {
        this.value = value;
        this.count = count;
        this.year = year;
    }
}
