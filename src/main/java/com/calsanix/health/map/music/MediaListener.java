/*
 * Runs as a notification listener so it may read the device's active media sessions, follows one
 * chosen session, and publishes that session's track details through static fields that views
 * read. startMediaSession registers for session changes and attaches controllerCallback to the
 * controller that pickActiveController chooses. Metadata and playback changes then flow into
 * updateMediaInfo, which fills title, artist, album, albumArt and isPlaying and broadcasts
 * MEDIA_UPDATE within the app. Control requests arrive as MEDIA_ACTION broadcasts whose integer
 * type selects play/pause, next, previous, opening the player or re-attaching. The receiver is
 * registered in onCreate and removed in onDestroy, while onStartCommand calls startMediaSession.
 */
package com.calsanix.health.map.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.storage.DbQueries;

import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.slcdrink.setting.SettingDrink;
import com.calsanix.health.sleeping.SleepyTimeCalculatedActivity;

import java.util.List;

public class MediaListener extends NotificationListenerService {
    /**
     * Last metadata of the followed session; updateMediaInfo reads it and returns early while it
     * is null.
     */
    public MediaMetadata metadata;
    public MediaSessionManager sessionManager;
    public ComponentName componentName; // identifies this listener to the session manager
    /**
     * These static track fields hold what views show. "Music" and an empty artist last only until
     * the first update, which replaces any null with an empty string.
     */
    public static String artist = "";
    public static String title = "Music";
    public static String album = "";
    public static Bitmap albumArt;
    /**
     * Controller whose callback is registered. It is cleared when its session or this service is
     * destroyed, and a null value makes the next control broadcast try to attach again.
     */
    public static MediaController currentController;
    public static boolean isPlaying;

    /**
     * Session access needs this app's package among the enabled notification listeners; without it
     * getActiveSessions throws SecurityException.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Only metadata changes, playback state changes and session events refresh the shown info; the
     * other overrides only call the base class.
     */
    public MediaController.Callback controllerCallback =
            new MediaController.Callback() {
                @Override
                public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
                    super.onAudioInfoChanged(info);
                }

                @Override
                public void onExtrasChanged(Bundle extras) {
                    super.onExtrasChanged(extras);
                }

                @Override
                public void onMetadataChanged(MediaMetadata metadata) {
                    super.onMetadataChanged(metadata);
                    MediaListener.this.metadata = metadata;
                    updateMediaInfo();
                }

                @Override
                public void onPlaybackStateChanged(PlaybackState state) {
                    super.onPlaybackStateChanged(state);
                    // Any state other than STATE_PLAYING, including paused, buffering and no state
                    // at all, counts as not playing.
                    isPlaying = (state != null && state.getState() == PlaybackState.STATE_PLAYING);
                    updateMediaInfo();
                }

                @Override
                public void onQueueChanged(List<MediaSession.QueueItem> queue) {
                    super.onQueueChanged(queue);
                }

                @Override
                public void onQueueTitleChanged(CharSequence title) {
                    super.onQueueTitleChanged(title);
                }

                @Override
                public void onSessionDestroyed() {
                    // Drops the controller and metadata but keeps the last track text and
                    // isPlaying, so views keep showing the old song until another session is
                    // picked.
                    super.onSessionDestroyed();
                    currentController = null;
                    metadata = null;
                }

                @Override
                public void onSessionEvent(String event, Bundle extras) {
                    super.onSessionEvent(event, extras);
                    updateMediaInfo();
                }
            };

    public MediaSessionManager.OnActiveSessionsChangedListener sessionsChangedListener =
            new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(
                        List<android.media.session.MediaController> controllers) {
                    // The old controller stops calling back, so only the picked one updates the
                    // track info.
                    final MediaController previousController = currentController;
                    if (previousController != null) {
                        previousController.unregisterCallback(controllerCallback);
                    }

                    // With an empty list nothing is picked, so currentController stays null and no
                    // callback is registered.
                    currentController = pickActiveController(controllers);
                    if (currentController == null) {
                        return;
                    }

                    // Follow the newly picked controller.
                    currentController.registerCallback(controllerCallback);
                    // Reads the current metadata directly so the info is filled without waiting
                    // for a change callback.
                    metadata = currentController.getMetadata();
                    updateMediaInfo();
                }
            };

    public BroadcastReceiver mediaActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the extra is missing, which matches no branch below; a null
            // controller still triggers an attach attempt.
            int type = intent.getIntExtra("type", -1);

            // Attaching here lets the first button press work even when no session was followed
            // yet; if this still finds none, types 0 to 2 do nothing.
            if (currentController == null) {
                startMediaSession();
            }
            if (currentController != null && type == 0) {
                // Pause / Play
                currentController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                // Each command is sent as a key down followed by a key up, the pair a player
                // treats as one press of the media key.
                currentController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            } else if (currentController != null && type == 1) {
                // Next
                currentController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                currentController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
            } else if (currentController != null && type == 2) {
                // Prev
                currentController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                currentController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            } else if (type == 3) { // Open the music app
                PackageManager manager = context.getPackageManager();
                if (currentController == null) {
                    // Without a followed session, falls back to the default player package stored
                    // under PACKAGE_MUSIC_DEF; an empty stored value opens nothing.
                    String packageName = DbQueries.getDbString(getApplicationContext(), "PACKAGE_MUSIC_DEF", "");
                    try {
                        if(!packageName.equals(""))
                            startActivity(manager.getLaunchIntentForPackage(packageName));
                    } catch (Exception e) {
                        // Failures in looking up or starting the stored package are printed and
                        // otherwise ignored.
                        e.printStackTrace();
                    }
                } else {
                    // A package without a launch activity has no intent to open.
                    Intent launch = manager.getLaunchIntentForPackage(currentController.getPackageName());
                    if (launch != null)
                        startActivity(launch);
                }
            } else if (type == 4) {
                // Type 4 forces a fresh attach even when a controller is already followed.
                startMediaSession();
            }
        }
    };

    /**
     * Registers for session changes and attaches to the best session now. Each call adds the
     * listener again and moves the callback to the picked controller.
     */
    public final void startMediaSession() {
        try {
            sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            componentName = new ComponentName(getApplicationContext(), MediaListener.class);

            sessionManager.addOnActiveSessionsChangedListener(sessionsChangedListener, componentName);

            // getActiveSessions throws SecurityException while the listener is not enabled; the
            // catch below then leaves the previous controller and its callback as they were.
            List<android.media.session.MediaController> controllers = sessionManager.getActiveSessions(componentName);
            // Unregisters from the old controller before replacing it, so the replaced controller
            // stops feeding updateMediaInfo.
            if (currentController != null) {
                currentController.unregisterCallback(controllerCallback);
            }
            currentController = pickActiveController(controllers);

            if (currentController != null) {
                // Follow the newly picked controller.
                currentController.registerCallback(controllerCallback);
                metadata = currentController.getMetadata();
                updateMediaInfo();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses in three passes: the first controller that is playing, else the first with a
     * playback state whose package equals the stored default (ignoring case), else the first in
     * the list, or null for an empty list. Example: [A paused, B playing] gives B; [A paused, B
     * paused and stored default] gives B; [A and B with no state, neither default] gives A.
     */
    public final MediaController pickActiveController(List<MediaController> controllers) {
        for (int i = 0; i < controllers.size(); i++) {
            MediaController controller = controllers.get(i);
            if ((controller != null) && (controller.getPlaybackState() != null)) {
                if (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                    return controller;
                }
            }
        }

        for (int i = 0; i < controllers.size(); i++) {
            MediaController controller = controllers.get(i);
            if ((controller != null) && (controller.getPlaybackState() != null)) {
                // The stored default is read again for each controller that has a playback state.
                if (controller.getPackageName().equalsIgnoreCase(DbQueries.getDbString(getApplicationContext(), "PACKAGE_MUSIC_DEF", ""))) {
                    return controller;
                }
            }
        }

        if (controllers.size() > 0) {
            return controllers.get(0);
        }
        return null;
    }

    /**
     * Refreshes the static fields from the followed controller and metadata; any exception is
     * printed and the update broadcast is then skipped.
     */
    public void updateMediaInfo() {
        try {
            // isPlaying changes here only when a playback state exists; otherwise it keeps its
            // previous value.
            if ((currentController != null) && (currentController.getPlaybackState() != null)) {
                isPlaying = (currentController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING);
            }

            // Nothing to show without metadata.
            if (metadata == null) {
                return;
            }

            // Artwork falls back from the general art key to album art to the display icon, and
            // may stay null.
            albumArt = metadata.getBitmap(android.media.MediaMetadata.METADATA_KEY_ART);
            if (albumArt == null) {
                albumArt = metadata.getBitmap(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART);
            }
            if (albumArt == null) {
                albumArt = metadata.getBitmap(android.media.MediaMetadata.METADATA_KEY_DISPLAY_ICON);
            }

            // Artist tries artist, album artist, author, display subtitle, writer and composer in
            // that order, keeping the first non-null; with only a composer set, the composer is
            // shown.
            artist = metadata.getString(android.media.MediaMetadata.METADATA_KEY_ARTIST);

            title = metadata.getString(android.media.MediaMetadata.METADATA_KEY_TITLE);
            if (title == null) {
                title = metadata.getString(android.media.MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
            }
            album = metadata.getString(android.media.MediaMetadata.METADATA_KEY_ALBUM);
            if (artist == null) {
                artist = metadata.getString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
            }
            if (artist == null) {
                artist = metadata.getString(android.media.MediaMetadata.METADATA_KEY_AUTHOR);
            }
            if (artist == null) {
                artist = metadata.getString(android.media.MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
            }
            if (artist == null) {
                artist = metadata.getString(android.media.MediaMetadata.METADATA_KEY_WRITER);
            }
            if (artist == null) {
                artist = metadata.getString(android.media.MediaMetadata.METADATA_KEY_COMPOSER);
            }

            // Null values become empty strings so readers can concatenate them without checks.
            if (artist == null) {
                artist = "";
            }
            if (title == null) {
                title = "";
            }
            if (album == null) {
                album = "";
            }

            // Tell listening views that the track info changed
            sendBroadcast(new Intent("com.calsanix.health.map.music.MEDIA_UPDATE").setPackage(getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The listener base class's binder is what connects the service as a listener.
        return super.onBind(intent);
    }

    /**
     * Posted and removed notifications are ignored; the listener binding serves only for media
     * session access.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startMediaSession();
        // START_STICKY asks the system to recreate the service after it is killed, and each start
        // re-attaches to sessions.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Not exported, so broadcasts from other apps are not delivered; in-app senders such as
        // MusicControlView reach it.
        registerReceiver(mediaActionReceiver,
                new IntentFilter("com.calsanix.health.map.music.MEDIA_ACTION"),
                Context.RECEIVER_NOT_EXPORTED);

        try {
            // Also starts step counting and restores the sleep and drink reminders whenever this
            // service is created; a failure in one is printed and skips the ones after it.
            getApplicationContext().startService(new Intent(getApplicationContext(),
                    CountStepService.class));
            SleepyTimeCalculatedActivity.restoreAlarm(getApplicationContext(), true);
            SettingDrink.scheduleDrinkReminder(getApplicationContext(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // When startMediaSession never ran, sessionManager is null and the resulting
        // NullPointerException is printed; the receiver is already unregistered by then.
        try {
            unregisterReceiver(mediaActionReceiver);
            currentController = null;
            sessionManager.removeOnActiveSessionsChangedListener(sessionsChangedListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
