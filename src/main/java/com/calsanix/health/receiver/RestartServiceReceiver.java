package com.calsanix.health.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.health.core.alarm.AlarmScheduler;
import app.prefs.PreferenceStore;
import app.ui.material.util.AppUtils;

import com.calsanix.health.alarm.AlarmActivity;
import com.calsanix.health.countstep.CountStepService;

/*after reboot device, it will restart count step service*/
public class RestartServiceReceiver extends BroadcastReceiver {
    /**
     * Handles three actions: the restart and boot broadcasts bring the step service back, and the
     * sleep alarm action wakes the screen and opens the full-screen alarm screen. Any other
     * action is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) return;
            if (intent.getAction() == null) return;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Matching ignores case, so a sender's casing of the action makes no difference.
            if (intent.getAction().equalsIgnoreCase("com.calsanix.health.restartservice") ||
                    intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                // /* nếu dịch vụ đếm bước chân đã đk bật */
                if (PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
                    Intent i = new Intent(context, CountStepService.class);

                    /* start service */
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        context.startForegroundService(i);
                    else context.startService(i);

                    /* dịch vụ hỗ trợ hiển thị thông báo uống nước */
                    if (PreferenceStore.getInstance().preferences.getBoolean("DRINK_NOTI_ENABLE", false)) {
                        // The drink alarm interval comes from the stored repeat time, 60 when none
                        // is saved, and is only re-armed when the step counter is enabled too.
                        int repeatTime = PreferenceStore.getInstance().preferences.getInt("REPEAT_TIME_DRINK", 60);
                        AlarmScheduler.scheduleDrinkAlarm(context, repeatTime);
                    }

                    Log.d("slc_RestartService", " action = " + intent.getAction());

                }

            } else if (intent.getAction().equalsIgnoreCase("SLEEPY_ALARM_INTENT")) {
                // The alarm wake lock turns the screen on before the activity opens, as
                // HandleIntentAlarmService does for the same action.
                AppUtils.acquireAlarmWakeLock(context);

                //start AlarmActivity
                Intent i = new Intent(context, AlarmActivity.class);
                i.setAction("fullscreen_activity");
                // A receiver has no activity task of its own, so a new task flag is needed to
                // start an activity from here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(i);

                Log.d("slc_sleepy", " action = " + intent.getAction());
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }
        }
    }

}
