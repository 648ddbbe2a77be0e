/*
 * Shows the current step count against the stored daily goal in a circle view, with a calorie
 * figure and a pause control that switches step counting off. The constructor reads the goal once
 * from preferences, defaulting to 6000, into both the goal label and the circle's maximum.
 * setStepCount either jumps to the new count or animates up to it through StepAnimationUpdater,
 * and it refreshes calories in both cases. The pause click relies on setControlListener having
 * been given a NewMainFragment.
 */
package com.calsanix.health.slcmain;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import app.ui.tasks.StepAnimationUpdater;
import app.prefs.PreferenceStore;

import com.calsanix.health.R;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.customview.main.CircleView;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;
import com.calsanix.health.theme.ImageViewClickAimate;
import com.calsanix.health.theme.TextViewTheme;

import app.ui.material.util.AppUtils;

import java.text.DecimalFormat;

public class StepMainLayout extends RelativeLayout implements View.OnClickListener{
    public View inflatedView;
    public Context context;
    public TextViewTheme goalsText, stepCountText, kcalText;
    public CircleView circleView;
    public int stepGoal;
    public ImageViewClickAimate pauseIcon;
    public PreferenceStore prefs = PreferenceStore.getInstance();
    /**
     * Must hold a NewMainFragment, because onClick casts it to that type to reach its preferences
     * and context.
     */
    public ControlListener controlListener;

    public StepMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflatedView = inflate(context, R.layout.step_main_layout, this);
        int goals = prefs.preferences.getInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 6000);
        goalsText = inflatedView.findViewById(R.id.goals_text);
        goalsText.setText(String.valueOf(goals));
        circleView = inflatedView.findViewById(R.id.circle_step_view);
        circleView.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke));
        // The circle's maximum is the goal read above; postInvalidateOnAnimation schedules a
        // redraw on the next animation frame.
        circleView.maxValue = goals;
        circleView.postInvalidateOnAnimation();
        stepCountText = inflatedView.findViewById(R.id.step_count_text);
        kcalText = inflatedView.findViewById(R.id.kcal_value_text);
        pauseIcon = inflatedView.findViewById(R.id.pause_icon);
        pauseIcon.setOnClickListener(this);

    }

    public void setStepCount(int curCount, boolean needAnimation) {
        // Animates only when asked to and when the count rose by at least 2 over the label.
        // Smaller gains, equal counts and drops set the value directly. The label must hold a
        // plain integer, or parseInt throws NumberFormatException.
        if (needAnimation && curCount - Integer.parseInt(stepCountText.getText().toString()) >= 2) {
            int stepGain = curCount - Integer.parseInt(stepCountText.getText().toString());
            try {
                final DecimalFormat df = new DecimalFormat("#");
                // The start value is the old label count: label 100 and curCount 130 give a gain
                // of 30 and animate from 100 to 130; when the label was 0 the start is clamped to
                // 0.
                final ValueAnimator animator = ValueAnimator.ofFloat(curCount > stepGain ? curCount - stepGain : 0, curCount);
                // Allows 100 ms per step, capped at one second: a gain of 4 runs for 400 ms, and a
                // gain of 30 runs for 1000 ms.
                animator.setDuration(stepGain*100 > 1000 ? 1000 : stepGain*100);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new StepAnimationUpdater(this, df, curCount));
                animator.start();
            } catch (Exception ex) {
                ex.printStackTrace();
                stepCountText.setText(String.valueOf(curCount));
                circleView.currentValue = curCount;
                circleView.postInvalidateOnAnimation();
            }
        } else {
            stepCountText.setText(String.valueOf(curCount));
            circleView.currentValue = curCount;
            circleView.postInvalidateOnAnimation();
        }
        // Calories come from curCount rather than the animated value, so they jump at once while
        // the number animates.
        kcalText.setText(AppUtils.formatCaloriesBurned(curCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause_icon: {
                // Turn step counting off and let the counting service know
                NewMainFragment mainFragment = (NewMainFragment) controlListener;
                // Uses the fragment's preference store, not this view's prefs field.
                PreferenceStore fragmentPrefs = mainFragment.preferences;
                // The preference is saved before the service is told, so showContinueCounter and
                // the service read the same off state.
                fragmentPrefs.beginEdit();
                fragmentPrefs.editor.putBoolean("IS_COUNTER_STEP_ENABLE", false);
                fragmentPrefs.commit();
                mainFragment.showContinueCounter();
                Intent intent = new Intent(mainFragment.getContext(), CountStepService.class);
                intent.setAction("TURN_ON_OFF_STEP_COUNTER");
                intent.putExtra("IS_COUNTER_STEP_ENABLE", false);
                mainFragment.getContext().startService(intent);
            }
        }
    }

    /**
     * Parses the label text, so mid-animation it returns the animated value rather than the target
     * count.
     */
    public int getStepOnTextView() {
        return Integer.parseInt(stepCountText.getText().toString());
    }

    public void setControlListener(ControlListener listener) {
        controlListener = listener;
    }

    public interface ControlListener {
    }
}
