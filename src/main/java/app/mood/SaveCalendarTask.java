/*
 * Reloads the week's moods for the current moment on whatever thread runs it, then hands a result
 * on to SaveSubscriber.
 */
package app.mood;

import com.calsanix.mood.MoodStatisticActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

public final class SaveCalendarTask implements Callable {
    public final MoodStatisticActivity activity;

    public SaveCalendarTask(MoodStatisticActivity moodActivity) {
        this.activity = moodActivity;
    }

    @Override
    public final Object call() {
        activity.moodChart.loadWeekMoods(Calendar.getInstance());
        // SaveSubscriber.onNext casts this to Boolean and redraws the week only when it is true.
        return Boolean.TRUE;
    }
}
