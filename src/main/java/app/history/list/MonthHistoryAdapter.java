/*
 * Shows one month's trainings split into four day ranges (1–7, 8–14, 15–21, and 22 to month end),
 * each under a header row with the range label and its totals. reload sets the given Calendar to
 * midnight and walks it through days 1, 8, 15 and 22 and the next month's first day to query each
 * range. compute then flattens the non-empty ranges into items, using a null entry as each header
 * marker, and fills headerTitles and headerSummaries in the same order. getItemViewType and
 * onBindViewHolder depend on that layout: a null row is a header whose text index is the number of
 * nulls before it. Any other row is a training read at its own position.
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

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MonthHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Flattened rows: a null for each header, followed by that range's trainings. Positions map
     * straight to indexes, with no offset.
     */
    public ArrayList<TrainingRecord> items = new ArrayList<TrainingRecord>();
    /**
     * Range labels, one per null marker in items and in marker order, such as "08-14 " followed by
     * the month name and year.
     */
    public ArrayList<String> headerTitles = new ArrayList<String>();
    /**
     * Distance-and-count text for each range, in the same order as headerTitles.
     */
    public ArrayList<String> headerSummaries = new ArrayList<String>();
    /**
     * Index of the header text being shown: the number of header markers above the header.
     */
    public int headerIndex = 0;
    /**
     * The caller's Calendar, changed by reload. Afterwards it sits on the month's last day at
     * midnight, and compute reads its month, year and month length from there.
     */
    public Calendar calendar;

    /**
     * Query results for days 1–7, 8–14, 15–21 and 22 to month end; reload replaces all four, and
     * compute and the two count methods read them.
     */
    public ArrayList<TrainingRecord> firstRangeItems = new ArrayList<TrainingRecord>();
    public ArrayList<TrainingRecord> secondRangeItems = new ArrayList<TrainingRecord>();
    public ArrayList<TrainingRecord> thirdRangeItems = new ArrayList<TrainingRecord>();
    public ArrayList<TrainingRecord> lastRangeItems = new ArrayList<TrainingRecord>();

    public Context context;
    public HistoryListener callback;
    /**
     * Unit suffix appended to every distance, chosen once in the constructor.
     */
    public String unitLabel = "";

    /**
     * hh is the 12-hour field, and the pattern carries no AM/PM marker.
     */
    public String datePattern = "MMM dd, yyyy - hh:mm";
    public SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
    public DecimalFormat distanceFormat = new DecimalFormat("#.##");

    public class MonthItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView typeIcon;
        public TextViewTheme distanceText;
        public TextViewTheme durationText;
        public TextViewTheme dateText;

        public MonthItemViewHolder(View v) {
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

            // Unlike the weekly adapter, no offset is needed: header markers take their own
            // indexes in items. Clicks report code 1 plus the record to HistoryActivity.
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TrainingRecord item = items.get(getAdapterPosition());

                    ((HistoryActivity) callback).onHistoryItemClick(1,item);
                }
            });
        }
    }

    public static class MonthHeaderViewHolder extends RecyclerView.ViewHolder
    {
        public TextViewTheme dayRange;
        public TextViewTheme totalRange;

        public MonthHeaderViewHolder(View v)
        {
            super(v);
            // Unlike the weekly header, dayRange stays visible and receives the range label.
            dayRange = v.findViewById(R.id.day_range_week);
            totalRange = v.findViewById(R.id.total_range_week);
        }
    }

    public MonthHistoryAdapter(Context context, HistoryListener callback)
    {
        this.context = context;
        this.callback = callback;
        PreferenceStore prefs = PreferenceStore.getInstance();
        // A stored value of 0, which is also the default, selects R.string.mileM; any other value
        // selects R.string.km2.
        if(prefs.preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0)==0)
        {
            unitLabel = this.context.getResources().getString(R.string.mileM);
        }
        else
        {
            unitLabel = this.context.getResources().getString(R.string.km2);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry is a header marker (type 0); the position has to lie inside items, or get
        // throws.
        if(items.get(position) == null) {return 0;}else{return 1;}
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int type = getItemViewType(position);
        switch (type)
        {
            case 0:
                MonthHeaderViewHolder monthHeader = (MonthHeaderViewHolder) holder;
                // The header's text is picked by the number of header markers above it.
                headerIndex = 0;
                // For example, with items = [null, a, b, null, c], position 3 finds one null
                // before it (index 0), so headerIndex is 1 and the second title and summary are
                // shown.
                for (int i = 0; i < position; i++) {if (items.get(i) == null) headerIndex++;}
                monthHeader.dayRange.setText(headerTitles.get(headerIndex));
                monthHeader.totalRange.setText(headerSummaries.get(headerIndex));
                break;

            default:
                MonthItemViewHolder monthItemHolder = (MonthItemViewHolder) holder;
                // Distance uses "#.##" plus the unit label, so 4.0 prints as "4".
                monthItemHolder.distanceText.setText(distanceFormat.format(items.get(position).distance)+" "+unitLabel);
                monthItemHolder.durationText.setText(items.get(position).durationText);
                if (MainActivityStep.currentTheme==0){
                    // Type 0 shows his_walk, type 1 shows step_main_btn_new and any other value
                    // shows his_cycle; both theme branches pick the same drawables.
                    if (items.get(position).type != 0) {

                        if (items.get(position).type == 1) {
                            monthItemHolder.typeIcon.setImageResource(R.drawable.step_main_btn_new);
                        }else {
                            monthItemHolder.typeIcon.setImageResource(R.drawable.his_cycle);
                        }
                    } else {
                        monthItemHolder.typeIcon.setImageResource(R.drawable.his_walk);
                    }

                }else {
                    if (items.get(position).type != 0) {

                        if (items.get(position).type == 1) {
                            monthItemHolder.typeIcon.setImageResource(R.drawable.step_main_btn_new);
                        }else {
                            monthItemHolder.typeIcon.setImageResource(R.drawable.his_cycle);
                        }
                    } else {
                        monthItemHolder.typeIcon.setImageResource(R.drawable.his_walk);
                    }

                }
                // Reuses the shared calendar; the header labels were built from it in compute.
                calendar.setTimeInMillis(items.get(position).dateMillis);
                monthItemHolder.dateText.setText(dateFormat.format(calendar.getTime()));
                break;
        }
    }

    /**
     * Builds the rows from the four ranges: a null header marker, then the trainings, for each
     * non-empty range, with that header's title and summary.
     */
    public void compute(Calendar currentCalendar)
    {
        // The calendar is stored first because the labels below read its MONTH and YEAR and, for
        // the last range, getActualMaximum(DAY_OF_MONTH).
        calendar = currentCalendar;
        items.clear();
        headerTitles.clear();
        headerSummaries.clear();
        // a null entry in items marks a range header
        if(firstRangeItems!=null && firstRangeItems.size()>0)
        {
            // The marker goes in before the range's trainings so the header sits above them; a
            // skipped range adds no marker, title or summary, which keeps the three lists in step.
            items.add(null);
            items.addAll(firstRangeItems);
            // Calendar.MONTH is zero-based, matching the indexes monthName expects: January is 0.
            headerTitles.add("01-07 " + monthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
            // For example, two trainings of 3 and 4.256 give "7.26", the unit label, " - 2 " and
            // then the R.string.active text.
            headerSummaries.add(distanceFormat.format(totalDistance(firstRangeItems)) + " " + unitLabel + " - "+firstRangeItems.size()+" "+context.getResources().getString(R.string.active));
        }

        if(secondRangeItems!=null && secondRangeItems.size()>0)
        {
            items.add(null);
            items.addAll(secondRangeItems);
            headerTitles.add("08-14 " + monthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
            headerSummaries.add(distanceFormat.format(totalDistance(secondRangeItems)) + " " + unitLabel + " - "+secondRangeItems.size()+" "+context.getResources().getString(R.string.active));
        }

        if(thirdRangeItems!=null && thirdRangeItems.size()>0)
        {
            items.add(null);
            items.addAll(thirdRangeItems);
            headerTitles.add("15-21 " + monthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
            headerSummaries.add(distanceFormat.format(totalDistance(thirdRangeItems)) + " " + unitLabel + " - "+thirdRangeItems.size()+" "+context.getResources().getString(R.string.active));
        }

        if(lastRangeItems!=null && lastRangeItems.size()>0)
        {
            items.add(null);
            items.addAll(lastRangeItems);
            // The upper day comes from the month's actual length: "22-28" for a 28-day month,
            // "22-31" for a 31-day one.
            headerTitles.add("22-"+calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + " " + monthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
            headerSummaries.add(distanceFormat.format(totalDistance(lastRangeItems)) + " " + unitLabel + " - "+lastRangeItems.size()+" "+context.getResources().getString(R.string.active));
        }
    }

    public void reload(Calendar currentCalendar)
    {
        items.clear();
        headerTitles.clear();
        headerSummaries.clear();

        headerIndex = 0;
        // calendar is the caller's object, so every set below also changes it for the caller.
        calendar = currentCalendar;

        // Every range bound is a midnight.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        // first week ranges
        calendar.set(Calendar.DAY_OF_MONTH,1);
        long startTimestamp = calendar.getTimeInMillis();
        calendar.set(Calendar.DAY_OF_MONTH,8);
        // Each range's end bound becomes the next range's start, so adjacent ranges meet at the
        // midnights of days 8, 15 and 22.
        long endTimestamp = calendar.getTimeInMillis();
        // The order argument is null here, whereas the weekly adapter passes "DESC".
        firstRangeItems = DbQueries.loadTrainings(context,startTimestamp,endTimestamp,null);
        // second week ranges
        startTimestamp = endTimestamp;
        calendar.set(Calendar.DAY_OF_MONTH,15);
        endTimestamp = calendar.getTimeInMillis();
        secondRangeItems = DbQueries.loadTrainings(context,startTimestamp,endTimestamp,null);
        // third week ranges
        startTimestamp = endTimestamp;
        calendar.set(Calendar.DAY_OF_MONTH,22);
        endTimestamp = calendar.getTimeInMillis();
        thirdRangeItems = DbQueries.loadTrainings(context,startTimestamp,endTimestamp,null);
        // last week ranges
        startTimestamp = endTimestamp;
        // The last range ends at the next month's first midnight, which the query excludes.
        calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.DAY_OF_MONTH,1);
        endTimestamp = calendar.getTimeInMillis();
        // Stepping back a day returns calendar to this month, so compute's MONTH, YEAR and
        // getActualMaximum refer to it. For example, a 30-day month goes from day 30 to the next
        // month's 1st for the bound, then back to day 30.
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        lastRangeItems = DbQueries.loadTrainings(context,startTimestamp,endTimestamp,null);

        // compute must follow all four queries, and notifyDataSetChanged must follow compute, so
        // the RecyclerView reads the new items.
        compute(calendar);
        notifyDataSetChanged();
        ((HistoryActivity) callback).updateEmptyViews();
    }

    /**
     * Sums the float distances, so an empty list gives 0; records must not be null, and compute
     * only calls it after a null check.
     */
    public final float totalDistance(ArrayList<TrainingRecord> records)
    {
        float total = 0;
        for (int i=0;i<records.size();i++)
        {
            total += records.get(i).distance;
        }
        return total;
    }

    public String monthName(int monthIndex)
    {
        // DateFormatSymbols uses the default locale, so names follow the device language; indexes
        // outside 0–11 give an empty string.
        String months[] = new DateFormatSymbols().getMonths();
        if(monthIndex>=0 && monthIndex<=11) {return months[monthIndex];}
        else{return "";}
    }

    /**
     * Counts a header for every non-null range, even an empty one, while compute adds headers
     * only for non-empty ranges; loadTrainings gives null rather than an empty list, so the two
     * agree.
     */
    @Override
    public int getItemCount()
    {
        // A NullPointerException inside the sum yields 0 rows instead of propagating.
        try
        {
            int totalItems = 0;
            int headers = 0;
            if(firstRangeItems!=null)
            {
                totalItems += firstRangeItems.size();
                headers ++;
            }
            if(secondRangeItems!=null)
            {
                totalItems += secondRangeItems.size();
                headers++;
            }
            if(thirdRangeItems!=null)
            {
                totalItems += thirdRangeItems.size();
                headers++;
            }
            if(lastRangeItems!=null)
            {
                totalItems += lastRangeItems.size();
                headers++;
            }
            return totalItems + headers;
        }
        catch (NullPointerException npe)
        {
            return 0;
        }
    }

    // Number of trainings in the four ranges, without the headers
    public int getEntryCount()
    {
        // Sums the four ranges directly, so header markers never count; a null range adds 0.
        int count = 0;
        if (firstRangeItems != null) count += firstRangeItems.size();
        if (secondRangeItems != null) count += secondRangeItems.size();
        if (thirdRangeItems != null) count += thirdRangeItems.size();
        if (lastRangeItems != null) count += lastRangeItems.size();
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        if(viewType == 1)
        {
            return new MonthItemViewHolder(v);
        }
        else
        {
            // Header rows use their own layout, item_history_header; any viewType other than 1
            // ends up here.
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_header, parent, false);
            return new MonthHeaderViewHolder(headerView);
        }
    }
}
