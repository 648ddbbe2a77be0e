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
 * Picker for the distance (km) achievement symbol that the share screen shows. A tap saves symbol
 * type 3 with the tapped position, the pair ShareGoalsActivity reads back from symbolIcons.
 */
public class KmSymbolAdapter extends RecyclerView.Adapter<KmSymbolAdapter.SymbolViewHolder> {
    public static final int SYMBOL_TYPE = 3;
    public static List<Integer> symbolIcons = Arrays.asList(
            R.drawable.symbol_km_1, R.drawable.symbol_km_2, R.drawable.symbol_km_3,
            R.drawable.symbol_km_4, R.drawable.symbol_km_5, R.drawable.symbol_km_6);

    public Context context;
    public SymbolChoiceSaver saver = new SymbolChoiceSaver();

    public KmSymbolAdapter(Context context) {
        this.context = context;
        saver.prefs = PreferenceStore.getInstance();
    }

    @Override
    public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_symbol_choice, parent, false);
        return new SymbolViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SymbolViewHolder holder, int position) {
        holder.icon.setImageResource(symbolIcons.get(position));
        // The chosen symbol is drawn in full, the others faded.
        boolean chosen = saver.prefs.preferences.getInt("TYPE_SYMBOL_CHOOSE", 1) == SYMBOL_TYPE
                && saver.prefs.preferences.getInt("POS_SYMBOL_CHOOSE", 0) == position;
        holder.icon.setAlpha(chosen ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saver.saveSymbolChoice(SYMBOL_TYPE, holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return symbolIcons.size();
    }

    public static class SymbolViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public SymbolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.symbol_icon);
        }
    }
}
