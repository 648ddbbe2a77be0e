/*
 * Feeds a month grid in which positions below startOffset are hidden blank cells and each later
 * position is a day whose moods come from moodRecords. The cell count is startOffset plus the
 * number of record lists, so day cells appear only after records are loaded. setMonth sets the
 * offset, month and year that taps report. A touch listener on each cell tells taps apart from
 * horizontal swipes. A tap toggles the selection, reports it to DaySelectListener and redraws.
 * Selection state lives in shared fields that later getView calls read and can reset.
 */
package app.mood.month;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.mood.MoodTimestamp;
import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.mood.calendar.CircleViewMood;

import java.util.ArrayList;
import java.util.Objects;

public class MonthGridAdapter extends BaseAdapter {
    public Context context;
    public int year;
    public int month;
    /**
     * Holds a grid position, not a day of month; -1 means nothing is selected.
     */
    public int selectedDay = -1;
    /**
     * Set false on deselect or on setMonth. The next bind of the selected position then hides its
     * highlight and sets selectedDay back to -1.
     */
    public boolean hasSelection = false;
    /**
     * Number of blank cells before day 1, so grid position startOffset shows day 1.
     */
    public int startOffset = 0;
    public int cellSize;
    public LayoutInflater inflater;
    public Resources resources;

    /**
     * Entry i holds the moods for day i + 1; it is replaced as a whole by GridUpdateSubscriber.
     */
    public ArrayList<ArrayList<MoodTimestamp>> moodRecords = new ArrayList<>();

    public DaySelectListener listener;
    public long downTime, viewStartMillis, totalViewTime = 0;  // test record time of create view
    /**
     * These are adapter fields, not per-cell ones, so every cell's touch listener writes the same
     * values.
     */
    public float downX, upX, downY, upY;


    /**
     * Sizes the grid from screen width. On a 1080 px screen, fullWidth is 127, the grid is 6 rows
     * × 127 = 762 px plus 15 dp, and cellSize is 127 × 6.5 / 8 = 103. The cast on the grid's
     * layout params throws if the grid is not inside a ConstraintLayout.
     */
    public MonthGridAdapter(Context context, int dayCount, DaySelectListener listener, GridView grid) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        resources = this.context.getResources();
        this.listener = listener;

        Point size = AppUtils.getScreenSize(this.context);
        int fullWidth = (int) (size.x / 8.5f);
        int gridHeight = fullWidth * 6;
        float heightScale = AppUtils.dpToPx(this.context, 15F);
        int totalHeight = gridHeight + ((int) heightScale);

        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) grid.getLayoutParams();
        layoutParams.height = totalHeight;
        grid.setLayoutParams(layoutParams);

        cellSize = (int) (fullWidth * 6.5f / 8);
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        DayViewHolder holder;
        try {
            viewStartMillis = System.currentTimeMillis();
            // Recycled views reuse the holder in their tag, so sizing and stroke setup run once
            // per inflated view.
            if (view == null) {     // inflate view when null view
                holder = new DayViewHolder();
                view = inflater.inflate(R.layout.month_item_grid_view, null);
                holder.dayLabel = view.findViewById(R.id.day_of_month);
                holder.moodView = view.findViewById(R.id.progess_day);
                holder.background = view.findViewById(R.id.bg_click_day);
                CircleViewMood moodView = holder.moodView;
                float strokeSize = context.getResources().getDimension(R.dimen.circle_stroke_size_calendar);
                moodView.circleSize = strokeSize;
                moodView.dotRadius = strokeSize / 2.0F;
                moodView.ringSize = moodView.maxOf(strokeSize, strokeSize, 0.0F);

                // change size (height) of the bg grid
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.moodView.getLayoutParams();
                int gridHeight = cellSize;
                layoutParams.height = gridHeight;
                // With cellSize 103, the margin is 103 / 17 = 6 px on each side.
                int gridWidth = gridHeight + 1; // add the extra value
                layoutParams.width = gridWidth;
                int padding = gridHeight / 17;
                layoutParams.setMargins(padding, padding, padding, padding);
                holder.moodView.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
                bgLayoutParams.height = gridHeight;
                bgLayoutParams.width = gridWidth;
                padding = gridHeight / 17;
                bgLayoutParams.setMargins(padding, padding, padding, padding);
                holder.background.setLayoutParams(bgLayoutParams);

                view.setTag(holder);
            } else {
                holder = (DayViewHolder) view.getTag();
            }
            // Blank leading cells return before any label, mood or touch handling is set.
            if (pos < startOffset) {
                view.setVisibility(View.GONE);
                return view;
            } else {
                view.setVisibility(View.VISIBLE);
            }
            // With startOffset 2, position 3 shows day 2 and reads moodRecords index 1.
            int day = pos - startOffset + 1;
            holder.dayLabel.setText(String.valueOf(day));
            boolean result = false;
            // With no records loaded, the ring is not updated and the label keeps the default
            // color. Otherwise getCount keeps day - 1 within the list.
            if (moodRecords.size() != 0) {
                result = holder.moodView.setMoods(moodRecords.get(day - 1));
            }

            Log.d("slc_calendar_mood", "mood = " + 0 + " day = " + (day));
            if (result) {
                holder.dayLabel.setTextColor(resources.getColor(R.color.white));
            } else {
                holder.dayLabel.setTextColor(resources.getColor(R.color.month_bar_text_color));
            }
            // A deselected position keeps its index here until its next bind, which hides the
            // highlight and clears it to -1.
            if (selectedDay != -1) {
                if (selectedDay == pos) {
                    if (hasSelection) {
                        holder.background.setVisibility(View.VISIBLE);
                        holder.dayLabel.setTextColor(resources.getColor(R.color.white));
                    } else {
                        holder.background.setVisibility(View.GONE);
                        selectedDay = -1;
                    }
                } else {
                    holder.background.setVisibility(View.GONE);
                }
            }

            // A fresh listener is attached on every bind, so pos always matches the cell being
            // bound.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            downX = ev.getRawX();
                            // X is taken in screen coordinates and Y relative to the view, for
                            // both down and up.
                            downY = ev.getY();
                            Log.d("slc_swipe", "t1 " + downTime + "x1 = " + downX + " y1= " + downY);
                            break;
                        case MotionEvent.ACTION_MOVE:

                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            upX = ev.getRawX();
                            upY = ev.getY();
                            Log.d("slc_swipe", "x1 = " + downX + " x2 = " + upX);

                            // Horizontal movement over 15 dp counts as a swipe and does not change
                            // the selection. Movement between 10 and 15 dp counts as neither swipe
                            // nor tap.
                            if (Math.abs(upX - downX) > AppUtils.dpToPx(context, 15f)) {
                                Log.d("slc_swipe", "swipe horizontal");
                                Objects.requireNonNull(listener);
                            } else if (Math.abs(upX - downX) < AppUtils.dpToPx(context, 10f) && Math.abs(upY - downY) < AppUtils.dpToPx(context, 10f)) {
                                // Tapping the selected cell again deselects and reports -1 for
                                // day, month and year.
                                if (selectedDay != pos) {
                                    hasSelection = true;
                                    // convert grid position to day of month
                                    listener.onDaySelected(pos - startOffset + 1, month, year);
                                } else {
                                    hasSelection = false;
                                    listener.onDaySelected(-1, -1, -1);
                                }
                                // Stored in both branches. After a deselect, the following bind of
                                // this position sees hasSelection false and resets selectedDay.
                                selectedDay = pos;
                                notifyDataSetChanged();
                            }

                            break;

                        default:
                            break;
                    }

                    // Every event is consumed, so the cell's own click handling never runs.
                    return true;
                }
            });

            // Running total of bind time across all getView calls, shown only in the log.
            totalViewTime += (System.currentTimeMillis() - viewStartMillis);
            Log.d("slc_calendar_adapter", "time = " + totalViewTime);

        } catch (Exception e) {
            // Any exception while binding is only printed, and the view is returned as far as it
            // was set up.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * startOffset is the count of blank leading cells; dayCount is not kept. Any previous
     * selection is dropped.
     */
    public void setMonth(int startOffset, int dayCount, int month, int year) {
        this.startOffset = startOffset;
        this.year = year;
        this.month = month;
        // selectedDay is not cleared here. The old position loses its highlight when next bound.
        hasSelection = false;
    }

    @Override
    public int getCount() {
        // Records for 30 days after an offset of 3 give 33 cells.
        return startOffset + moodRecords.size();
    }

    @Override
    public Object getItem(int position) {
        // Cells are addressed only by position; there is no separate item object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a cell's child views in the view tag so recycled views skip findViewById.
     */
    public class DayViewHolder {
        public CircleViewMood moodView;
        public View background;
        public TextView dayLabel;
    }

    /**
     * Receives the day of month with the month and year given to setMonth, or -1 for all three
     * when a tap clears the selection.
     */
    public interface DaySelectListener {
        void onDaySelected(int day, int month, int year);
    }

}
