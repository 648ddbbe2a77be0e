package app.drink.ui;

/**
 * One logged drink: when, how much and the day's goal at that time, both in millilitres.
 */
public class WaterEntry {
    public long time;
    public int value;
    public int goal;

    /**
     * Stores the values as given. Nothing is checked or converted.
     */
    public WaterEntry(long time, int value, int goal) {
        this.time = time;
        this.value = value;
        this.goal = goal;
    }
}
