/*
 * Builds today's step panel: a goal label, a CircleView whose maxValue is the daily goal and whose
 * currentValue is the step count, and text fields for steps, kcal, time and distance. updateSteps
 * fills them all from one step count and animates rises of two or more steps. The three buttons
 * pause the counter, open the share screen and offer a Google Fit connect dialog. All three cast
 * listener to StepStatisticActivity and use that activity's fields and methods, so
 * setControlListener must be given that activity first. Goal, unit and Fit-button state come from
 * PreferenceStore and are refreshed by the activity on each resume.
 */
package com.calsanix.health.slcmain.stepstatistic;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import app.ui.material.util.AppUtils;
import com.calsanix.health.R;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.customview.main.CircleView;
import app.prefs.PreferenceStore;
import app.setup.RequestLoginDialog;
import com.calsanix.health.share.ShareGoalsActivity;
import com.calsanix.health.theme.ImageViewClickAimate;
import com.calsanix.health.theme.TextViewTheme;
import app.ui.stepstatistic.CircleAnimatorListener;
import app.ui.stepstatistic.DismissDialogListener;
import app.ui.stepstatistic.ShowStatisticClickListener;

import java.text.DecimalFormat;

public class StepTodayLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * View.inflate with this as root attaches the layout and returns the root, so this field
     * refers to this view itself.
     */
    public View contentView;

    public TextViewTheme goalsText;
    public CircleView circleView;
    public TextViewTheme stepCountText;
    public TextViewTheme kcalText;
    public TextViewTheme timeText;
    public TextViewTheme distanceText;
    public TextViewTheme distanceUnitText;
    public ImageViewClickAimate connectFitButton;

    public ImageViewClickAimate pauseIcon;
    public ImageViewClickAimate shareIcon;

    public Context context;

    public StepControlListener listener;
    public PreferenceStore preferences = PreferenceStore.getInstance();

    public StepTodayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        contentView = inflate(context, R.layout.step_today_layout, this);

        // Daily goal from preferences, or 6000 when none is saved; it sets both the goal text and
        // the circle's full value.
        int goals = preferences.preferences.getInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 6000);
        goalsText = contentView.findViewById(R.id.goals_text);
        goalsText.setText(String.valueOf(goals));
        circleView = contentView.findViewById(R.id.circle_step_view);
        circleView.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke));
        circleView.maxValue = goals;
        circleView.postInvalidateOnAnimation();
        stepCountText = contentView.findViewById(R.id.step_count_text);
        kcalText = contentView.findViewById(R.id.kcal_value_text);
        timeText = contentView.findViewById(R.id.time_value_text);
        distanceText = contentView.findViewById(R.id.distance_value_text);
        distanceUnitText = contentView.findViewById(R.id.distance_sub_text);

        // Must run after distanceUnitText is found just above, since it writes to it.
        updateUnitLabel();
        pauseIcon = contentView.findViewById(R.id.pause_icon);
        shareIcon = contentView.findViewById(R.id.share_icon);
        connectFitButton = contentView.findViewById(R.id.connect_fit_btn);
        pauseIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        connectFitButton.setOnClickListener(this);

    }

    /**
     * USER_HEIGHT_UNIT 0, or no saved value, shows the mile label; any other value shows km. Only
     * the label changes here.
     */
    public final void updateUnitLabel() {
        int unit = PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0);
        if (unit == 0) {
            distanceUnitText.setText(context.getResources().getString(R.string.mile));
        } else {
            distanceUnitText.setText(context.getResources().getString(R.string.km));
        }
    }

    public void updateSteps(int step, boolean needAnimation) {
        // The shown step text must parse as an int, and this parse is outside the try, so other
        // text throws from here. Only a rise of 2 or more with needAnimation animates; a fall, no
        // change or a rise of 1 is set directly.
        if (needAnimation && step - Integer.parseInt(stepCountText.getText().toString()) >= 2) {
            int stepGain = step - Integer.parseInt(stepCountText.getText().toString());

            try {
                //chạy hiệu ứng khi số bước tăng >= 2
                //bắt đầu từ step - stepGain (hoặc 0 nếu step <= stepGain) đến step
                DecimalFormat formatter = new DecimalFormat("#");
                // The start is the value currently shown (step - stepGain), or 0 if that would not
                // be positive.
                ValueAnimator animator = ValueAnimator.ofFloat(step > stepGain ? step - stepGain : 0, step);
                // 100 ms per step gained, capped at one second: a gain of 4 runs 400 ms, and a
                // gain of 25 runs 1000 ms.
                int duration = stepGain * 100 > 1000 ? 1000 : stepGain * 100;
                animator.setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new CircleAnimatorListener(this, formatter, step));
                animator.start();

            } catch (Exception e) {
                // If building or starting the animation fails, the final value is shown at once
                // instead.
                e.printStackTrace();
                //set giá trị số bước text
                stepCountText.setText(String.valueOf(step));
                //vẽ lại vòng tròn
                circleView.currentValue = step;
                circleView.postInvalidateOnAnimation();
            }

        } else {
            //set giá trị số bước text
            stepCountText.setText(String.valueOf(step));
            circleView.currentValue = step;
            circleView.postInvalidateOnAnimation();
        }

        //cập nhật text thời gian: thời gian = số bước / 110
        timeText.setText(String.valueOf((int) ((float) step / 110)));
        //cập nhật text quãng đường
        distanceText.setText(AppUtils.formatDistance(step));
        //cập nhật text kcal
        kcalText.setText(AppUtils.formatCaloriesBurned(step));

    }

    /**
     * Same parse rule as updateSteps; the share button sends this value.
     */
    public int getStepOnTextView() {
        return Integer.parseInt(stepCountText.getText().toString());
    }

    protected void updateConnectFitButton() {
        // IS_USE_FIT_API defaults to false, so the connect button shows until Fit is in use.
        boolean usedFitApi = this.preferences.preferences.getBoolean("IS_USE_FIT_API", false);
        if (usedFitApi) {
            connectFitButton.setVisibility(GONE);
        } else {
            connectFitButton.setVisibility(VISIBLE);
        }
    }

    /**
     * update step goal text from Shared Pref
     */
    protected void updateUserGoals() {
        //stepCountGoals
        int goal = preferences.preferences.getInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 6000);
        // Same key and 6000 default as the constructor; the circle's full value follows the goal.
        goalsText.setText(String.valueOf(goal));
        circleView.maxValue = goal;
        circleView.postInvalidateOnAnimation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pause_icon: {
                // The preference is saved as off before showContinueCounter runs, so onStepsLoaded
                // and onStepsUpdated ignore values from then on; the service is told afterwards
                // through the TURN_ON_OFF_STEP_COUNTER action.
                PreferenceStore store = ((StepStatisticActivity) listener).preferences;
                store.beginEdit();
                store.editor.putBoolean("IS_COUNTER_STEP_ENABLE", false);
                store.commit();
                ((StepStatisticActivity) listener).showContinueCounter();
                Intent myService = new Intent(((StepStatisticActivity) listener).activityContext, CountStepService.class);
                myService.setAction("TURN_ON_OFF_STEP_COUNTER");
                myService.putExtra("IS_COUNTER_STEP_ENABLE", false);
                ((StepStatisticActivity) listener).activityContext.startService(myService);
                break;
            }
            case R.id.share_icon: {
                StepStatisticActivity act = ((StepStatisticActivity) listener);
                // The step count shown on screen, not a stored one, is what gets shared.
                float steps = act.todayLayout.getStepOnTextView();
                Log.d("slc_time_clik", " = " + (System.currentTimeMillis() - act.lastShareClickTime));
                // Taps within 500 ms of the last accepted tap are ignored: a second tap after 300
                // ms starts nothing, and only accepted taps reset the time.
                if (System.currentTimeMillis() - act.lastShareClickTime > 500) {
                    act.lastShareClickTime = System.currentTimeMillis();
                    Intent myIntent = new Intent(act.getApplicationContext(), ShareGoalsActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myIntent.putExtra("SHARE_STEP", steps);
                    myIntent.putExtra("SHARE_STEP_TRAINING", false);
                    act.startActivity(myIntent);
                }
                break;
            }
            case R.id.connect_fit_btn: {
                StepStatisticActivity act = ((StepStatisticActivity) listener);
                // The dialog body is a RequestLoginDialog view; the later button dismisses it, and
                // OK hands the activity to ShowStatisticClickListener.
                RequestLoginDialog dialog = new RequestLoginDialog(act.activityContext);
                AlertDialog.Builder builder = new AlertDialog.Builder(act.activityContext, R.style.DialogTheme);
                builder.setView(dialog);
                builder.setNegativeButton(act.activityContext.getResources().getString(R.string.later), DismissDialogListener.INSTANCE);
                builder.setPositiveButton(android.R.string.ok, new ShowStatisticClickListener(act));
                builder.show();
                break;
            }
        }

    }

    public void setControlListener(StepControlListener listener) {
        this.listener = listener;
    }

    /**
     * Has no methods; onClick casts the listener to StepStatisticActivity, so any other
     * implementer would fail there with a ClassCastException.
     */
    public interface StepControlListener {
    }
}
