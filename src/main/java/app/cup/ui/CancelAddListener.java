/*
 * Dismisses the dialog it is attached to; one shared instance serves as the cancel button of the
 * add-cup dialog.
 */
package app.cup.ui;

import android.content.DialogInterface;

public final class CancelAddListener implements DialogInterface.OnClickListener {
   public static final CancelAddListener instance = new CancelAddListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
