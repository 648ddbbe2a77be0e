package app.ui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.customview.main.CircleView;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.Calendar;

/**
 * Adapter for the day cells of a month calendar grid.
 */
public class MonthGridAdapter extends BaseAdapter {

    public static interface DayListener {
    }

    private LayoutInflater inflater;
    private DayListener listener;
    private StepApp app;
    private Context context;
    private int cellSize;
    private int month;
    private int year;

    // Leading blanks are the empty cells that exist before the first day of the
    // month.
    // For example if April 1st is on Wednesday, each cell before Wednesday will
    // be
    // a leading blank
    private int selectedPosition = -1;
    private boolean dirty = false;
    private int leadingBlanks = 0;
    private int dayCount = 31;
    Calendar calendar;
    private long lastDrawTime = 0;

    private Resources resources;

    /**
     * Sizes the grid once, from the screen and dimension resources. The grid height and the circle
     * size stay fixed for every month shown afterwards.
     */
    public MonthGridAdapter(Context context, int cellSize, DayListener listener, GridView gridView) {
        this.context = context;

        app = (StepApp) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.listener = listener;
        calendar = Calendar.getInstance();
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // The space left is the y of AppUtils.getScreenSize(context), minus top_main_height taken twice, minus
        // center_btn_bottom_size.
        int spaceLeft = AppUtils.getScreenSize(context).y - context.getResources().getDimensionPixelSize(R.dimen.top_main_height)
                - context.getResources().getDimensionPixelSize(R.dimen.top_main_height)
                - context.getResources().getDimensionPixelSize(R.dimen.center_btn_bottom_size);
        // The grid is capped at 73% of the x of AppUtils.getScreenSize(context) or half the space left, whichever
        // is smaller, less two calendar title bars. Example: x 1000 and space left 1600 give
        // min(730, 800) = 730 before the title bars are taken off.
        int gridHeight = Math.min((int) (AppUtils.getScreenSize(context).x * 0.73F), spaceLeft / 2)
                - context.getResources().getDimensionPixelSize(R.dimen.bg_bar_title_calendar_height) * 2;

        gridHeight += AppUtils.dpToPx(context, 5);
        // Six rows hold every month layout, because up to 6 leading blanks plus 31 days fit in 42
        // cells.
        int rowHeight = gridHeight / 6;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) gridView.getLayoutParams();
        params.height = gridHeight;
        gridView.setLayoutParams(params);

        // The circle takes 6.5/8 of a row's height. For example, a 120 px row gives a 97 px cell.
        this.cellSize = (int) (rowHeight * 6.5F / 8.0F);
    }

    /**
     * Replaces the month layout and clears the dirty flag, then redraws the grid. leadingBlanks
     * plus dayCount sets the cell count.
     */
    public void setMonth(int leadingBlanks, int dayCount, int month, int year) {
        this.leadingBlanks = leadingBlanks;
        this.dayCount = dayCount;
        this.month = month;
        this.year = year;
        dirty = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count includes the leading blanks, so positions below leadingBlanks are not days.
        return dayCount + leadingBlanks;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Marks the time of the latest cell draw.
        lastDrawTime = System.currentTimeMillis();
        // A new cell gets its holder as tag; a recycled one brings it along.
        GridItemHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.step_month_item_grid_view, null);
            holder = new GridItemHolder();
            TextView txtDay = convertView.findViewById(R.id.day_of_month);
            CircleView circleProgress = convertView.findViewById(R.id.progess_day);
            holder.txtDay = txtDay;
            holder.circleProgress = circleProgress;

            if (MainActivityStep.currentTheme == 1) {
                convertView.setBackground(context.getResources().getDrawable(R.drawable.month_adapter_bg_item));
            }
            holder.bgClick = convertView.findViewById(R.id.bg_click_day);

            circleProgress.setCircleSize(context.getResources().getDimension(R.dimen.circle_stroke_size_calendar));
            RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) circleProgress.getLayoutParams();
            progressParams.height = cellSize;
            progressParams.width = cellSize + 1;
            // The margin is 1/17 of the cell on each side. For example, a 97 px cell gets a 5 px
            // margin.
            int margin = (cellSize / 17);
            progressParams.setMargins(margin, margin, margin, margin);
            circleProgress.setLayoutParams(progressParams);

            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) holder.bgClick.getLayoutParams();
            bgParams.height = cellSize;
            bgParams.width = cellSize + 1;
            bgParams.setMargins(margin, margin, margin, margin);
            holder.bgClick.setLayoutParams(bgParams);

            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        // Hide the leading blank cells
        if (position < leadingBlanks) {
            convertView.setVisibility(View.GONE);
        } else {

            convertView.setVisibility(View.VISIBLE);

            // Turns a grid position into a day of the month. For example, with 3 leading
            // blanks, position 3 is day 1.
            final int day = position - leadingBlanks + 1;

            holder.txtDay.setText(String.valueOf(day));
            // The ring shows the day's stored steps against the daily goal.
            calendar.set(year, month, day);
            holder.circleProgress.maxValue = PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 6000);
            holder.circleProgress.currentValue = DbQueries.loadDayStep(context, calendar, null).steps;
            holder.circleProgress.postInvalidateOnAnimation();
        }

        return convertView;
    }

    public class GridItemHolder {
        public TextView txtDay;
        public CircleView circleProgress;
        public View bgClick;
    }
}
