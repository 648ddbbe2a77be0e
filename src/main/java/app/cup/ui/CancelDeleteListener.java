/*
 * Dismisses the dialog it is attached to; one shared instance serves as the cancel button of the
 * delete-cup confirmation.
 */
package app.cup.ui;

import android.content.DialogInterface;

public final class CancelDeleteListener implements DialogInterface.OnClickListener {
   public static final CancelDeleteListener instance = new CancelDeleteListener();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
