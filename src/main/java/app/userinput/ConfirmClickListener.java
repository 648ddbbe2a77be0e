package app.userinput;

import android.app.Dialog;
import android.view.View;

import app.setup.StrideLengthDialog;

import com.calsanix.health.firsttimeuse.FistInputInfomation;

/**
 * Confirm button of the stride dialog, which saves the stride, closes the dialog and refreshes the
 * activity's text.
 */
public class ConfirmClickListener implements android.view.View.OnClickListener {
    public final StrideLengthDialog helper;
    public final Dialog dialog;
    public final FistInputInfomation activity;

    public ConfirmClickListener(FistInputInfomation activity, StrideLengthDialog helper, Dialog d)
    {
        this.activity = activity;
        this.helper = helper;
        dialog = d;
    }

    @Override
    public void onClick(View arg0)
    {
        // The stride is saved before the activity text is refreshed, so the refresh can show the
        // new value.
        helper.saveStride();
        dialog.dismiss();
        activity.refreshStrideText();
    }
}
