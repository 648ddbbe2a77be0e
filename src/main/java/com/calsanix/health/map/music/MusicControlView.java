/*
 * A compound view that shows the current track and turns button presses into MEDIA_ACTION
 * broadcasts for MediaListener, which owns the media session. The constructor inflates the layout,
 * routes each button to onClick and starts a background scan for player apps that fills musicApps
 * for the picker dialog. While attached to a window it listens for MEDIA_UPDATE and redraws from
 * MediaListener's static title, artist and isPlaying fields. The music button first checks that
 * notification access is granted, showing a permission dialog when it is not, and otherwise opens
 * the picker.
 */
package com.calsanix.health.map.music;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.setup.RequestPermissionDialog;
import app.music.picker.CancelClickListener;
import app.music.picker.MusicAppInfo;
import app.music.picker.MusicAppPickerDialog;
import app.music.picker.NotificationSettingsClickListener;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.AutoScrollingTextView;
import com.calsanix.health.theme.ImageViewClickAimate;
import com.calsanix.health.theme.TextViewButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MusicControlView extends RelativeLayout implements View.OnClickListener {
    public View root;
    public ImageViewClickAimate playPauseButton, preSongButton, nextSongButton;
    public ImageViewClickAimate goToMusicAppButton;
    public TextViewButton musicButton;
    public ConstraintLayout controlContainer;
    public ImageViewClickAimate selectMusicAppButton;
    public AutoScrollingTextView songTextView;
    /**
     * Filled one entry at a time on the UI thread as the background scan finds apps.
     */
    public ArrayList<MusicAppInfo> musicApps = new ArrayList<>();
    public Context context;

    public MusicControlView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        root = inflate(context, R.layout.music_control_view, this);

        playPauseButton = root.findViewById(R.id.play_pause_song_btn);
        preSongButton = root.findViewById(R.id.pre_song_btn);
        nextSongButton = root.findViewById(R.id.next_song_btn);
        goToMusicAppButton = root.findViewById(R.id.go_to_music_app);
        musicButton = root.findViewById(R.id.music_button);
        controlContainer = root.findViewById(R.id.control_container);
        selectMusicAppButton = root.findViewById(R.id.select_music_app);
        songTextView = root.findViewById(R.id.music_song);

        playPauseButton.setOnClickListener(this);
        preSongButton.setOnClickListener(this);
        nextSongButton.setOnClickListener(this);
        goToMusicAppButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        selectMusicAppButton.setOnClickListener(this);
        // Started from the constructor, so the scan runs once per view instance.
        loadMusicAppsAsync();
    }

    public BroadcastReceiver musicInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads MediaListener's static fields rather than intent extras; for example, title
            // "Song" with an empty artist displays as "Song - ".
            updateSongText(MediaListener.title + " - " + MediaListener.artist);
        }
    };

    public final void showMusicAppPicker() {
        // Let the user pick the default music app
        MusicAppPickerDialog musicAppPickerDialog = new MusicAppPickerDialog(context);
        MusicAppPickerDialog.MusicAppAdapter adapter;
        // The adapter, built from this view's musicApps, is stored in the dialog's field and set
        // on its recycler view.
        adapter = musicAppPickerDialog.adapter = musicAppPickerDialog.new MusicAppAdapter(musicApps);
        musicAppPickerDialog.recyclerView.setAdapter(adapter);
        musicAppPickerDialog.setCanceledOnTouchOutside(true);
        musicAppPickerDialog.show();
    }

    public void updateSongText(String songText) {
        songTextView.setText(songText);

        // The play/pause icon follows isPlaying as MediaListener last set it.
        if (MediaListener.isPlaying) {
            playPauseButton.setImageResource(R.drawable.play_pause_training);
        } else {
            playPauseButton.setImageResource(R.drawable.play_music);
        }

        // Only theme 0 tints the three control icons black; this method leaves other themes' tint
        // unchanged.
        if (MainActivityStep.currentTheme == 0) {
            preSongButton.setColorFilter(getContext().getResources().getColor(R.color.black));
            nextSongButton.setColorFilter(getContext().getResources().getColor(R.color.black));
            playPauseButton.setColorFilter(getContext().getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        MediaController controller = MediaListener.currentController;
        intent.setAction("com.calsanix.health.map.music.MEDIA_ACTION");
        int type;

        // Type codes must match MediaListener's receiver: 0 play/pause, 1 next, 2 previous, 3 open
        // player. Picker and permission clicks return without broadcasting.
        switch (v.getId()) {
            case R.id.next_song_btn:
                type = 1;
                break;
            case R.id.pre_song_btn:
                type = 2;
                break;
            case R.id.play_pause_song_btn:
                type = 0;
                break;
            case R.id.select_music_app:
                showMusicAppPicker();
                return;
            case R.id.music_button: // Check, ask permission
                // Without notification access MediaListener cannot read sessions, so a dialog
                // offering the settings is shown instead of the picker.
                if (!MediaListener.isNotificationListenerEnabled(context)) {
                    Dialog dialog = new Dialog(context);
                    RequestPermissionDialog content = new RequestPermissionDialog(context);
                    dialog.setContentView(content);
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(
                            android.R.color.transparent);
                    content.okButton.setOnClickListener(new NotificationSettingsClickListener(this, dialog));
                    content.cancelButton.setOnClickListener(new CancelClickListener(this, dialog));

                    // Full width, centred
                    Window window = dialog.getWindow();
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);

                    dialog.show();
                    return;
                }
                showMusicAppPicker();
                return;
            case R.id.go_to_music_app:
                type = 3;
                break;
            default:
                return;
        }
        intent.putExtra("type", type);
        // Limiting the broadcast to this package lets it reach MediaListener's non-exported
        // receiver.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadMusicAppsAsync() {
        new AsyncTask<Void, MusicAppInfo, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Finds activities that can view audio data, then keeps only packages with a
                // launch intent, so each listed app can be opened.
                Intent mainIntent = new Intent(Intent.ACTION_VIEW);
                File file = new File(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString());
                mainIntent.setDataAndType(Uri.fromFile(file), "audio/*");

                List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
                int count = pkgAppsList.size();
                PackageManager manager = context.getPackageManager();

                for (int i = 0; i < count; i++) {
                    ResolveInfo resolveInfo = pkgAppsList.get(i);

                    if (manager.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName) != null) {
                        MusicAppInfo appInfo = new MusicAppInfo(
                                resolveInfo.loadIcon(context.getPackageManager()),
                                resolveInfo.loadLabel(context.getPackageManager()).toString(),
                                resolveInfo.activityInfo.packageName
                        );
                        // Handed to the UI thread, which alone changes the list the picker reads.
                        publishProgress(appInfo);
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(MusicAppInfo... apps) {
                // Runs on the UI thread; apps are appended in the order the package manager
                // returned them, one per publish.
                musicApps.add(apps[0]);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calsanix.health.map.music.MEDIA_UPDATE");
        // Registered only while attached and not exported, so only the in-app MEDIA_UPDATE redraws
        // a view that is on screen.
        getContext().registerReceiver(musicInfoReceiver, filter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Must pair with the registration in onAttachedToWindow, since unregistering a receiver
        // that is not registered throws.
        getContext().unregisterReceiver(musicInfoReceiver);
    }
}
