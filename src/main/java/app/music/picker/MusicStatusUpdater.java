package app.music.picker;

import android.view.View;

import com.calsanix.health.map.music.MediaListener;
import com.calsanix.health.map.music.MusicControlView;

/**
 * Switches the control view between its music button and its playback controls. Controls are shown
 * only when a media controller exists and packageName matches an entry in controlView.musicApps,
 * ignoring case. Otherwise the button is shown and the controls hidden.
 */
public class MusicStatusUpdater implements Runnable {
    public final MusicControlView controlView;
    public final String packageName;

    public MusicStatusUpdater(MusicControlView controlView,
                              String packageName) {
        this.controlView = controlView;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (MediaListener.currentController != null) {
            // is the playing package one of the listed music apps
            boolean hasMusic = false;
            // Linear scan that stops at the first match. An empty musicApps list never matches, so
            // the button is shown.
            for (int i = 0; i < controlView.musicApps.size(); i++) {
                if (controlView.musicApps.get(i).packageName.equalsIgnoreCase(this.packageName)) {
                    hasMusic = true;
                    break;
                }
            }
            if (hasMusic) {
                controlView.musicButton.setVisibility(View.INVISIBLE);
                controlView.controlContainer.setVisibility(View.VISIBLE);
                // Shows, for example, "Song - Artist". A null title or artist becomes the text
                // "null" through string concatenation.
                controlView.updateSongText(MediaListener.title + " - " + MediaListener.artist);

                return;
            }
        }

        controlView.musicButton.setVisibility(View.VISIBLE);
        controlView.controlContainer.setVisibility(View.INVISIBLE);
    }
}
