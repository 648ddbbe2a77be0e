package app.model;

/**
 * One weight entry in kilograms on day dayOfYear of year.
 */
public class Measurement {
    public float value;
    public int dayOfYear;
    public int year;

    /**
     * Stored as given. Nothing ties dayOfYear to the length of year.
     */
    public Measurement(float value, int dayOfYear, int year) {
        this.value = value;
        this.dayOfYear = dayOfYear;
        this.year = year;
    }
}
