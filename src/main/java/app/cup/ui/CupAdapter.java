/*
 * Shows drink cup sizes from the content provider in a RecyclerView, followed by one extra row for
 * adding a cup. loadCups fills cups and the parallel presetFlags list and refreshes the view; it
 * runs in the constructor and again after each insert or delete made through SaveCupListener and
 * CupDeleteListener. The selected cup lives in the preference CUP_VALUE_MILILIT_INT: a tap on a
 * cup row writes it and rebinds all rows, a tap on the add row opens an input dialog, and a long
 * press on a non-preset cup asks to delete it. Volumes stay in millilitres and are shown in US fl
 * oz only when unitMode is not 0.
 */
package app.cup.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.theme.TextViewTheme;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CupAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Sorted by volume ascending and replaced by a new list on each loadCups, so positions 0 to
     * size-1 are cups and position size is the add row.
     */
    public ArrayList<Cup> cups = new ArrayList<>();
    public String unitLabel = "";
    /**
     * Prints at most one decimal with no trailing zero, e.g. 6.7628 becomes 6.8 and 7.0 becomes 7.
     */
    public DecimalFormat format = new DecimalFormat("#.#");
    /**
     * 0 means millilitres and any other value US fl oz; it is read once in the constructor, so a
     * later change of UNIT_DRINK shows only in a new adapter.
     */
    public int unitMode;

    /**
     * Index-aligned with cups: 1 where the volume is one of the built-in sizes 100 to 500,
     * otherwise 0; only entries with 0 can be deleted by long press.
     */
    public ArrayList<Integer> presetFlags = new ArrayList<>();

    public CupAdapter(Context context) {
        this.context = context;

        unitMode = PreferenceStore.getInstance().preferences.getInt("UNIT_DRINK", 0);
        //unit
        if (unitMode == 0) unitLabel = this.context.getResources().getString(R.string.unit_mililit);
        else unitLabel = this.context.getResources().getString(R.string.unit_us_fl_oz);

        // Fills cups and presetFlags so the first layout pass already has the database rows.
        loadCups();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_cup_, parent, false);
        return new CupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CupViewHolder viewHolder = (CupViewHolder) holder;

        // The trailing add row shows the add label and icon and hides the radio button.
        if (position == cups.size()) {

            viewHolder.name.setText(context.getResources().getString(R.string.add_cup));
            viewHolder.radio.setVisibility(View.GONE);
            // The volume 0 is ignored here, because getCupDrawable picks the add icon from the
            // position alone.
            viewHolder.icon.setImageDrawable(getCupDrawable(0, position));
        } else {

            viewHolder.radio.setVisibility(View.VISIBLE);

            if (unitMode == 0) {

                viewHolder.name.setText(cups.get(position).volume + " " + unitLabel);
            } else {

                // Stored millilitres are converted to US fl oz for display, e.g. 200 * 0.033814 =
                // 6.7628, shown as 6.8.
                viewHolder.name.setText(format.format(cups.get(position).volume * 0.033814f) + " " + unitLabel);
            }

            viewHolder.icon.setImageDrawable(getCupDrawable(cups.get(position).volume, position));

            // Every row whose volume equals the stored selection is checked; when nothing has been
            // stored yet 200 is used, so a 200 row appears selected.
            int currentCup = PreferenceStore.getInstance().preferences.getInt("CUP_VALUE_MILILIT_INT", 200);
            if (currentCup == cups.get(position).volume) {

                viewHolder.radio.setChecked(true);
            } else {
                viewHolder.radio.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the cup count for the trailing add row; with no cups the list still shows
        // that row.
        return cups.size() + 1;
    }

    /**
     * get drawable for every cup
     *
     * @param volume each cup value
     */
    public final Drawable getCupDrawable(int volume, int position) {

        // The position test comes first, so the add row gets its icon whatever volume is passed.
        // Otherwise the first bucket at or above the volume wins, e.g. 250 gets c_300, and
        // anything above 500 falls through to c_500.
        if (position == cups.size()) {

            return context.getResources().getDrawable(R.drawable.c_add);
        } else if (volume <= 100) {

            return context.getResources().getDrawable(R.drawable.c_100);
        } else if (volume <= 150) {

            return context.getResources().getDrawable(R.drawable.c_150);
        } else if (volume <= 200) {

            return context.getResources().getDrawable(R.drawable.c_200);
        } else if (volume <= 300) {

            return context.getResources().getDrawable(R.drawable.c_300);
        } else if (volume <= 400) {

            return context.getResources().getDrawable(R.drawable.c_400);
        } else if (volume <= 500) {

            return context.getResources().getDrawable(R.drawable.c_500);
        }

        return context.getResources().getDrawable(R.drawable.c_500);
    }

    /**
     * load all cups value from database
     */
    public final void loadCups() {

        // Cleared and refilled here so it stays index-aligned with the list assigned to cups
        // below.
        presetFlags.clear();
        ArrayList<Cup> list = new ArrayList<>();
        try {
            // Only rows with drinkCupValue above 0 are read, sorted numerically through the cast,
            // so 50 comes before 100 even if the column holds text.
            Cursor cursor = context.getContentResolver()
                    .query(AppProvider.CONTENT_URI, null, "drinkCupValue> ?", new String[]{"0"},
                            "CAST(drinkCupValue AS INTEGER) ASC");
            Log.d("slc_cup_db", "cursor ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(new Cup(cursor.getInt(cursor.getColumnIndex("drinkCupValue"))));
                }
                cursor.close();
            }
        } catch (Exception e) {
            // After a failed query, the empty or partly filled list still replaces cups below.
            e.printStackTrace();
        }
        cups = list;

        // Built-in sizes; cups with these volumes are flagged as presets and offer no delete
        // dialog.
        ArrayList<Integer> defaultVolumes = new ArrayList<>();
        defaultVolumes.add(100);
        defaultVolumes.add(150);
        defaultVolumes.add(200);
        defaultVolumes.add(300);
        defaultVolumes.add(400);
        defaultVolumes.add(500);

        for (int i = 0; i < cups.size(); i++) {

            if (defaultVolumes.contains(cups.get(i).volume)) {

                presetFlags.add(1);
            } else {

                presetFlags.add(0);
            }
        }

        // Rebinds every row, which also refreshes the radio states and moves the add row to the
        // new end.
        notifyDataSetChanged();
    }

    public class CupViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextViewTheme name;
        public RadioButton radio;

        public CupViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon_cup);
            name = itemView.findViewById(R.id.cup_name);
            radio = itemView.findViewById(R.id.ra_btn);

            //tint the radio button when a non-default theme is active
            if(MainActivityStep.currentTheme != 0) {

                // Unchecked radios are white and checked ones take drink_wave_color; the minus
                // sign marks a state that must be absent.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_checked},
                                new int[]{android.R.attr.state_checked}
                        },
                        new int[]{

                                Color.WHITE,
                                context.getResources().getColor(R.color.drink_wave_color)
                        }
                );

                radio.setButtonTintList(colorStateList);// set the color tint list
            }

            // The position is read at click time through getAdapterPosition, so the listener
            // follows the holder after the list changes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  check if click on last item
                    //so show add dialog
                    if (getAdapterPosition() == cups.size()) {

                        // The daily goals layout is reused as the add-cup input, with its title
                        // replaced.
                        View view = View.inflate(context,R.layout.set_daily_goals,null);
                        EditText input = view.findViewById(R.id.goals_value);
                        ImageView errorIcon = view.findViewById(R.id.img_erro);
                        TextView unit = view.findViewById(R.id.unit_drink);
                        TextView title = view.findViewById(R.id.title);
                        title.setText(context.getResources().getString(R.string.add_cup_dialog));
                        //unit
                        int currentCup = PreferenceStore.getInstance().preferences.getInt("CUP_VALUE_MILILIT_INT", 200);
                        if (unitMode == 0) {

                            // Prefilled with the current selection, converted to fl oz when
                            // unitMode is not 0, e.g. 200 ml shows as 6.8.
                            input.setText(String.valueOf(currentCup));
                            unit.setText(context.getResources().getString(R.string.unit_mililit));
                        } else {

                            input.setText(format.format(currentCup * 0.033814f));
                            unit.setText(context.getResources().getString(R.string.unit_us_fl_oz));
                        }

                        // Attached after the prefill, so the prefilled text is not checked until
                        // the user edits it; the watcher toggles the same errorIcon that
                        // SaveCupListener reads.
                        input.addTextChangedListener(new CupValueWatcher(CupAdapter.this, errorIcon));

                        final AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.DialogTheme);
                        alert.setView(view);
                        alert.setNegativeButton(android.R.string.cancel, CancelAddListener.instance);
                        // SaveCupListener gets the same errorIcon and input, so it refuses to save
                        // while the watcher marks the text invalid.
                        alert.setPositiveButton(android.R.string.ok, new SaveCupListener(CupAdapter.this, errorIcon,input));

                        final  Dialog dialog = alert.create();
                        dialog.show();
                        input.requestFocus();

                        // Keeps the soft keyboard shown so the focused input can be typed into at
                        // once.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    } else {

                        //  check if click on any item for cup change
                        PreferenceStore pref = PreferenceStore.getInstance();
                        // Millilitres are stored whatever unitMode is, then all rows are rebound
                        // so the check mark moves to the tapped cup.
                        int volume = cups.get(getAdapterPosition()).volume;
                        pref.beginEdit();
                        pref.editor.putInt("CUP_VALUE_MILILIT_INT", volume);
                        pref.commit();
                        notifyDataSetChanged();
                    }
                }
            });

            // Long presses go to CupLongClickListener, which offers deletion.
            itemView.setOnLongClickListener(new CupLongClickListener(this));
        }

        /**
         * Gives code outside this class, such as CupDeleteListener, access to the enclosing
         * adapter.
         */
        final CupAdapter adapter() {
            return CupAdapter.this;
        }

        final class CupLongClickListener implements View.OnLongClickListener {
            /**
             * Kept so CupDeleteListener can reach the holder's current position and, through it,
             * the adapter.
             */
            final CupAdapter.CupViewHolder viewHolder;

            public CupLongClickListener(CupAdapter.CupViewHolder viewHolder) {
                this.viewHolder=viewHolder;
            }

            @Override
            public boolean onLongClick(View v) {
                // For the add row the position equals cups.size and is past the end of
                // presetFlags, so get throws IndexOutOfBoundsException, which the catch absorbs,
                // and no dialog appears; preset cups with flag 1 get no dialog either.
                try {
                    //  check if this preset cup cant change
                    //so just user validate cup cane remove
                    if (CupAdapter.this.presetFlags.get(getAdapterPosition()) == 0 && getAdapterPosition() != CupAdapter.this.cups.size()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(CupAdapter.this.context, R.style.DialogTheme);
                        builder.setMessage("Do you want to delete this cup?");
                        builder.setNegativeButton(R.string.cancel,CancelDeleteListener.instance);
                        // The delete listener receives this long-click listener so it can look up
                        // the cup by the holder's position when OK is pressed.
                        builder.setPositiveButton(R.string.ok,new CupDeleteListener(this));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        }

    }

}
