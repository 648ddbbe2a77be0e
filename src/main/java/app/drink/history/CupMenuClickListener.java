/*
 * Handles the popup menu for one history row, fixed at the list position it was built with. Delete
 * opens a confirm dialog: its OK hands the position to DeleteConfirmListener, and its Cancel only
 * closes it. Edit seeds the activity's pending amount, then opens an edit dialog showing the
 * current amount in ml or US fl oz. It wires cancel, save and seek-bar listeners, which share the
 * activity's dialog and amountValue fields.
 */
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

public final class CupMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final HistoryDrinkActivity activity;
    /**
     * This position is captured when the menu opens, and every listener built here reads
     * drinkItems at this same index.
     */
    public final int position;

    public CupMenuClickListener(HistoryDrinkActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.popup_delete:
                //dialog building
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                dialogBuilder.setMessage("Do you want to delete this cup?");
                dialogBuilder.setPositiveButton(R.string.ok, new DeleteConfirmListener(activity, position));

                dialogBuilder.setNegativeButton(R.string.cancel, DeleteCancelListener.INSTANCE);

                dialogBuilder.show();
                break;
            case R.id.popup_edit:
                // The pending amount starts at the row's own, which the dialog shows with the seek
                // bar at full, so Save before the bar moves keeps it.
                activity.amountValue = activity.drinkItems.get(position).value;
                View view = View.inflate(activity, R.layout.dialog_edit_drink_his, null);
                AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                editDialogBuilder.setView(view);
                TextView unitText = view.findViewById(R.id.unit);
                TextView valueText = view.findViewById(R.id.value);
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                // Unit 0 shows the raw millilitres; any other unit shows ounces, e.g. 250 ml ×
                // 0.033814 ≈ 8.4535, which "#.#" formats as 8.5.
                if (activity.unit == 0) {
                    unitText.setText(activity.getResources().getString(R.string.unit_mililit));
                    valueText.setText(String.valueOf(activity.drinkItems.get(position).value));
                } else {
                    unitText.setText(activity.getResources().getString(R.string.unit_us_fl_oz));
                    valueText.setText(decimalFormat.format(activity.drinkItems.get(position).value * 0.033814f));
                }
                view.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(activity));
                view.findViewById(R.id.ok_btn).setOnClickListener(new SaveClickListener(activity, position));
                SeekBar seekBar = view.findViewById(R.id.seek);
                seekBar.setOnSeekBarChangeListener(new UnitSeekListener(activity, position, valueText, decimalFormat));
                // The dialog is kept on the activity so CancelClickListener and SaveClickListener
                // can dismiss it later.
                activity.dialog = editDialogBuilder.create();
                activity.dialog.show();
                break;
        }


        // Both branches fall through to false, so the click is reported as not consumed.
        return false;
    }
}
