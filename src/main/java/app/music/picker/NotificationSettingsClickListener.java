/*
 * Opens the system notification-listener access settings from the control view's context, then
 * dismisses the dialog.
 */
package app.music.picker;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.calsanix.health.map.music.MusicControlView;

public class NotificationSettingsClickListener implements View.OnClickListener {
    public final MusicControlView controlView;
    public final Dialog dialog;

    public NotificationSettingsClickListener(MusicControlView controlView, Dialog dialog) {
        this.controlView = controlView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Required when controlView.context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controlView.context.startActivity(intent);
        dialog.dismiss();
    }
}
