/*
 * Shows a row of symbol icons and records the user's pick through SymbolChoiceSaver as this
 * adapter's type plus the tapped position. Each bind compares the stored TYPE_SYMBOL_CHOOSE and
 * POS_SYMBOL_CHOOSE with this adapter's type and the row position, draws that icon in full and
 * fades the rest. The package-private constructor lets KmSymbolAdapter reuse the same binding with
 * its own type and icon list.
 */
package app.summary.symbol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.health.prefs.picker.SymbolChoiceSaver;
import app.prefs.PreferenceStore;

import com.calsanix.health.R;

import java.util.Arrays;
import java.util.List;

/**
 * Picker for the step achievement symbol that the share screen shows. A tap saves symbol type 2
 * with the tapped position, the pair ShareGoalsActivity reads back from symbolIcons.
 */
public class StepSymbolAdapter extends RecyclerView.Adapter<StepSymbolAdapter.SymbolViewHolder> {
    public static final int SYMBOL_TYPE = 2;
    public static List<Integer> symbolIcons = Arrays.asList(
            R.drawable.symbol_step_1, R.drawable.symbol_step_2, R.drawable.symbol_step_3,
            R.drawable.symbol_step_4, R.drawable.symbol_step_5, R.drawable.symbol_step_6);

    public Context context;
    public SymbolChoiceSaver saver = new SymbolChoiceSaver();
    /** The symbol type this picker saves and the icons it offers. */
    public final int type;
    public final List<Integer> icons;

    public StepSymbolAdapter(Context context) {
        this(context, SYMBOL_TYPE, symbolIcons);
    }

    StepSymbolAdapter(Context context, int type, List<Integer> icons) {
        this.context = context;
        this.type = type;
        this.icons = icons;
        // The saver writes through the shared PreferenceStore instance, and onBindViewHolder reads
        // the choice back from the same store.
        saver.prefs = PreferenceStore.getInstance();
    }

    @Override
    public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_symbol_choice, parent, false);
        return new SymbolViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SymbolViewHolder holder, int position) {
        holder.icon.setImageResource(icons.get(position));
        // The chosen symbol is drawn in full, the others faded.
        boolean chosen = saver.prefs.preferences.getInt("TYPE_SYMBOL_CHOOSE", 1) == type
                && saver.prefs.preferences.getInt("POS_SYMBOL_CHOOSE", 0) == position;
        holder.icon.setAlpha(chosen ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of using the bound position, so the
                // saved index matches the row as it is now.
                saver.saveSymbolChoice(type, holder.getAdapterPosition());
                // All rows are rebound so the previous choice fades and the new one is drawn in
                // full.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public static class SymbolViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public SymbolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.symbol_icon);
        }
    }
}
