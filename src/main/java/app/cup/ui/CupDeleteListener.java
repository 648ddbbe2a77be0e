/*
 * Handles OK in the delete confirmation: it looks up the long-pressed cup by the holder's current
 * adapter position, deletes the matching rows through the content provider, reloads the adapter
 * and closes the dialog.
 */
package app.cup.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.calsanix.health.sqlite.AppProvider;

public final class CupDeleteListener implements DialogInterface.OnClickListener {
   public final CupAdapter.CupViewHolder.CupLongClickListener longClickListener;

   public CupDeleteListener(CupAdapter.CupViewHolder.CupLongClickListener longClickListener) {
      this.longClickListener = longClickListener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      CupAdapter.CupViewHolder viewHolder = longClickListener.viewHolder;
      CupAdapter adapter = viewHolder.adapter();
      Context context = adapter.context;
      Cup cup = this.longClickListener.viewHolder.adapter().cups.get(this.longClickListener.viewHolder.getAdapterPosition());
      try {
         // Matches on volume, so every row holding that value is removed; a failed delete is only
         // logged, and the list is reloaded anyway.
         context.getContentResolver().delete(AppProvider.CONTENT_URI, "drinkCupValue= ?", new String[]{String.valueOf(cup.volume)});
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.longClickListener.viewHolder.adapter().loadCups();
      dialog.dismiss();
   }
}
