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

/**
 * Home card for water intake. Tapping the cup logs one drink of cupMililit against goalMililit and
 * starts the progress update. The settings button opens SettingDrink.
 */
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

    public int pendingValue;

    public int cupMililit = 200;

    public int goalMililit = 2200;

    public int unusedValue = 0;

    /**
     * While this is true, cup taps are ignored, so a second tap cannot log another drink during
     * the progress update.
     */
    public boolean isBusy = false;

    public int unusedCount = 0;

    public int unusedIndex = 0;

    public boolean unusedFlag = false;

    public DrinkMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        container = RelativeLayout.inflate(context, R.layout.drink_main_layout, this);
        drinkCon = (RelativeLayout) container.findViewById(R.id.drink_con);
        setClickAnimateBtn(drinkCon);

        valueText = (TextView) container.findViewById(R.id.drink_value_text);
        subText = (TextView) container.findViewById(R.id.drink_sub_text);
        waveView = (WaveLoadingView) container.findViewById(R.id.circle_wave_view);
        settingCon = (RelativeLayout) container.findViewById(R.id.setting_con);

        cupSubText = (TextViewTheme) container.findViewById(R.id.cup_sub_text);
        cupValueText = (TextViewTheme) container.findViewById(R.id.drink_value_text_cup);

        setClickAnimateBtn(settingCon);

    }

    /**
     * Animates the number in textView from startValue to endValue over 800 ms. Each value is
     * written with the given format.
     */
    public static void animateValue(DrinkMainLayout context, TextView textView, float startValue, float endValue, DecimalFormat format, Interpolator interpolator) {
        Objects.requireNonNull(context);

        ValueAnimator va = ValueAnimator.ofFloat(startValue, endValue);
        int mDuration = 800;
        va.setDuration((long) mDuration);
        va.setInterpolator(interpolator);
        va.addUpdateListener(new DrinkTextUpdater(context, format, textView));
        va.addListener(new DrinkAnimationListener(context));

        va.start();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setClickAnimateBtn(final View mBtn) {
        mBtn.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                DampedCosineInterpolator dampedCosineInterpolator = new DampedCosineInterpolator();

                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mBtn.animate().scaleX(0.85f).scaleY(0.85f).setDuration(10).setInterpolator(new LinearInterpolator());
                        break;

                    case MotionEvent.ACTION_UP:
                        mBtn.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(dampedCosineInterpolator);
                        // The action runs on ACTION_UP, so a touch that is cancelled never logs a
                        // drink and never opens the settings.
                        switch (mBtn.getId()) {
                            case R.id.drink_con:
                                if(!isBusy){
                                    long currentTime = System.currentTimeMillis();
                                    int cupValue = cupMililit;
                                    int goalValue = goalMililit;
                                    try {
                                        ContentValues values = new ContentValues();
                                        // MODULE tells AppProvider which table gets the row. The
                                        // time is stored in epoch milliseconds.
                                        values.put("MODULE", "MODULE_HISTORY_WATER");
                                        values.put("hisWaterDate", Long.valueOf(currentTime));
                                        values.put("hisValueMililit", Integer.valueOf(cupValue));
                                        values.put("hisGoalsMililit", Integer.valueOf(goalValue));
                                        Log.d("slc_his_db", "DATE WATER = " + currentTime);
                                        context.getContentResolver().insert(AppProvider.CONTENT_URI, values);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (!isBusy) {
                                        // execute drink progress task
                                        DrinkProgressTask drinkProgressTask = new DrinkProgressTask(DrinkMainLayout.this);
                                        drinkProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    if (PreferenceStore.getInstance().preferences.getBoolean("DRINK_NOTI_ENABLE", false))
                                    {
                                        // Each drink restarts the reminder, using the stored
                                        // repeat interval. It defaults to 60 when no interval is
                                        // stored.
                                        AlarmScheduler.scheduleDrinkAlarm(DrinkMainLayout.this.context, PreferenceStore.getInstance().preferences.getInt("REPEAT_TIME_DRINK", 60));
                                    }

                                }
                                break;
                            case R.id.setting_con:
                                Intent newInts = new Intent(context, SettingDrink.class);
                                // NEW_TASK is needed because context may not be an Activity.
                                newInts.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(newInts);
                                break;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mBtn.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(dampedCosineInterpolator);
                        break;
                }
                return true;
            }

        });
    }
}
