/*
 * Loads mood records for every day of the month the given calendar is in, one database query per
 * day, and returns them as a list of per-day lists for GridUpdateSubscriber to put into the grid
 * adapter.
 */
package app.mood.month;

import app.mood.MoodTimestamp;
import app.storage.DbQueries;

import com.calsanix.mood.calendar.MonthCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class DayLabelsTask implements Callable<Object> {
    public final MonthCalendarView monthCalendarView;
    public final Calendar calendar;


    public DayLabelsTask(MonthCalendarView monthCalendarView, Calendar calendar) {
        this.monthCalendarView = monthCalendarView;
        this.calendar = calendar;
    }

    @Override
    public final Object call() {
        Objects.requireNonNull(monthCalendarView);
        ArrayList<ArrayList<MoodTimestamp>> moodsByDay = new ArrayList<>();
        // Taken before the loop so the day count follows the calendar's month: 28 for a non-leap
        // February, 31 for March.
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= maxDayOfMonth; day++) {
            // This changes the caller's calendar, which is left on the last day of the month
            // afterwards. Index i of the result holds day i + 1.
            calendar.set(Calendar.DAY_OF_MONTH, day);
            moodsByDay.add(DbQueries.loadMoods(monthCalendarView.context, calendar, null));
        }

        return moodsByDay;
    }
}
