package app.summary.symbol;

import android.content.Context;

import com.calsanix.health.R;

import java.util.Arrays;
import java.util.List;

/**
 * Picker for the distance (km) achievement symbol that the share screen shows. A tap saves symbol
 * type 3 with the tapped position, the pair ShareGoalsActivity reads back from symbolIcons.
 */
public class KmSymbolAdapter extends StepSymbolAdapter {
    /**
     * Must differ from StepSymbolAdapter's 2; otherwise both pickers would mark the same saved
     * choice.
     */
    public static final int SYMBOL_TYPE = 3;
    /**
     * The saved position indexes this list, so reordering it changes which icon an existing choice
     * shows.
     */
    public static List<Integer> symbolIcons = Arrays.asList(
            R.drawable.symbol_km_1, R.drawable.symbol_km_2, R.drawable.symbol_km_3,
            R.drawable.symbol_km_4, R.drawable.symbol_km_5, R.drawable.symbol_km_6);

    public KmSymbolAdapter(Context context) {
        super(context, SYMBOL_TYPE, symbolIcons);
    }
}
