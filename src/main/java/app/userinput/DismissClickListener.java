/*
 * Click listener that only dismisses the given dialog.
 */
package app.userinput;

import android.app.Dialog;
import android.view.View;

import com.calsanix.health.firsttimeuse.FistInputInfomation;

public class DismissClickListener implements android.view.View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(FistInputInfomation activity, Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
