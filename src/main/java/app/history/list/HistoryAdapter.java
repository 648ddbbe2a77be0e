/*
 * Shows one month of trainings in a RecyclerView. Position 0 is a header with the month's total
 * distance and training count, and each later position is one TrainingRecord, shifted by one.
 * refreshForMonth must run first: it turns the given Calendar into a month range, loads entries
 * through DbQueries, redraws the list and asks the host to update its empty views.
 * onBindViewHolder later reuses the same Calendar object to format each record's date, so that
 * object is state shared between loading and binding. A click on an item hands the matching record
 * back to the host.
 */
package app.history.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.TextViewTheme;
import com.calsanix.health.trainingnew.history.HistoryActivity;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.history.model.TrainingRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

// Adapter: binds list of TrainingRecord to RecyclerView with header + item view types
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's Calendar after refreshForMonth, and both that method and item binding
     * change it. It must be set before any item row binds, which holds because item rows only
     * exist after a refresh.
     */
    public Calendar calendar;
    public Context context;

    // Labels list; cleared on each refresh
    public ArrayList<String> labels = new ArrayList<>();

    // Entries for current month displayed in list
    public ArrayList<TrainingRecord> entries = new ArrayList<>();

    public String unitLabel = "";
    /**
     * Must be a HistoryActivity, because refreshForMonth and item clicks cast it to that class;
     * any other implementation throws ClassCastException there.
     */
    public HistoryListener listener;

    public String datePattern = "MMM dd, yyyy - hh:mm";
    public SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
    /**
     * The pattern "#.##" keeps at most two decimals and drops trailing zeros: 3.456 gives "3.46"
     * and 3.0 gives "3".
     */
    public DecimalFormat distanceFormat = new DecimalFormat("#.##");

    public HistoryAdapter(Context context, HistoryListener listener) {
        this.context = context;
        this.listener = listener;

        // Set unit label depending on user preference: 0 -> miles, otherwise km
        if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0) == 0) {
            unitLabel = this.context.getResources().getString(R.string.mileM);
        } else {
            unitLabel = this.context.getResources().getString(R.string.km2);
        }
    }

    /**
     * Load all trainings for the month that the provided calendar points to.
     * After loading, call notifyDataSetChanged and update the empty views in the activity.
     */
    public void refreshForMonth(Calendar cal) {
        labels.clear();
        // The Calendar is stored by reference, not copied, so the caller's object is changed by
        // the steps below.
        calendar = cal;
        // The range is the whole month: from the 1st at 00:00:00.000 up to the next month's first
        // midnight, which the query excludes.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: a calendar at the 15th, 10:30 becomes the 1st at 00:00 (monthStart). Adding a
        // month gives the next 1st (monthEnd), and stepping back a day leaves it on this month's
        // last day at 00:00.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        long monthEnd = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        // entries is replaced by the query result rather than filled in place; "DESC" is passed to
        // the query as its order argument.
        entries = DbQueries.loadTrainings(context, monthStart, monthEnd, "DESC");

        // The whole list, header totals included, is redrawn before the host checks for emptiness.
        notifyDataSetChanged();
        ((HistoryActivity)listener).updateEmptyViews();
    }

    // Number of trainings listed, without the header
    public int getEntryCount() {
        // Returns 0 for both a null and an empty list, while getItemCount also counts the header.
        return entries != null ? entries.size() : 0;
    }

    @Override
    public int getItemCount() {
        // +1 for header
        try {
            // An empty list still gives 1, so the header alone shows 0 distance and 0 trainings;
            // only a null list hides the header too.
            return entries != null ? entries.size() + 1 : 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0; // header
        return 1; // items
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        // Any type other than 1 takes the header branch, which replaces the item view inflated
        // above with the header layout.
        if (viewType == 1) {
            return new ItemHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_header, parent, false);
            return new HeaderHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // Header: totals for month
                StringBuilder totalDesc = new StringBuilder();
                // Example: distances 2.5 and 1.25 give "3.75", then the unit label, " - 2 " and
                // the active label.
                totalDesc.append(distanceFormat.format(totalDistance())).append(" ").append(unitLabel);
                totalDesc.append(" - ").append(entries.size()).append(" ").append(context.getResources().getString(R.string.active));
                ((HeaderHolder)holder).totalRange.setText(totalDesc.toString());
                break;
            case 1:
                ItemHolder itemHolder = (ItemHolder) holder;
                // Position 0 is the header, so position 1 maps to entries index 0.
                int entryIndex = position - 1;
                itemHolder.distanceText.setText(new StringBuilder()
                        .append(distanceFormat.format(entries.get(entryIndex).distance))
                        .append(" ").append(unitLabel)
                        .toString());
                itemHolder.durationText.setText(entries.get(entryIndex).durationText);

                // Set icon based on training type
                if (MainActivityStep.currentTheme == 0) {
                    if (entries.get(entryIndex).type == 0) {
                        itemHolder.typeIcon.setImageResource(R.drawable.his_walk);
                    } else if (entries.get(entryIndex).type == 1) {
                        itemHolder.typeIcon.setImageResource(R.drawable.step_main_btn_new);
                    } else {
                        itemHolder.typeIcon.setImageResource(R.drawable.his_cycle);
                    }
                } else {
                    if (entries.get(entryIndex).type == 0) {
                        itemHolder.typeIcon.setImageResource(R.drawable.his_walk);
                    } else if (entries.get(entryIndex).type == 1) {
                        itemHolder.typeIcon.setImageResource(R.drawable.step_main_btn_new);
                    } else {
                        itemHolder.typeIcon.setImageResource(R.drawable.his_cycle);
                    }
                }

                // This overwrites the shared calendar's time, so after any item binds, the
                // calendar no longer points at the loaded month's last day.
                calendar.setTimeInMillis(entries.get(entryIndex).dateMillis);
                String formattedDate = dateFormat.format(calendar.getTime());
                itemHolder.dateText.setText(formattedDate);
                break;
        }
    }

    // Sum total distance for current month entries
    private float totalDistance() {
        float total = 0;
        // A float sum over the month's entries; an empty list gives 0.
        for (int i = 0; i < entries.size(); i++) {
            total += entries.get(i).distance;
        }
        return total;
    }

    // Item ViewHolder for a training record
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView typeIcon;
        public TextViewTheme distanceText;
        public TextViewTheme durationText;
        public TextViewTheme dateText;

        public ItemHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.img_type_history);
            distanceText = itemView.findViewById(R.id.distance);
            durationText = itemView.findViewById(R.id.time_duration);
            dateText = itemView.findViewById(R.id.date_time_training);

            RelativeLayout containerLayout = itemView.findViewById(R.id.container);
            // Only theme 1 replaces the background; any other theme keeps the background from the
            // layout.
            if (MainActivityStep.currentTheme == 1) {
                containerLayout.setBackgroundResource(R.drawable.bg_custom_goals_dark);
            }

            // The listener reads entries when the click happens, so it sees the list from the
            // latest refresh.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header occupies position 0, so subtract 1 from the holder position
                    final TrainingRecord record = entries.get(getAdapterPosition() - 1);
                    ((HistoryActivity)listener).onHistoryItemClick(2, record);
                }
            });
        }
    }

    // Header ViewHolder: shows the month totals; the day range is hidden
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextViewTheme dayRange;
        public TextViewTheme totalRange;

        /**
         * Being static, the holder cannot reach the adapter's entries; onBindViewHolder fills
         * totalRange.
         */
        public HeaderHolder(View itemView) {
            super(itemView);
            dayRange = itemView.findViewById(R.id.day_range_week);
            dayRange.setVisibility(View.GONE);
            totalRange = itemView.findViewById(R.id.total_range_week);
        }
    }
}
