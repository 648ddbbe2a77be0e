package app.drink.history;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsanix.health.R;
import com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity;

import java.text.DecimalFormat;

/**
 * Handles the row popup menu: "delete" asks for confirmation, "edit" opens the amount dialog for
 * the record at position.
 */
public final class CupMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final HistoryDrinkActivity activity;
    public final int position;

    public CupMenuClickListener(HistoryDrinkActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        HistoryDrinkActivity currentActivity = this.activity;
        // Position is captured when the menu opens, so the list must not be reloaded before a
        // listener uses it, or it may point at another cup.
        final int position2 = this.position;

        switch (item.getItemId()) {
            case R.id.popup_delete:
                //dialog building
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                dialogBuilder.setMessage("Do you want to delete this cup?");
                dialogBuilder.setPositiveButton(com.calsanix.health.R.string.ok, new DeleteConfirmListener(activity, position));

                dialogBuilder.setNegativeButton(com.calsanix.health.R.string.cancel, DeleteCancelListener.INSTANCE);

                dialogBuilder.show();
                break;
            case R.id.popup_edit:
                // The pending amount starts at the row's own, which the dialog shows with the seek
                // bar at full, so Save before the bar moves keeps it.
                currentActivity.amountValue = activity.drinkItems.get(position2).value;
                View view = View.inflate(activity, com.calsanix.health.R.layout.dialog_edit_drink_his, null);
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(activity, R.style.DialogTheme);
                dialogBuilder2.setView(view);
                TextView tvUnit = (TextView) view.findViewById(com.calsanix.health.R.id.unit);
                TextView tvNumberText = (TextView) view.findViewById(com.calsanix.health.R.id.value);
                DecimalFormat dcF = new DecimalFormat("#.#");
                if (activity.unitDefault == 0) {
                    tvUnit.setText(activity.getResources().getString(com.calsanix.health.R.string.unit_mililit));
                    tvNumberText.setText(String.valueOf(activity.drinkItems.get(position2).value));
                } else {
                    tvUnit.setText(activity.getResources().getString(com.calsanix.health.R.string.unit_us_fl_oz));
                    // Stored values are millilitres; 0.033814 converts to US fl oz, e.g. 250 ml
                    // shows as "8.5".
                    tvNumberText.setText(dcF.format(((float) activity.drinkItems.get(position2).value) * 0.033814f));
                }
                ((TextView) view.findViewById(com.calsanix.health.R.id.cancel)).setOnClickListener(new CancelClickListener(activity));
                ((TextView) view.findViewById(com.calsanix.health.R.id.ok_btn)).setOnClickListener(new SaveClickListener(activity, position2));
                SeekBar seek = (SeekBar) view.findViewById(com.calsanix.health.R.id.seek);
                seek.setOnSeekBarChangeListener(new UnitSeekListener(activity, position2, tvNumberText, dcF));
                // Stored on the activity so the Cancel and Save view listeners can dismiss this
                // same dialog.
                activity.dialog = dialogBuilder2.create();
                activity.dialog.show();
                break;
        }


        // Returning false reports the click as not consumed.
        return false;
    }
}
