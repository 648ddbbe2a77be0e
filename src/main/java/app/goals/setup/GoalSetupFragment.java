/*
 * Lets the user pick a training mode (walk, run or cycling), a practice mode from a spinner and a
 * goal value, then starts a training session. Taps on the mode images and the start button go
 * through onClick, the plus and minus buttons go through onTouch, and the spinner goes through
 * onItemSelected. These handlers share the fields selectedMode, specialMode and goalValue. Holding
 * plus or minus repeats steps through two Runnables posted on one Handler. The start button saves
 * the fields to PreferenceStore and opens the training map only when GPS is on and location
 * permission is held. onCreateView must run first, because it binds every view, the Handler and
 * the formats the other methods use.
 */
package app.goals.setup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.ads.NativeAds;
import app.prefs.PreferenceStore;
import app.setup.RequestLoginDialog;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.ImageViewClickAimate;
import com.calsanix.health.theme.TextViewButtonClick;
import com.calsanix.health.trainingnew.newtraining.TrainingMapAc;

import java.text.DecimalFormat;

public class GoalSetupFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    public View rootView;
    public ImageViewClickAimate walkImg;
    public TextView walkModeText;
    public TextView runModeText;
    public TextView cyclingModeText;
    public ImageViewClickAimate runImg;
    public ImageViewClickAimate cyclingImg;
    public TextView stepGoalText, timeGoalText;
    /**
     * Picks the format in formatGoal (true gives one optional decimal, false a whole number) and
     * is saved as TYPE_GOALS_COUNT on start.
     */
    public boolean isStepGoal = true;
    /**
     * 0 is walk, 1 is run and 2 is cycling, set by the image taps in onClick and saved as
     * TRAINING_TYPE.
     */
    public int selectedMode = 0;
    public ImageView plusButton, minusButton;
    public TextViewButtonClick startGoalBtn;
    public TextView goalTypeText;
    public TextView setGoalText;
    public Handler handler;
    /**
     * Shown in setGoalText and saved as GOALS_TARGET. It starts at 5.5 to match the text set in
     * onCreateView and moves only by goalStep, so with 0.5 steps it stays on exact multiples of
     * 0.5.
     */
    public float goalValue = 5.5f;
    public float goalStep = 0.5f;
    /**
     * 1 for the special mode and 0 for basic practice; onItemSelected sets it and the start button
     * saves it as TRAINING_MODE.
     */
    public int specialMode = 0;
    public DecimalFormat decimalFormat, wholeNumberFormat;
    /**
     * Read from USER_HEIGHT_UNIT. 0 selects the mile labels and any other value selects the km
     * labels.
     */
    public int goalUnit;
    public RelativeLayout goalsContainer;
    public RelativeLayout setGoalContainer;
    public View clickModeControl;
    public Spinner modeSpinner;

    /**
     * Repeats the plus step while the button is held. It reposts itself 100 ms ahead before
     * stepping, so after the 800 ms delay from ACTION_DOWN the goal grows by 0.5 ten times a
     * second until onTouch removes it.
     */
    public Runnable incrementRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                handler.postDelayed(this, 100);
                goalValue += goalStep;
                setGoalText.setText(formatGoal(goalValue));
            } catch (Exception e) {
                e.getLocalizedMessage();
            }

        }
    };
    /**
     * Repeats the minus step while held, but only while a step would leave the goal above zero. At
     * 0.5 with a 0.5 step, 0.5 - 0.5 = 0 is not above 0, so it redraws the value, removes itself,
     * and the goal stays at 0.5.
     */
    public Runnable decrementRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (goalValue - goalStep > 0) {
                    handler.postDelayed(this, 100);
                    goalValue -= goalStep;
                    setGoalText.setText(formatGoal(goalValue));
                } else {
                    setGoalText.setText(formatGoal(goalValue));
                    handler.removeCallbacks(this);
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each mode image makes its own image and label fully opaque and the other two half
            // transparent. The guard skips the work when the tapped mode is already selected.
            case R.id.walk_img:
                if (selectedMode != 0) {
                    walkImg.setAlpha(1f);
                    walkModeText.setAlpha(1f);

                    runImg.setAlpha(0.5f);
                    runModeText.setAlpha(0.5f);

                    cyclingImg.setAlpha(0.5f);
                    cyclingModeText.setAlpha(0.5f);
                    selectedMode = 0;
                }
                break;
            case R.id.run_img:
                if (selectedMode != 1) {
                    runImg.setAlpha(1f);
                    runModeText.setAlpha(1f);

                    walkImg.setAlpha(0.5f);
                    walkModeText.setAlpha(0.5f);

                    cyclingImg.setAlpha(0.5f);
                    cyclingModeText.setAlpha(0.5f);
                    selectedMode = 1;
                }
                break;
            case R.id.cycling_img:
                if (selectedMode != 2) {
                    cyclingImg.setAlpha(1f);
                    cyclingModeText.setAlpha(1f);

                    walkImg.setAlpha(0.5f);
                    walkModeText.setAlpha(0.5f);

                    runImg.setAlpha(0.5f);
                    runModeText.setAlpha(0.5f);
                    selectedMode = 2;
                }
                break;
            case R.id.start_goal_btn:
                // Each setting is written in its own beginEdit/commit pair. All five are saved
                // before the GPS and permission checks, so they persist even when the training
                // screen does not open.
                PreferenceStore store = PreferenceStore.getInstance();
                store.beginEdit();
                store.editor.putInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), selectedMode);
                store.commit();
                store = PreferenceStore.getInstance();
                store.beginEdit();
                // The start time in epoch milliseconds is taken at the tap, not when the training
                // screen appears.
                store.editor.putLong(PreferenceStore.PrefKey.TIME_START_TRAINING.name(), System.currentTimeMillis());
                store.commit();
                store = PreferenceStore.getInstance();
                store.beginEdit();
                store.editor.putInt(PreferenceStore.PrefKey.TRAINING_MODE.name(), specialMode);
                store.commit();
                store = PreferenceStore.getInstance();
                store.beginEdit();
                store.editor.putBoolean("TYPE_GOALS_COUNT", isStepGoal);
                store.commit();
                store = PreferenceStore.getInstance();
                store.beginEdit();
                store.editor.putFloat("GOALS_TARGET", goalValue);
                store.commit();

                // There are three outcomes: GPS on with permission launches the map, GPS on
                // without permission asks for it, and GPS off shows a dialog offering the location
                // settings.
                if (isGpsEnabled()) {
                    if (hasLocationPermission()) {
                        Intent intent = new Intent(getContext(), TrainingMapAc.class);
                        // NO_HISTORY keeps the map activity out of the back stack once the user
                        // leaves it, and CLEAR_TOP drops activities above an existing instance of
                        // it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);

                        ((MainActivityStep) getActivity()).bottomNavigator.refresh();

                    } else {
                        // Because the activity is passed, the result for request code 1234 is
                        // delivered to the activity rather than to this fragment.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1234);
                    }
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    String message = getContext().getResources().getString(R.string.gps_request_enable);
                    // The dialog cannot be cancelled by tapping outside, so the user must choose:
                    // Yes opens the system location settings and No cancels the dialog.
                    alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Yes", new LocationSettingsClickListener(this));
                    alertDialogBuilder.setNegativeButton("No", new CancelClickListener(this)).create().show();

                }

                break;
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.goal_setup_activity, container, false);
        walkImg = rootView.findViewById(R.id.walk_img);
        walkModeText = rootView.findViewById(R.id.walk_mode_text);
        runModeText = rootView.findViewById(R.id.run_mode_text);
        cyclingModeText = rootView.findViewById(R.id.cycling_mode_text);
        runImg = rootView.findViewById(R.id.run_img);
        cyclingImg = rootView.findViewById(R.id.cycling_img);
        stepGoalText = rootView.findViewById(R.id.step_goal);

        timeGoalText = rootView.findViewById(R.id.time_goal);
        plusButton = rootView.findViewById(R.id.sum_btn);
        minusButton = rootView.findViewById(R.id.sub_btn);
        startGoalBtn = rootView.findViewById(R.id.start_goal_btn);
        goalTypeText = rootView.findViewById(R.id.goal_type);
        setGoalText = rootView.findViewById(R.id.set_goal_text);
        // Matches the 5.5 that goalValue starts with, before any step is taken.
        setGoalText.setText(String.valueOf(5.5f));
        walkImg.setOnClickListener(this);
        runImg.setOnClickListener(this);
        cyclingImg.setOnClickListener(this);
        stepGoalText.setOnClickListener(this);
        timeGoalText.setOnClickListener(this);
        // Plus and minus use touch events rather than clicks so that a held press can repeat.
        plusButton.setOnTouchListener(this);
        minusButton.setOnTouchListener(this);
        startGoalBtn.setOnClickListener(this);

        goalUnit = PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0);
        if (goalUnit == 0) {
            stepGoalText.setText(getResources().getString(R.string.mileM));
            goalTypeText.setText(getResources().getString(R.string.mile));
        } else {
            stepGoalText.setText(getResources().getString(R.string.km2));
            goalTypeText.setText(getResources().getString(R.string.km));
        }

        // Created on the thread running onCreateView, which is the main thread, so the posted
        // runnables can update the views.
        handler = new Handler();
        // '#' gives whole numbers and '#.#' gives one optional decimal, so '#.#' prints 6.0 as 6
        // and 5.5 as 5.5.
        wholeNumberFormat = new DecimalFormat("#");
        decimalFormat = new DecimalFormat("#.#");

        goalsContainer = rootView.findViewById(R.id.goals_set_container);
        setGoalContainer = rootView.findViewById(R.id.set_goal_container);
        clickModeControl = rootView.findViewById(R.id.click_mode_control);

        modeSpinner = rootView.findViewById(R.id.mode_spin);
        // Index 0 is basic practice and index 1 is the special mode; onItemSelected matches by
        // this text, not by position.
        String[] mode = {getContext().getResources().getString(R.string.basic_practice), getContext().getResources().getString(R.string.special_mode)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, mode);
        modeSpinner.setAdapter(adapter);
        // A Spinner reports its first selection once it is laid out, so basic practice is applied
        // at start and the goal containers dim to 0.3.
        modeSpinner.setOnItemSelectedListener(this);
        TemplateView templateView = rootView.findViewById(R.id.my_template);
        new NativeAds(getContext(), templateView);
        // The dialog only informs the user; it asks for neither permission nor GPS itself.
        if (!isGpsEnabled() || !hasLocationPermission()) {
            // Explain why location access is needed
            Context context = getContext();
            RequestLoginDialog locationView = new RequestLoginDialog(context);
            locationView.setDescription(context.getResources().getString(R.string.location_des));
            new AlertDialog.Builder(context, R.style.DialogTheme).setView(locationView).setPositiveButton(android.R.string.ok, DismissClickListener.INSTANCE).create().show();
        }
        return rootView;
    }

    /**
     * Clamps values at or below zero to 0, then formats them. With isStepGoal, 5.5 gives "5.5";
     * otherwise the whole-number format rounds half-even, so both 5.5 and 6.5 give "6".
     */
    public final String formatGoal(float goalValue) {
        if (goalValue <= 0) {
            goalValue = 0;
        }
        return isStepGoal ? decimalFormat.format(goalValue) : wholeNumberFormat.format(goalValue);
    }

    /**
     * Reports true when no LocationManager is available, so a missing service does not block
     * starting; otherwise it follows the GPS provider state.
     */
    public final boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager == null || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Before API level M permissions are granted at install, so the result is true; from M on,
     * either fine or coarse location is enough.
     */
    public final boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.
                    PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Compares the chosen entry's text case-insensitively with the two resource strings.
        // Special mode shows both goal containers fully over 500 ms and hides clickModeControl;
        // basic practice dims them to 0.3 and shows it again.
        if (modeSpinner.getItemAtPosition(position).toString().equalsIgnoreCase(getContext().getResources().getString(R.string.special_mode))) {
            specialMode = 1;
            goalsContainer.animate().alpha(1f).setDuration(500);
            setGoalContainer.animate().alpha(1f).setDuration(500);
            clickModeControl.setVisibility(View.GONE);
        } else if (modeSpinner.getItemAtPosition(position).toString().equalsIgnoreCase(getContext().getResources().getString(R.string.basic_practice))) {
            specialMode = 0;
            goalsContainer.animate().alpha(0.3f).setDuration(500);
            setGoalContainer.animate().alpha(0.3f).setDuration(500);
            clickModeControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing changes when the selection clears, so specialMode keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Only forwards to the superclass; no field or view is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Consumes every touch on the plus and minus buttons by returning true. ACTION_DOWN cancels
     * any pending repeat and schedules a new one 800 ms later. ACTION_UP applies one step and then
     * cancels the repeat, and any MOVE or CANCEL event cancels it too, so a drifting finger stops
     * repeating. A tap shorter than 800 ms steps once, for example from 5.5 to 6.0.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.sum_btn:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeCallbacks(incrementRunnable);
                        handler.postDelayed(incrementRunnable, 800);
                        return true;
                    case MotionEvent.ACTION_UP:
                        goalValue = goalValue + goalStep;
                        setGoalText.setText(formatGoal(goalValue));
                        // falls through to stop the repeating increment
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(incrementRunnable);
                        return true;
                }
                return true;
            case R.id.sub_btn:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeCallbacks(decrementRunnable);
                        handler.postDelayed(decrementRunnable, 800);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Uses the same floor as decrementRunnable: the goal never steps to zero
                        // or below, so a tap at 0.5 just redraws 0.5.
                        if (goalValue - goalStep > 0) {
                            goalValue -= goalStep;
                            setGoalText.setText(formatGoal(goalValue));
                        } else {
                            setGoalText.setText(formatGoal(goalValue));
                        }
                        // falls through to stop the repeating decrement
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(decrementRunnable);
                        return true;
                }
                return true;
        }
        // Touches on any other view are consumed as well.
        return true;
    }
}
