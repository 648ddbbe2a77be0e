/*
 * Puts a freshly loaded month of per-day mood lists into the month grid's adapter and redraws it.
 * Completion and errors do nothing, so after a failed load the grid keeps its earlier records.
 */
package app.mood.month;

import app.mood.MoodTimestamp;

import io.reactivex.observers.DisposableObserver;

import com.calsanix.mood.calendar.MonthCalendarView;

import java.util.ArrayList;

public class GridUpdateSubscriber extends DisposableObserver<Object> {

    public final MonthCalendarView calendarView;

    public GridUpdateSubscriber(MonthCalendarView monthCalendarView) {
        calendarView = monthCalendarView;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onNext(Object obj) {
        // The value must be the list built by DayLabelsTask; any other type throws
        // ClassCastException.
        ArrayList<ArrayList<MoodTimestamp>> moodsByDay = (ArrayList) obj;
        calendarView.dayAdapter.moodRecords.clear();        // remove old mood time stamp records
        calendarView.dayAdapter.moodRecords.addAll(moodsByDay);  // add new mood time stamp records
        // getCount depends on the record list's size, so this redraw also changes how many day
        // cells the grid shows.
        calendarView.dayAdapter.notifyDataSetChanged();
    }

}
