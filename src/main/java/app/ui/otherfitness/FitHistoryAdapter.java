/*
 * Lists the twelve exercise types as fixed rows, each with its icon, title and the most recently
 * dated entry saved for it. Row position doubles as the type code: onBindViewHolder passes it to
 * findLastRecord, which asks the content provider for rows whose typeFit equals it, newest
 * dateOtherFit first. Binding also stores each row's icon id in resIds. A row click sends that
 * icon id, the title and the position to the statistics screen. The title order must match
 * AddFitDialogView's spinner, since the spinner position is what gets saved as typeFit.
 */
package app.ui.otherfitness;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcotherfitness.statistic.StatisticOtherFitActivity;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.theme.TextViewTheme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FitHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Prints only the abbreviated month, the two-digit day and the four-digit year, so the time
     * part of the calendar never shows.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Icon id per type, written only when that row is bound, so a slot holds 0 until its row has
     * been bound once.
     */
    public int[] resIds;
    public Context context;
    public ArrayList<String> titles;

    public FitHistoryAdapter(Context context) {
        titles = new ArrayList<>();
        dateFormat = new SimpleDateFormat("MMM dd yyyy");
        resIds = new int[12];
        this.context = context;
        titles.clear();
        this.titles.add(context.getResources().getString(R.string.fit_weight));
        this.titles.add(context.getResources().getString(R.string.fit_boxing));
        this.titles.add(context.getResources().getString(R.string.fit_treadmill));
        this.titles.add(context.getResources().getString(R.string.fit_sit_up));
        this.titles.add(context.getResources().getString(R.string.fit_squat));
        this.titles.add(context.getResources().getString(R.string.fit_put_up));
        this.titles.add(context.getResources().getString(R.string.fit_hula_hoop));
        this.titles.add(context.getResources().getString(R.string.fit_jump_rope));
        this.titles.add(context.getResources().getString(R.string.fit_elliptical));
        this.titles.add(context.getResources().getString(R.string.fit_swimming));
        this.titles.add(context.getResources().getString(R.string.fit_dance));
        this.titles.add(context.getResources().getString(R.string.fit_yoga));
    }

    @Override
    public int getItemCount() {
        // Always twelve. The count comes from the title list, not from stored data, so types with
        // no entries still get a row.
        return this.titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        // Each case sets one type's icon and title and stores the same icon id in resIds for the
        // click handler. The default case sets nothing.
        switch (position) {
            case 0:
                historyViewHolder.icon.setImageResource(R.drawable.fit_weight);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_weight;
                break;
            case 1:
                historyViewHolder.icon.setImageResource(R.drawable.fit_boxing);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_boxing;
                break;
            case 2:
                historyViewHolder.icon.setImageResource(R.drawable.fit_tread);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_tread;
                break;
            case 3:
                historyViewHolder.icon.setImageResource(R.drawable.fit_sit_up);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_sit_up;
                break;
            case 4:
                historyViewHolder.icon.setImageResource(R.drawable.fit_squat);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_squat;
                break;
            case 5:
                historyViewHolder.icon.setImageResource(R.drawable.fit_push_up);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_push_up;
                break;
            case 6:
                historyViewHolder.icon.setImageResource(R.drawable.fit_hula_hoop);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_hula_hoop;
                break;
            case 7:
                historyViewHolder.icon.setImageResource(R.drawable.fit_jump);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_jump;
                break;
            case 8:
                historyViewHolder.icon.setImageResource(R.drawable.fit_eliptical);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_eliptical;
                break;
            case 9:
                historyViewHolder.icon.setImageResource(R.drawable.fit_swimming);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_swimming;
                break;
            case 10:
                historyViewHolder.icon.setImageResource(R.drawable.fit_dance2);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_dance2;
                break;
            case 11:
                historyViewHolder.icon.setImageResource(R.drawable.fit_yoga);
                historyViewHolder.titleText.setText(this.titles.get(position));
                this.resIds[position] = R.drawable.fit_yoga;
                break;
            default:
                break;
        }
        try {
            // One provider query per bind, made on the thread that binds the row.
            FitRecord lastRecord = findLastRecord(position);
            // Rows with no record are cleared, so a recycled holder does not show another row's
            // values.
            if (lastRecord == null) {
                historyViewHolder.durationText.setText("");
                historyViewHolder.dateText.setText("");
            } else {
                // Example: hour 1 and minute 5 show as 1h 5m, with no zero padding.
                historyViewHolder.durationText.setText(lastRecord.hour + "h " + lastRecord.minute + "m");
                // Starts from now, and then only day-of-year and year are taken from the record.
                // The leftover current time does not matter because dateFormat omits it.
                Calendar date = Calendar.getInstance();
                date.set(Calendar.DAY_OF_YEAR, lastRecord.dayOfYear);
                date.set(Calendar.YEAR, lastRecord.year);
                // On SDK 23 and below the date text is not written here.
                if (Build.VERSION.SDK_INT > 23) {
                    historyViewHolder.dateText.setText(this.dateFormat.format(date.getTime()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the newest entry of the given type by dateOtherFit, or null when none exists or
     * anything throws. Only the first row of the sorted cursor is read.
     */
    public final FitRecord findLastRecord(int type) {
        FitRecord fitRecord = null;
        try {
            // A null projection returns every column, and the type code is passed as a bound
            // string argument.
            Cursor cursor = this.context.getContentResolver().query(AppProvider.CONTENT_URI, null, "typeFit=? ", new String[]{String.valueOf(type)}, "dateOtherFit DESC");
            if (cursor != null) {
                // With no matching rows fitRecord stays null and the cursor is still closed.
                if (cursor.moveToNext()) {
                    // Columns are looked up by name, so these names must match the keys
                    // SaveFitClickListener writes.
                    fitRecord = new FitRecord(cursor.getInt(cursor.getColumnIndex("typeFit")), cursor.getInt(cursor.getColumnIndex("hourOtherFit")), cursor.getInt(cursor.getColumnIndex("minuteOtherFit")), cursor.getInt(cursor.getColumnIndex("repsOtherFit")), cursor.getInt(cursor.getColumnIndex("dayOfYearOtherFit")), cursor.getInt(cursor.getColumnIndex("yearOtherFit")), cursor.getLong(cursor.getColumnIndex("dateOtherFit")));
                }
                cursor.close();
            }
            // Runs even when no record was read; the catch then takes the null dereference and the
            // method returns null.
            Log.d("slc_other_fit_last_get", "type = " + fitRecord.type + " time = " + fitRecord.dayOfYear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fitRecord;
    }

    /**
     * Finds the row's views once and blanks both text fields, so a fresh holder shows empty text
     * until a record is bound.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextViewTheme titleText;
        public TextViewTheme durationText;
        public TextViewTheme dateText;

        public HistoryViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_type_history);
            titleText = view.findViewById(R.id.distance);
            durationText = view.findViewById(R.id.time_duration);
            durationText.setText("");
            dateText = view.findViewById(R.id.date_time_training);
            dateText.setText("");
            RelativeLayout container = view.findViewById(R.id.container);
            // Theme code 1 swaps in the dark background. Other codes keep the layout's own
            // background.
            if (MainActivityStep.currentTheme == 1) {
                container.setBackgroundResource(R.drawable.bg_custom_goals_dark);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FitHistoryAdapter.this.context, StatisticOtherFitActivity.class);
                    // A new task is needed because the adapter may start the activity from a
                    // context that is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // getAdapterPosition is read at click time, so the title, type code and icon
                    // sent all follow the row this holder currently shows.
                    intent.putExtra("TYPE_OTHER_FIT", FitHistoryAdapter.this.titles.get(getAdapterPosition()));
                    intent.putExtra("TYPE_OTHER_FIT_INT", getAdapterPosition());
                    intent.putExtra("RES_OTHER_FIT", FitHistoryAdapter.this.resIds[getAdapterPosition()]);
                    FitHistoryAdapter.this.context.startActivity(intent);
                }
            });
        }
    }
}
