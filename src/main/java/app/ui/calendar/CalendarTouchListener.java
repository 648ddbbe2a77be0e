/*
 * Detects horizontal swipes on a MonthCalendarView. On touch down it records the time and x
 * position in the calendar's fields, and on touch up it compares them with the current values. A
 * swipe that is fast enough and long enough reports its direction to the calendar's swipeListener.
 */
package app.ui.calendar;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.ui.material.util.AppUtils;

import com.calsanix.health.customview.calendar.MonthCalendarView;

public class CalendarTouchListener implements View.OnTouchListener {

    private final MonthCalendarView calendar;

    public CalendarTouchListener(MonthCalendarView calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                calendar.downTime = System.currentTimeMillis();
                calendar.downX = event.getX();
                Log.d("aaa", "t1 " + calendar.downTime + "x1 = " + calendar.downX + " y1= " + calendar.downY);
                break;
            case MotionEvent.ACTION_UP:
                calendar.upTime = System.currentTimeMillis();
                calendar.upX = event.getX();
                // Only gestures shorter than 500 ms count; slower drags are dropped.
                if (calendar.upTime - calendar.downTime < 500) {
                    float delX = Math.abs(calendar.upX - calendar.downX);
                    // The horizontal travel must exceed the threshold that AppUtils.dpToPx gives for 30.
                    // Shorter moves are ignored.
                    if (delX > AppUtils.dpToPx(calendar.context, 30)) {
                        Log.d("slc_main", "swipe horizontal");

                        // This is true when the finger moved right; for example, down at x 100 and
                        // up at x 300 gives true.
                        boolean moveRight = calendar.upX - calendar.downX > 0;
                        calendar.swipeListener.onChecked(moveRight);
                    }
                }

                break;
        }
        // Returning true consumes every event, so the view's own touch handling never receives
        // these gestures.
        return true;
    }
}
