/*
 * Handles OK in the add-cup dialog: unless errorIcon marks the input invalid, it parses the text,
 * converts it to whole millilitres, inserts it as a cup row through the content provider and
 * reloads the adapter. Invalid or unparsable input shows a toast instead of saving.
 */
package app.cup.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsanix.health.R;
import com.calsanix.health.sqlite.AppProvider;

public final class SaveCupListener implements DialogInterface.OnClickListener {
   public final CupAdapter adapter;
   public final ImageView errorIcon;
   public final EditText input;

   public SaveCupListener(CupAdapter adapter, ImageView errorIcon, EditText input) {
      this.adapter = adapter;
      this.errorIcon = errorIcon;
      this.input = input;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      try {
         // Returns before the dismiss call below, relying on the watcher's mark instead of
         // checking the text again.
         if (errorIcon.getVisibility() == View.VISIBLE) {
            Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
         } else {
            // Text that cannot be parsed throws here and lands in the catch below, which shows the
            // toast and still dismisses.
            float value = Float.parseFloat(input.getText().toString());

            // The int cast truncates, so 6.8 fl oz * 29.5735 = 201.0998 becomes 201 ml, and 150.9
            // ml becomes 150.
            if (adapter.unitMode == 0) {
               //add volume in mlit
               insertCupValue((int) value, adapter.context);
            } else {
               //convert us fl oz to mlit
               insertCupValue((int) (29.5735f * value), adapter.context);
            }

            // Reloads so the new cup appears in sorted position and gets its presetFlags entry.
            adapter.loadCups();
         }
      } catch (Exception e) {
         Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
         e.printStackTrace();
      }
      dialog.dismiss();
   }

   private static void insertCupValue(int volume, Context context) {
      try {
         ContentValues values = new ContentValues();
         // Each cup row is tagged with MODULE_CUP alongside its volume.
         values.put("MODULE", "MODULE_CUP");
         values.put("drinkCupValue", volume);
         Log.d("slc_cup_db", "CUP_VALUE = " + volume);
         ContentResolver contentResolver = context.getContentResolver();
         // Insert failures are only logged; loadCups still runs afterwards and then simply shows
         // no new cup.
         contentResolver.insert(AppProvider.CONTENT_URI, values);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
