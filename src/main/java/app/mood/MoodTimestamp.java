/*
 * Captures one mood reading as its value plus the day of year, year, hour and minute read from a
 * Calendar at construction time.
 */
package app.mood;

import java.util.Calendar;

public class MoodTimestamp {
    public int dayOfYear;
    public int year;
    public int hourOfDay;
    public int minute;
    public int moodValue;

    /**
     * Fields are copied once, so later changes to the calendar do not affect this object.
     */
    public MoodTimestamp(Calendar calendar, int mood) {
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        year = calendar.get(Calendar.YEAR);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        moodValue = mood;
    }
}
