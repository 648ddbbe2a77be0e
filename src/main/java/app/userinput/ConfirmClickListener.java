/*
 * Confirms the stride dialog: it saves the stride, dismisses the dialog, then has the activity
 * refresh its stride text. Because the refresh runs after saveStride, the text reflects the new
 * value.
 */
package app.userinput;

import android.app.Dialog;
import android.view.View;

import app.setup.StrideLengthDialog;

import com.calsanix.health.firsttimeuse.FistInputInfomation;

public class ConfirmClickListener implements android.view.View.OnClickListener {
    public final StrideLengthDialog strideView;
    public final Dialog dialog;
    public final FistInputInfomation activity;

    public ConfirmClickListener(FistInputInfomation activity, StrideLengthDialog strideView, Dialog dialog)
    {
        this.activity = activity;
        this.strideView = strideView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        strideView.saveStride();
        dialog.dismiss();
        activity.refreshStrideText();
    }
}
