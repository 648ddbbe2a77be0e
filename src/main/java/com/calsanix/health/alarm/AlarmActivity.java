/*
 * Full-screen alarm screen. onCreate reads the next alarm time and its description through
 * DbQueries and shows them. It then starts a looping alarm sound and a repeating vibration that
 * run until the activity ends. The sound Uri falls back from the alarm default to the notification
 * default to the ringtone default, and to a sound bundled in the app if the chosen one fails to
 * load. The stop button clears the SLEEPY_ACTIVED preference, and the repeat button schedules the
 * same alarm one day later through SleepyTimeCalculatedActivity.setAlarm. Sound and vibration are
 * halted by both buttons, by any listed hardware key and by onDestroy.
 */
package com.calsanix.health.alarm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.sleeping.SleepyTimeCalculatedActivity;
import com.calsanix.health.theme.TextViewButtonClick;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmActivity extends Activity {

    /**
     * Created only when some default sound Uri exists and stays null otherwise, so every use
     * checks it first.
     */
    public MediaPlayer player;
    public Vibrator vibrator;
    public TextView timeView;
    public TextView desView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window extend past the screen's decor bounds, so the alarm layout can draw
        // under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // show the alarm above the lock screen and wake the display
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setContentView(R.layout.alarm_sleepy_time);
        // Closes open system dialogs such as the notification shade so they do not cover the
        // alarm.
        this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        timeView = findViewById(R.id.text_time);
        final Calendar calendar = Calendar.getInstance();
        // Falls back to the current time when no alarm time is stored, so the screen then shows
        // the moment it opened.
        final long nextAlarm = DbQueries.getDbLong(this,
                "SLEEP_TIME_NEXT_ALARM_SET",Calendar.getInstance().getTimeInMillis());
        calendar.setTimeInMillis(nextAlarm);
        // hh is the 12-hour hour field with no AM/PM marker, so an alarm at 19:05 shows as 07:05.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm");
        timeView.setText(format.format(calendar.getTime()));
        desView = findViewById(R.id.des_alarm);
        desView.setText(DbQueries.getDbString(this,"SLEEP_TIME_NEXT_ALARM_DES",
                getResources().getString(R.string.sleepy_time)));
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alarmSound == null) {
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if(alarmSound == null){
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }

        if(alarmSound !=null){
            player = new MediaPlayer();
            try {
                player.setDataSource(this,alarmSound);
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (IOException e) {
                // fall back to the sound bundled with the app
                player.reset();
                // reset returns the player to the idle state, which setDataSource needs after the
                // failed attempt. The replacement is an android.resource Uri naming this package
                // and the raw resource id.
                try {
                    player.setDataSource(getApplicationContext(), new Uri.Builder()
                            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .authority(getApplicationContext().getPackageName())
                            .path(String.valueOf(R.raw.child_snezz)).build());
                    player.setLooping(true);
                    player.prepare();
                    player.start();
                } catch (IOException e1) {
                    // If the bundled sound also fails, the player never starts and the alarm runs
                    // with vibration only.
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }

        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        // Pattern {500, 500} with repeat index 0 waits 500 ms, vibrates 500 ms, then restarts from
        // index 0 until cancel is called.
        vibrator.vibrate(new long[]{500, 500}, 0);

        TextViewButtonClick stopAlarm = findViewById(R.id.stop_alarm);
        stopAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // player is null when no default sound Uri existed.
                if (player != null) player.stop();
                vibrator.cancel();
                PreferenceStore preferenceStore = PreferenceStore.getInstance();
                // beginEdit has to run before editor is used, and commit writes the cleared
                // SLEEPY_ACTIVED flag.
                preferenceStore.beginEdit();
                preferenceStore.editor.putBoolean("SLEEPY_ACTIVED", false);
                preferenceStore.commit();
                finish();
            }
        });
        TextViewButtonClick repeatAlarm = findViewById(R.id.repeat_alarm);
        repeatAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) player.stop();
                vibrator.cancel();
                // same time on the next day
                SleepyTimeCalculatedActivity.setAlarm(getApplicationContext(), nextAlarm + DateUtils.DAY_IN_MILLIS, true);
                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume, power, headset, focus and camera keys all close the alarm, on both key-down and
        // key-up. The event is not consumed: it still goes on to super.dispatchKeyEvent.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_POWER:
                finish();
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                finish();
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        // Stops sound and vibration however the activity ends, including key presses that only
        // call finish().
        if (player != null) player.stop();
        vibrator.cancel();
        super.onDestroy();
    }
}
