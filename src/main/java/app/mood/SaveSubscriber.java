/*
 * Receives the result of SaveCalendarTask: a true value redraws the week chart, and either
 * completion or an error resets the month calendar to today.
 */
package app.mood;

import io.reactivex.observers.DisposableObserver;

import com.calsanix.mood.MoodStatisticActivity;

public class SaveSubscriber extends DisposableObserver<Object> {

    public final MoodStatisticActivity activity;

    public SaveSubscriber(MoodStatisticActivity moodActivity) {
        activity = moodActivity;
    }

    @Override
    public void onComplete() {
        activity.monthCalendar.resetToToday();
    }

    @Override
    public void onError(Throwable th) {
        // An error resets the calendar just as completion does, so the month view returns to today
        // either way.
        activity.monthCalendar.resetToToday();
    }

    @Override
    public void onNext(Object obj) {
        // Any non-Boolean value would throw ClassCastException here.
        if (((Boolean) obj).booleanValue()) {
            activity.moodChart.showWeek(true);
        }
    }

}
