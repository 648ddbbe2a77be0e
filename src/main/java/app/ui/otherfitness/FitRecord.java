/*
 * Holds one saved exercise entry as read back by findLastRecord: its type code, hours, minutes,
 * repetitions, and the day-of-year and year it was logged for.
 */
package app.ui.otherfitness;

public class FitRecord {
    public int type;
    public int hour;
    public int minute;
    public int reps = 0;
    public int dayOfYear;
    public int year;

    public FitRecord(int type, int hour, int minute, int reps, int dayOfYear, int year, long date) {
        this.type = type;
        this.hour = hour;
        this.minute = minute;
        this.reps = reps;
        this.dayOfYear = dayOfYear;
        this.year = year;
    }
}
