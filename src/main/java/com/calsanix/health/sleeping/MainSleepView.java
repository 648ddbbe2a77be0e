package com.calsanix.health.sleeping;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.Date;

/**
 * Home card for sleep: shows the sleep alarm that is set, if any. NewMainFragment opens
 * SleepyTimeActivity when it is tapped.
 */
public class MainSleepView extends RelativeLayout {

    public View rootView;
    public TextView alarmText;

    public MainSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = inflate(context, R.layout.main_sleep_view, this);
        alarmText = rootView.findViewById(R.id.sleep_card_alarm);
        // Same card backgrounds as the other home cards (HistoryViewMain).
        rootView.findViewById(R.id.sleep_card_container).setBackground(getResources().getDrawable(
                MainActivityStep.currentTheme == 0 ? R.drawable.bg_goal : R.drawable.bg_his_dark));
        // Filled at construction. onWindowVisibilityChanged refreshes it later.
        showNextAlarm();
    }

    /**
     * "time - description" of the sleep alarm when it is on and still ahead, otherwise null.
     */
    public static String getNextAlarmText(Context context) {
        // Both checks must pass: the on flag in preferences, and a stored time after now. A stored
        // 0 (no alarm) counts as past. setAlarm writes both values.
        if (!PreferenceStore.getInstance().preferences.getBoolean("SLEEPY_ACTIVED", false)) {
            return null;
        }
        long nextAlarm = DbQueries.getDbLong(context, "SLEEP_TIME_NEXT_ALARM_SET", 0L);
        if (nextAlarm <= System.currentTimeMillis()) {
            return null;
        }
        // The time follows the device's 12/24-hour setting. The description falls back to
        // sleepy_time when none is stored.
        return context.getString(R.string.sleepy_next_alarm,
                DateFormat.getTimeFormat(context).format(new Date(nextAlarm)),
                DbQueries.getDbString(context, "SLEEP_TIME_NEXT_ALARM_DES", context.getString(R.string.sleepy_time)));
    }

    public final void showNextAlarm() {
        String alarm = getNextAlarmText(getContext());
        alarmText.setText(alarm != null ? alarm : getContext().getString(R.string.sleepy_card_hint));
    }

    /**
     * Refreshes when the home screen shows again, e.g. after an alarm was set or stopped.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only becoming visible refreshes the text; hiding leaves it as it is.
        if (visibility == View.VISIBLE) {
            showNextAlarm();
        }
    }
}
