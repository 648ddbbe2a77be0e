/*
 * Custom view with seven day slots that show, for today and each of the six days before it,
 * whether the step goal was reached. The constructor inflates the layout and gives each slot a
 * press animation and a size based on screen width. It then collects the slots in a list and posts
 * a DailyCompleteTask to run 500 ms later. refreshDays walks back one day at a time and writes the
 * weekday name into the matching slot. It then shows either a goal-reached marker or a progress
 * circle measured against the goal preference. Steps come from fitness records or from stored
 * daily totals, depending on a preference.
 */
package com.calsanix.health.slcmain;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.material.util.AppUtils;
import app.anim.DampedCosineInterpolator;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.fit.TimedStepRecord;
import app.ui.tasks.DailyCompleteTask;

import com.calsanix.health.R;
import com.calsanix.health.customview.main.CircleView;
import com.calsanix.health.theme.TextViewTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class DailyComplete extends RelativeLayout implements View.OnClickListener {


    public Context context;

    /**
     * The fields are named Monday to Sunday, but refreshDays fills the slots by position, so the
     * names do not match the days shown.
     */
    public ConstraintLayout monItem;

    public ConstraintLayout tueItem;

    public ConstraintLayout wedItem;

    public ConstraintLayout thuItem;

    public ConstraintLayout friItem;

    public ConstraintLayout satItem;

    public ConstraintLayout sunItem;

    /**
     * Ring views whose stroke size is set in the constructor.
     */
    public CircleView monCircle;

    public CircleView tueCircle;

    public CircleView wedCircle;

    public CircleView thuCircle;

    public CircleView friCircle;

    public CircleView satCircle;

    public CircleView sunCircle;

    /**
     * Slots in field order. Index 6 receives today, and index 6 - i receives the day i days
     * earlier.
     */
    public ArrayList<ConstraintLayout> listDayItem;

    public View rootView;

    public DailyComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with this as the root attaches the layout's views under this view, and the
        // call returns this view.
        rootView = RelativeLayout.inflate(this.context, R.layout.daily_reward_main_view, this);

        this.monItem = rootView.findViewById(R.id.item_mon);
        this.tueItem = rootView.findViewById(R.id.item_tue);
        this.wedItem = rootView.findViewById(R.id.item_wed);
        this.thuItem = rootView.findViewById(R.id.item_thu);
        this.friItem = rootView.findViewById(R.id.item_fri);
        this.satItem = rootView.findViewById(R.id.item_sat);
        this.sunItem = rootView.findViewById(R.id.item_sun);

        setTouchAnimate(this.monItem);
        setTouchAnimate(this.tueItem);
        setTouchAnimate(this.wedItem);
        setTouchAnimate(this.thuItem);
        setTouchAnimate(this.friItem);
        setTouchAnimate(this.satItem);
        setTouchAnimate(this.sunItem);

        this.monCircle = rootView.findViewById(R.id.bg_mon);
        this.tueCircle = rootView.findViewById(R.id.bg_tue);
        this.wedCircle = rootView.findViewById(R.id.bg_wed);
        this.thuCircle = rootView.findViewById(R.id.bg_thu);
        this.friCircle = rootView.findViewById(R.id.bg_fri);
        this.satCircle = rootView.findViewById(R.id.bg_sat);
        this.sunCircle = rootView.findViewById(R.id.bg_sun);

        // All seven rings get the same stroke dimension.
        this.monCircle.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke_daily));
        this.tueCircle.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke_daily));
        this.wedCircle.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke_daily));
        this.thuCircle.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke_daily));
        this.friCircle.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke_daily));
        this.satCircle.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke_daily));
        this.sunCircle.setCircleSize(getResources().getDimension(R.dimen.new_circle_stroke_daily));


        // Each slot is sized from the screen width; see setItemSize.
        setItemSize(this.monItem);
        setItemSize(this.tueItem);
        setItemSize(this.wedItem);
        setItemSize(this.thuItem);
        setItemSize(this.friItem);
        setItemSize(this.satItem);
        setItemSize(this.sunItem);

        this.listDayItem = new ArrayList<ConstraintLayout>(Arrays.asList(this.monItem, this.tueItem, this.wedItem, this.thuItem, this.friItem, this.satItem, this.sunItem));

        // The Handler is created on the constructing thread and uses its looper, so the task runs
        // on that thread after 500 ms.
        new Handler().postDelayed(new DailyCompleteTask(this), 500);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Fills the slots from right to left: today goes in the last slot, and each earlier day goes
     * one slot further left. Each slot's children are used by position: child 0 is a CircleView
     * ring, child 1 is shown when the goal is met, and child 2 is the TextViewTheme day label. A
     * slot laid out in any other way fails the casts below.
     */
    public void refreshDays() {

        float daySteps;

        PreferenceStore pref = PreferenceStore.getInstance();

        // The goal defaults to 6000 steps when the preference is unset.
        int goalStep = pref.preferences.getInt(PreferenceStore.PrefKey.USER_DAILY_GOALS.name(), 6000);

        int i = 0;
        while (i < 7) {
            final Calendar dayCalendar = Calendar.getInstance();
            // dayOfYear is used only to tell whether stepping back i days crosses into the
            // previous year.
            int dayOfYear = dayCalendar.get(Calendar.DAY_OF_YEAR) - i;
            int daysInDecember;

            // Days that fall before 1 January move into December of the previous year. Example: on
            // 3 January with i = 5, dayOfYear is -2, so the date becomes 31 + (-2) = 29 December.
            if (dayOfYear >= 1) {
                // Within the current year, adding -i days gives the date directly.
                dayCalendar.add(Calendar.DAY_OF_YEAR, i * -1);
            } else {
                // the day lies in December of the previous year
                dayCalendar.add(Calendar.YEAR, -1);
                // The month is set after the year change, so getActualMaximum below reads
                // December's length, which is 31.
                dayCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
                daysInDecember = dayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayCalendar.set(Calendar.DATE, daysInDecember + dayOfYear);
            }

            TextViewTheme dayText;
            // The cases differ only in the weekday string. The slot at 6 - i gets the name of its
            // actual date's weekday, so the labels rotate with today. If today is Wednesday, the
            // last slot reads Wednesday and the first slot reads Thursday.
            switch (dayCalendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    dayText = (TextViewTheme) this.listDayItem.get((listDayItem.size() - 1) - i).getChildAt(2);
                    dayText.setText(this.context.getResources().getString(R.string.sunday));
                    break;
                case Calendar.MONDAY:
                    dayText = (TextViewTheme) this.listDayItem.get((listDayItem.size() - 1) - i).getChildAt(2);
                    dayText.setText(this.context.getResources().getString(R.string.monday));
                    break;
                case Calendar.TUESDAY:
                    dayText = (TextViewTheme) this.listDayItem.get((listDayItem.size() - 1) - i).getChildAt(2);
                    dayText.setText(this.context.getResources().getString(R.string.tuesday));
                    break;
                case Calendar.WEDNESDAY:
                    dayText = (TextViewTheme) this.listDayItem.get((listDayItem.size() - 1) - i).getChildAt(2);
                    dayText.setText(this.context.getResources().getString(R.string.wednesday));
                    break;
                case Calendar.THURSDAY:
                    dayText = (TextViewTheme) this.listDayItem.get((listDayItem.size() - 1) - i).getChildAt(2);
                    dayText.setText(this.context.getResources().getString(R.string.thursday));
                    break;
                case Calendar.FRIDAY:
                    dayText = (TextViewTheme) this.listDayItem.get((listDayItem.size() - 1) - i).getChildAt(2);
                    dayText.setText(this.context.getResources().getString(R.string.friday));
                    break;
                case Calendar.SATURDAY:
                    dayText = (TextViewTheme) this.listDayItem.get((listDayItem.size() - 1) - i).getChildAt(2);
                    dayText.setText(this.context.getResources().getString(R.string.saturday));
                    break;
            }

            // IS_USE_FIT_API chooses the step source: the summed fitness records for the day, or
            // the stored day total.
            if (PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false)) {
                // The query bounds come from setting the hour to 0, and then the hour to 23 with
                // the minute at 59, on the same date.
                dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                long from = dayCalendar.getTimeInMillis();
                dayCalendar.set(Calendar.HOUR_OF_DAY, 23);
                dayCalendar.set(Calendar.MINUTE, 59);
                long to = dayCalendar.getTimeInMillis();

                ArrayList<TimedStepRecord> fitData = DbQueries.loadActivitySteps(this.context, from, to, null);

                daySteps = 0.0f;

                // An empty result leaves the day at 0 steps; otherwise the steps of every record
                // are added.
                if (fitData.size() <= 0) {
                    daySteps = 0;
                } else {
                    for (int k = 0; k < fitData.size(); k++) {
                        daySteps += fitData.get(k).steps;
                    }
                }
            } else {
                daySteps = DbQueries.loadDayStep(this.context, dayCalendar, null).steps;
            }


            // Reaching the goal exactly counts as complete. In that case the ring is hidden with
            // INVISIBLE, which keeps its space in the layout.
            if (daySteps >= goalStep) {
                this.listDayItem.get((this.listDayItem.size() - 1) - i).getChildAt(1).setVisibility(View.VISIBLE);
                (this.listDayItem.get((this.listDayItem.size() - 1) - i).getChildAt(0)).setVisibility(View.INVISIBLE);
            } else {
                // Below the goal, the marker is GONE and the ring shows daySteps against goalStep.
                // maxValue is set before currentValue, and each change posts a redraw for the next
                // animation frame.
                this.listDayItem.get((this.listDayItem.size() - 1) - i).getChildAt(1).setVisibility(View.GONE);
                (this.listDayItem.get((this.listDayItem.size() - 1) - i).getChildAt(0)).setVisibility(View.VISIBLE);

                ((CircleView) this.listDayItem.get((this.listDayItem.size() - 1) - i).getChildAt(0)).maxValue = goalStep;
                ((CircleView) this.listDayItem.get((this.listDayItem.size() - 1) - i).getChildAt(0)).postInvalidateOnAnimation();

                ((CircleView) this.listDayItem.get((this.listDayItem.size() - 1) - i).getChildAt(0)).currentValue = daySteps;
                ((CircleView) this.listDayItem.get((this.listDayItem.size() - 1) - i).getChildAt(0)).postInvalidateOnAnimation();

            }
            i++;
        }
    }

    /**
     * A press shrinks the view to 90% in 10 ms, and a release or cancel springs it back over 400
     * ms on the damped cosine curve. Returning true consumes every touch, so the view's own
     * onTouchEvent, click handling included, does not run.
     */
    private void setTouchAnimate(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DampedCosineInterpolator dampedCosineInterpolator = new DampedCosineInterpolator();

                final int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(10).setInterpolator(new LinearInterpolator());
                        break;

                    case MotionEvent.ACTION_UP:
                        view.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(dampedCosineInterpolator);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(dampedCosineInterpolator);
                        break;
                }

                return true;
            }
        });
    }

    public void setItemSize(ConstraintLayout item) {
        // The width is one tenth of the screen width and the height is 1.8 times that. A 1080 px
        // wide screen gives 108 by 194 px after int truncation.
        int width = AppUtils.getScreenSize(this.context).x / 10;

        // The cast needs the slot's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) item.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width * 1.8f);

        item.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
