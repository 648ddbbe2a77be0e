/*
 * Custom view for the water panel, with a cup button that logs one cup and a settings button that
 * opens SettingDrink. Both buttons share one touch handler that shrinks them on press and acts on
 * release. A cup tap, unless isBusy is set, writes a history row through AppProvider and starts a
 * DrinkProgressTask on a thread pool. If drink notifications are on, the tap also reschedules the
 * drink alarm. Of the public values, only cupMililit, goalMililit and isBusy are read here. The
 * static animateValue runs an 800 ms number animation on a given text view.
 */
package com.calsanix.health.slcmain;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.health.core.alarm.AlarmScheduler;
import app.anim.DampedCosineInterpolator;
import app.prefs.PreferenceStore;
import app.ui.tasks.DrinkAnimationListener;
import app.ui.tasks.DrinkProgressTask;
import app.ui.tasks.DrinkTextUpdater;

import com.calsanix.health.R;
import com.calsanix.health.slcdrink.WaveLoadingView;
import com.calsanix.health.slcdrink.setting.SettingDrink;
import com.calsanix.health.sqlite.AppProvider;
import com.calsanix.health.theme.TextViewTheme;

import java.text.DecimalFormat;
import java.util.Objects;

public class DrinkMainLayout extends RelativeLayout {
    public View container;

    public RelativeLayout drinkCon;

    public TextView valueText;

    public TextView subText;

    public WaveLoadingView waveView;

    public Context context;

    public RelativeLayout settingCon;

    public TextViewTheme cupSubText;

    public TextViewTheme cupValueText;

    public int unitDrink;

    /**
     * Millilitres written to the history row for each cup tap; the default is 200.
     */
    public int cupMililit = 200;

    /**
     * Goal stored with each history row; the default is 2200.
     */
    public int goalMililit = 2200;

    public int todayMililit = 0;

    /**
     * While true, a cup tap inserts no row and starts no task. This class only reads it.
     */
    public boolean isBusy = false;

    public int loadedMililit = 0;

    public int goalPercent = 0;

    public boolean isLoadingToday = false;

    public DrinkMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        container = RelativeLayout.inflate(context, R.layout.drink_main_layout, this);
        drinkCon = container.findViewById(R.id.drink_con);
        // Both buttons get the same touch handler, which tells them apart by id.
        setClickAnimateBtn(drinkCon);

        valueText = container.findViewById(R.id.drink_value_text);
        subText = container.findViewById(R.id.drink_sub_text);
        waveView = container.findViewById(R.id.circle_wave_view);
        settingCon = container.findViewById(R.id.setting_con);

        cupSubText = container.findViewById(R.id.cup_sub_text);
        cupValueText = container.findViewById(R.id.drink_value_text_cup);

        setClickAnimateBtn(settingCon);

    }

    /**
     * It takes the layout as an argument, so the update and end listeners can be given it.
     * requireNonNull fails with a NullPointerException before any animator is built. The value
     * runs from startValue to endValue over 800 ms on the caller's interpolator, and
     * DrinkTextUpdater gets the format and the text view.
     */
    public static void animateValue(DrinkMainLayout layout, TextView textView, float startValue, float endValue, DecimalFormat format, Interpolator interpolator) {
        Objects.requireNonNull(layout);

        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(800);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new DrinkTextUpdater(layout, format, textView));
        animator.addListener(new DrinkAnimationListener(layout));

        animator.start();

    }

    /**
     * The lint being suppressed warns about a touch listener that handles clicks without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setClickAnimateBtn(final View button) {
        button.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                DampedCosineInterpolator dampedCosineInterpolator = new DampedCosineInterpolator();

                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A press shrinks the button to 85% in 10 ms.
                        button.animate().scaleX(0.85f).scaleY(0.85f).setDuration(10).setInterpolator(new LinearInterpolator());
                        break;

                    // Any release triggers the action, including one outside the view, because the
                    // up event's position is not checked.
                    case MotionEvent.ACTION_UP:
                        button.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(dampedCosineInterpolator);
                        switch (button.getId()) {
                            case R.id.drink_con:
                                if(!isBusy){
                                    long currentTime = System.currentTimeMillis();
                                    // The cup size and goal are copied at tap time, so the row
                                    // stores the values in effect for this tap.
                                    int cupValue = cupMililit;
                                    int goalValue = goalMililit;
                                    try {
                                        ContentValues values = new ContentValues();
                                        // The row carries MODULE with the tap time in epoch
                                        // milliseconds, the cup millilitres and the goal
                                        // millilitres.
                                        values.put("MODULE", "MODULE_HISTORY_WATER");
                                        values.put("hisWaterDate", Long.valueOf(currentTime));
                                        values.put("hisValueMililit", Integer.valueOf(cupValue));
                                        values.put("hisGoalsMililit", Integer.valueOf(goalValue));
                                        Log.d("slc_his_db", "DATE WATER = " + currentTime);
                                        // Insert failures are caught and printed, so the progress
                                        // task and the alarm below still run.
                                        context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (!isBusy) {
                                        // execute drink progress task
                                        DrinkProgressTask drinkProgressTask = new DrinkProgressTask(DrinkMainLayout.this);
                                        // THREAD_POOL_EXECUTOR lets this task run alongside other
                                        // AsyncTasks instead of queuing on the default serial
                                        // executor.
                                        drinkProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    // The alarm is rescheduled after each cup only while
                                    // DRINK_NOTI_ENABLE is on. REPEAT_TIME_DRINK defaults to 60.
                                    if (PreferenceStore.getInstance().preferences.getBoolean("DRINK_NOTI_ENABLE", false))
                                    {
                                        AlarmScheduler.scheduleDrinkAlarm(DrinkMainLayout.this.context, PreferenceStore.getInstance().preferences.getInt("REPEAT_TIME_DRINK", 60));
                                    }

                                }
                                break;
                            case R.id.setting_con:
                                Intent settingsIntent = new Intent(context, SettingDrink.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
                                // Activity, which a view's context need not be.
                                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(settingsIntent);
                                break;
                        }
                        break;
                    // A cancel only restores the scale; nothing is logged or opened.
                    case MotionEvent.ACTION_CANCEL:
                        button.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(dampedCosineInterpolator);
                        break;
                }
                // Consuming every touch keeps the view's own click handling from running, so all
                // actions happen in this listener.
                return true;
            }

        });
    }
}
