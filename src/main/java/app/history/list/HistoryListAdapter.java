/*
 * Shows the current week's trainings in a RecyclerView, with one summary header row on top.
 * refresh queries the trainings from the week's first day at midnight until now and stores them in
 * items, along with the passed Calendar. It then redraws the list and asks the HistoryActivity to
 * update its empty views. Position 0 is always the header, and each later position p shows
 * items[p-1], so binding and clicks subtract one. The listener is cast to HistoryActivity on
 * refresh and on click, so any other HistoryListener implementation throws ClassCastException
 * there.
 */
package app.history.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.history.model.TrainingRecord;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.TextViewTheme;
import com.calsanix.health.trainingnew.history.HistoryActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The trainings shown, replaced on each refresh; row p reads items.get(p-1).
     */
    public ArrayList<TrainingRecord> items = new ArrayList<TrainingRecord>();
    public ArrayList<String> headerTitles = new ArrayList<String>();

    /**
     * Set by refresh and reused in onBindViewHolder to turn each record's dateMillis into a Date,
     * so refresh must run before any training row is bound.
     */
    public Calendar calendar;
    public Context context;
    public HistoryListener listener;
    /**
     * Unit suffix appended after every distance, chosen once in the constructor.
     */
    public String unitLabel = "";

    /**
     * hh is the 12-hour field, and the pattern carries no AM/PM marker.
     */
    public String datePattern = "MMM dd, yyyy - hh:mm";
    public SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros: 3.5 prints as 3.5, 2.0 as 2, and
     * 1.236 as 1.24.
     */
    public DecimalFormat distanceFormat = new DecimalFormat("#.##");

    /**
     * Non-static so its click handler can read the adapter's items and listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView typeIcon;
        public TextViewTheme distanceText;
        public TextViewTheme durationText;
        public TextViewTheme dateText;

        public ItemViewHolder(View v) {
            super(v);
            typeIcon = v.findViewById(R.id.img_type_history);
            distanceText = v.findViewById(R.id.distance);
            durationText = v.findViewById(R.id.time_duration);
            dateText = v.findViewById(R.id.date_time_training);

            final RelativeLayout layout = v.findViewById(R.id.container);
            // Theme 1 gets the dark background drawable; other themes keep the layout's own
            // background.
            if (MainActivityStep.currentTheme==1){
                layout.setBackgroundResource(R.drawable.bg_custom_goals_dark);
            }

            // Clicks report code 0 plus the record to HistoryActivity.onHistoryItemClick;
            // getAdapterPosition is read at click time, so the record matches the row's current
            // position.
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // position 0 is the summary header
                    TrainingRecord item = items.get(getAdapterPosition()-1);
                    ((HistoryActivity) listener).onHistoryItemClick(0, item);
                }
            });
        }
    }

    /**
     * dayRange is set INVISIBLE, so it keeps its space in the layout; this adapter only writes
     * totalRange.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public TextViewTheme dayRange;
        public TextViewTheme totalRange;

        public HeaderViewHolder(View v)
        {
            super(v);
            dayRange = v.findViewById(R.id.day_range_week);
            dayRange.setVisibility(View.INVISIBLE);
            totalRange = v.findViewById(R.id.total_range_week);
        }
    }

    /**
     * A stored value of 0, which is also the default when the key is missing, selects
     * R.string.mileM; any other value selects R.string.km2. A later change to the preference does
     * not affect an adapter that already exists.
     */
    public HistoryListAdapter(Context context, HistoryListener callback)
    {
        this.context = context;
        this.listener = callback;

        PreferenceStore prefs = PreferenceStore.getInstance();
        if(prefs.preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0)==0)
        {
            unitLabel = this.context.getResources().getString(R.string.mileM);
        }
        else
        {
            unitLabel = this.context.getResources().getString(R.string.km2);
        }
    }

    /**
     * Loads the trainings of the current week, from its first day at 00:00 until now, newest
     * first. cal is kept for formatting the row dates.
     */
    public void refresh(Calendar cal)
    {
        calendar = cal;
        // Setting DAY_OF_WEEK to the locale's first day keeps the current week. For example, with
        // weeks starting Sunday, a Wednesday at 15:30 becomes Sunday at 15:30, and the next four
        // lines clear it to Sunday 00:00:00.000.
        Calendar weekStart = Calendar.getInstance();
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        weekStart.set(Calendar.SECOND, 0);
        weekStart.set(Calendar.MILLISECOND, 0);
        // The bounds ignore cal: the range is always the real current week, ending at
        // System.currentTimeMillis(); the order argument is "DESC".
        items = DbQueries.loadTrainings(context, weekStart.getTimeInMillis(), System.currentTimeMillis(), "DESC");
        // Every row is redrawn, header included, because the header's totals depend on the whole
        // list.
        notifyDataSetChanged();
        ((HistoryActivity) listener).updateEmptyViews();
    }

    // Number of trainings listed, without the header
    public int getEntryCount()
    {
        // Unlike getItemCount, an empty list gives 0 here, not 1.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        String text;
        // Type 0 is the header at position 0; type 1 is the training at items[position-1].
        int type = getItemViewType(position);
        switch (type)
        {
            case 1:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // For example, a distance of 5.126 prints as "5.13" followed by a space and the
                // unit label.
                itemHolder.distanceText.setText(distanceFormat.format(items.get(position-1).distance)+" "+unitLabel);
                itemHolder.durationText.setText(items.get(position-1).durationText);

                if (MainActivityStep.currentTheme==0){
                    // Type 0 shows his_walk, type 1 shows step_main_btn_new and any other value
                    // shows his_cycle; both theme branches pick the same drawables.
                    if (items.get(position-1).type != 0) {
                        if (items.get(position-1).type == 1){
                            itemHolder.typeIcon.setImageResource(R.drawable.step_main_btn_new);
                        }else {
                            itemHolder.typeIcon.setImageResource(R.drawable.his_cycle);
                        }
                    } else {
                        itemHolder.typeIcon.setImageResource(R.drawable.his_walk);
                    }
                }else {
                    if (items.get(position-1).type != 0) {
                        if (items.get(position-1).type == 1){
                            itemHolder.typeIcon.setImageResource(R.drawable.step_main_btn_new);
                        }else {
                            itemHolder.typeIcon.setImageResource(R.drawable.his_cycle);
                        }
                    } else {
                        itemHolder.typeIcon.setImageResource(R.drawable.his_walk);
                    }
                }
                // calendar is the one refresh keeps.
                calendar.setTimeInMillis(items.get(position-1).dateMillis);
                // calendar is the caller's object, so each bind leaves it holding the time of the
                // row bound last.
                itemHolder.dateText.setText(dateFormat.format(calendar.getTime()));
                break;

            case 0:
                HeaderViewHolder header = (HeaderViewHolder) holder;
                float total = 0;
                // The total runs over every loaded training, not only the visible rows. For
                // example, distances 2.5 and 1.333 give "3.83", the unit label, " - 2 " and then
                // the R.string.active text.
                for (int i = 0; i < items.size(); i++) {total += items.get(i).distance;}
                text = distanceFormat.format(total) + " " + unitLabel + " - " + items.size()+" "+context.getResources().getString(R.string.active);
                header.totalRange.setText(text);
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // A non-null list adds one header row, so an empty week still shows the header (count 1);
        // only a null list gives 0.
        try
        {
            int headers = 0;
            int totalItems = 0;
            if(items!=null)
            {
                totalItems = items.size();
                headers++;
            }
            return totalItems+headers;
        }
        catch (NullPointerException npe)
        {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only position 0 is a header; every other position is a training.
        if(position==0) {return 0;}
        else{return 1;}
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        if(viewType == 1)
        {
            return new ItemViewHolder(v);
        }
        else
        {
            // Header rows use their own layout, item_history_header; any viewType other than 1
            // ends up here.
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
    }
}
