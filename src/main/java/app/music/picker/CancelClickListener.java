/*
 * Click listener that dismisses the dialog given to its constructor and does nothing else.
 */
package app.music.picker;

import android.app.Dialog;
import android.view.View;

import com.calsanix.health.map.music.MusicControlView;

public class CancelClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelClickListener(MusicControlView controlView, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
