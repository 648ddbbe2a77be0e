/*
 * Runs a map-tracked walk, run or ride and shows its live step count, calories, elapsed time,
 * distance and pace. On a fresh start, onCreate stores the current day step count as a baseline,
 * marks training active in preferences and shows a three-second countdown; on re-entry it restores
 * the stored baseline and pause state instead. While the activity is resumed, TrainingReceiver
 * passes service step and time broadcasts to onStepUpdate, timeTicker redraws the clock from
 * LocationService every second, and MapFragment reports distance through updateInfoAfterTracking.
 * The finish button, or a change of calendar day, clears the stored training flags and hands the
 * totals to DoneMapTraining before this activity closes.
 */
package com.calsanix.health.trainingnew.newtraining;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.music.picker.MusicStatusUpdater;
import app.prefs.PreferenceStore;
import app.storage.DbQueries;
import app.training.summary.CountdownTimer;
import app.training.summary.TimeAnimatorListener;
import app.training.summary.TrainingResetTask;
import app.training2.TrainingState;

import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.StepApp;
import com.calsanix.health.map.LocationService;
import com.calsanix.health.map.MapFragment;
import com.calsanix.health.map.music.MediaListener;
import com.calsanix.health.map.music.MusicControlView;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.TextViewButtonClick;
import com.calsanix.health.theme.TextViewTheme;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TrainingMapAc extends FragmentActivity implements View.OnClickListener, MapFragment.TrainingHost {

	/**
	 * Day step count when the session began, persisted as FLAG_STEP_GOAL so a recreated activity
	 * subtracts the same value from incoming counts.
	 */
	public float baseStep;
	/**
	 * Subtracted from the service time in onStepUpdate; a fresh session sets it to 0.
	 */
	public long baseTime;
	public Context appContext;
	public TrainingState trainingData;
	public StepApp stepApp;
	public TextViewTheme stepValue;
	public TextView kcalText;
	public ImageView modeImage;
	public TextView timeText;
	public TextViewButtonClick finishButton, continueButton;
	public View pauseBg;
	public TextView startText;
	public TextView countDownText, modeText, distanceText;
	public MusicControlView musicControl;

	/**
	 * Read from GOALS_TARGET: a step count when goalBySteps is true, otherwise minutes.
	 */
	public float goalTarget = 0;
	public boolean goalBySteps = true;
	/**
	 * Starts true so step broadcasts are ignored until onResume reads the stored pause flag.
	 */
	public boolean paused = true;

	public PreferenceStore prefs;
	public Handler handler;
	public MapFragment mapFragment;

	/**
	 * Live session totals from onStepUpdate; the saved pair below holds the totals kept at the
	 * last pause.
	 */
	public float stepsSession = 0;
	public float stepsSaved = 0;
	public long timeSession = 0;
	public long timeSaved = 0;

	public TrainingReceiver receiver;
	/**
	 * Cleared by MAP_TRAINING_IN_ACTIVE; the next MAP_TRAINING_ON_ACTIVE restores the map buttons
	 * only while this is false.
	 */
	public boolean mapActive = true;

	public TextViewTheme speedUnit, distanceUnit, speedValue;
	public DecimalFormat decimalFormat;
	public RelativeLayout speedContainer, stepContainer;
	/**
	 * Last pace from computeSpeed, sent to DoneMapTraining as FINISH_SPEED.
	 */
	public float speed = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_map_tracking);
		if (DbQueries.getDbInt(getApplicationContext(), "STEP_THEME", 0) == 0) {
			AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_light));
		} else {
			AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_dark));

		}
		appContext = getApplicationContext();
		handler = new Handler();
		trainingData = new TrainingState();
		trainingData.context = appContext;
		trainingData.app = (StepApp) appContext.getApplicationContext();
		trainingData.preferences = PreferenceStore.getInstance();
		stepApp = (StepApp) appContext.getApplicationContext();
		// Formats whole numbers with a trailing space; onStepUpdate trims that space before
		// parsing the shown count back.
		decimalFormat = new DecimalFormat("# ");
		timeText = findViewById(R.id.goal_top_text_value_time);
		stepValue = findViewById(R.id.step_value);
		kcalText = findViewById(R.id.kcal_value);
		TextViewTheme completeText = findViewById(R.id.complete_value);
		modeImage = findViewById(R.id.mode_image);
		modeText = findViewById(R.id.mode_text);
		
		// TRAINING_TYPE 0 is walking, 1 is running, and any other value is treated as cycling.
		if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 0) {
			modeImage.setImageResource(R.drawable.his_walk);
			modeText.setText(getResources().getString(R.string.goal_walk));
		} else if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 1) {
			modeImage.setImageResource(R.drawable.step_main_btn_new);
			modeText.setText(getResources().getString(R.string.goal_run));
		} else {
			modeImage.setImageResource(R.drawable.his_cycle);
			modeText.setText(getResources().getString(R.string.cycling));
		}
		RelativeLayout modeContainer = findViewById(R.id.mode_con);
		
		
		prefs = PreferenceStore.getInstance();
		goalBySteps = trainingData.preferences.preferences.getBoolean("TYPE_GOALS_COUNT", true);
		goalTarget = trainingData.preferences.preferences.getFloat("GOALS_TARGET", 0);

		// A session already in progress keeps the baseline stored when it started.
		if (trainingData.isTraining(false)) {
			baseStep = DbQueries.getDbFloat(trainingData.context, "FLAG_STEP_GOAL", 0);
			baseTime = DbQueries.getDbLong(trainingData.context, "FLAG_TIME_GOAL", 0);
		}
		speedUnit = findViewById(R.id.speed_unit);
		distanceUnit = findViewById(R.id.distance_unit);
		
		// USER_HEIGHT_UNIT 0 selects miles here; any other value selects kilometres.
		if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0) == 0) {
			speedUnit.setText(getResources().getString(R.string.speed_mile));
			distanceUnit.setText(getResources().getString(R.string.mile));
		} else {
			speedUnit.setText(getResources().getString(R.string.speed_km));
			distanceUnit.setText(getResources().getString(R.string.km));
		}
		stepContainer=findViewById(R.id.step_container);
		speedContainer=findViewById(R.id.speed_container);
		
		// Type 2 shows speed in place of steps, and speedValue is looked up only in that case, so
		// it stays null for the other types.
		if (prefs.preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 2) {
			speedContainer.setVisibility(View.VISIBLE);
			stepContainer.setVisibility(View.GONE);
			speedValue = findViewById(R.id.speed_value);
		} else {
			speedContainer.setVisibility(View.GONE);
			stepContainer.setVisibility(View.VISIBLE);
		}
		mapFragment = ((MapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment));
		// The fragment reports back through host, so this is set before any tracking callback can
		// arrive.
		mapFragment.host = this;
		distanceText = findViewById(R.id.distance_value);
		
		// Shown only when the fragment already holds a nonzero distance; otherwise the layout text
		// is kept.
		if (mapFragment.calculateDistance() != 0) {
			DecimalFormat df = new DecimalFormat("#.##");
			distanceText.setText(df.format(mapFragment.calculateDistance()));
		}
		musicControl = findViewById(R.id.music_control);
		
		finishButton = findViewById(R.id.finish_button);
		finishButton.setOnClickListener(this);
		continueButton = findViewById(R.id.continue_button);
		continueButton.setOnClickListener(this);
		pauseBg = findViewById(R.id.pause_bg);
		
		// Fresh session: the baseline becomes the current day count and is stored so onStepUpdate
		// and later recreations use the same value.
		if (!trainingData.isTraining(false)) {
			baseStep = stepApp.countStepService.dayStepCount;
			baseTime = 0;
			DbQueries.putDbFloat(appContext, "FLAG_STEP_GOAL", baseStep);
			DbQueries.putDbLong(appContext, "FLAG_TIME_GOAL", baseTime);

			// save current day
			Calendar now = Calendar.getInstance();
			// Day of year at the start; onResume and onStepUpdate compare it with today to detect
			// a session that crossed midnight.
			DbQueries.putDbInt(appContext, "TRAINING_DAY", now.get(Calendar.DAY_OF_YEAR));

			// Clears the pause flag before IS_TRAINING is written true.
			resumeTraining();

			prefs.beginEdit();
			prefs.editor.putBoolean(PreferenceStore.PrefKey.IS_TRAINING.name(), true);
			prefs.commit();
			
			// The pause overlay covers the screen while the countdown runs.
			pauseBg.setVisibility(View.VISIBLE);
			
			startText = findViewById(R.id.start_text);
			countDownText = findViewById(R.id.count_down_text);
			CountdownTimer countdown = new CountdownTimer(countDownText, 3);
			// start the countdown: show the first number, then tick once per second
			if ((countdown.fadeAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)).getDuration() == 0) {
				countdown.fadeAnimation.setDuration(1000);
			}
			// Drops any pending ticks so the posts below are the only ones queued.
			countdown.handler.removeCallbacks(countdown.tickRunnable);
			countdown.textView.setText("" + countdown.startCount);
			countdown.textView.setVisibility(View.VISIBLE);
			countdown.remainingCount = countdown.startCount;
			countdown.handler.post(countdown.tickRunnable);
			// With a start count of 3 this posts ticks at 1, 2 and 3 seconds, after the immediate
			// one, four in all.
			for (int i = 1; i <= countdown.startCount; i++) {
				countdown.handler.postDelayed(countdown.tickRunnable, i * 1000);
			}
			countdown.finishListener = new CountDownListener(this);

		} else {
			// A resumed session puts the map tracking in the stored pause state.
			mapFragment.setTrackingPaused(trainingData.preferences.preferences.getBoolean(PreferenceStore.PrefKey.IS_PAUSE_TRAINING.name(), false));
		}
		
		// Text size is a tenth of the screen height less 10 dp, in pixels: on a 2000 px screen
		// where 10 dp is 30 px, it is 170 px.
		int height = (int) (AppUtils.getScreenSize(this).y * 0.1f) - AppUtils.dpToPx(this, 10.0f);
		distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
		if(MainActivityStep.currentTheme == 1) {
			distanceText.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is registered on every resume and unregistered in onPause, so broadcasts
		// arrive only while the activity is in the foreground.
		receiver = new TrainingReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SERVICE_BROADCAST");
		intentFilter.addAction("MAP_TRAINING_IN_ACTIVE");
		intentFilter.addAction("MAP_TRAINING_ON_ACTIVE");
		LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, intentFilter);

		// start the media listener; show the player only when access is granted
		MusicControlView view = musicControl;
		// Without notification listener access only the music button is shown; with access, the
		// controls are refreshed after 1.5 s for the package stored as PACKAGE_MUSIC_DEF.
		view.context.startService(new Intent(view.context, MediaListener.class));
		String pkg = DbQueries.getDbString(view.context, "PACKAGE_MUSIC_DEF", "");
		if (!MediaListener.isNotificationListenerEnabled(view.context)) {
			view.musicButton.setVisibility(View.VISIBLE);
			view.controlContainer.setVisibility(View.INVISIBLE);
		} else {
			new Handler().postDelayed(new MusicStatusUpdater(view, pkg), 1500);
		}
		
		// Defaults to paused when no flag is stored.
		paused = trainingData.preferences.preferences.getBoolean(PreferenceStore.PrefKey.IS_PAUSE_TRAINING.name(), true);
		timeSaved = trainingData.getPauseTime();
		stepsSaved = trainingData.getPausedSteps();
		// Started here and removed in onPause, so only one ticker runs at a time.
		handler.post(timeTicker);

		//init step
		if (!paused) {
			float currentStep;
			try {
				// If the step service cannot be read, 0 is used as the current count.
				currentStep = trainingData.app.countStepService.dayStepCount;
			} catch (Exception e) {
				e.printStackTrace();
				currentStep = 0;
			}
			onStepUpdate(currentStep, 0);
		} else {
			updateKcal(stepsSaved);
		}

		//check new day
		int day = DbQueries.getDbInt(trainingData.context, "TRAINING_DAY", 0);
		// A nonzero stored day that differs from today ends the session with the saved totals if
		// paused or the live ones if running; day of year also catches the change from 365 to 1.
		if (day != 0 && day != Calendar.getInstance().get(Calendar.DAY_OF_YEAR) && trainingData.isTraining(false)) {
			float step;
			long time;
			if (paused) {

				step = stepsSaved;
				time = timeSaved;


			} else {

				step = stepsSession;
				time = timeSession;
			}

			stopTraining(step,time);

		}

try {
	//check internet
	int internetNetworks = 0;
	// Counts networks that report internet capability and warns when there are none; any exception
	// while checking is only logged.
	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	Network[] networks = cm.getAllNetworks();
	if (networks.length > 0) {
		for (Network net : networks) {
			NetworkCapabilities nwc = cm.getNetworkCapabilities(net);
			if (nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) internetNetworks++;
		}
	}

	// if not connect
	if (internetNetworks == 0) {
		Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
	}
} catch (Exception e){
	e.printStackTrace();	
}
		
	}


	/**
	 * Clears the training, time and pause records in separate commits and marks the session
	 * paused, then judges the goal and opens the result screen.
	 */
	public final void stopTraining(float step, long time) {
		trainingData.preferences.beginEdit();
		trainingData.preferences.editor.putBoolean(PreferenceStore.PrefKey.IS_TRAINING.name(), false);
		trainingData.preferences.commit();
		trainingData.preferences.beginEdit();
		trainingData.preferences.editor.putLong(PreferenceStore.PrefKey.TIME_TRAINING.name(), 0);
		trainingData.preferences.commit();
		DbQueries.putDbFloat(trainingData.context, "PAUSE_STEP_TRAINING", 0);
		DbQueries.putDbLong(trainingData.context, "PAUSE_TIME_TRAINING", 0);
		pauseTraining();
//show done
		boolean goalReached = false;

		// With goalBySteps set, the target is compared against steps. Otherwise it is read as
		// minutes and compared against milliseconds, so a target of 30 means 1,800,000 ms.
		if (goalBySteps) {
			if (step >= goalTarget) goalReached = true;
		} else {
			if (time >= goalTarget * 60000f) goalReached = true;
		}
		openDoneActivity(getGoalText(), goalReached, step);
		
	}

	/**
	 * The flag is written to preferences as well, so onResume and a recreated activity see the
	 * same pause state.
	 */
	public final void pauseTraining() {
		paused = true;
		prefs.beginEdit();
		prefs.editor.putBoolean(PreferenceStore.PrefKey.IS_PAUSE_TRAINING.name(), true);
		prefs.commit();
	}

	public final void resumeTraining() {
		paused = false;
		prefs.beginEdit();
		prefs.editor.putBoolean(PreferenceStore.PrefKey.IS_PAUSE_TRAINING.name(), false);
		prefs.commit();
		
	}

	@Override
	public void onBackPressed() {
		// Closes the screen without changing the stored training flags.
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.continue_button:
				finishButton.setVisibility(View.INVISIBLE);
				continueButton.setVisibility(View.INVISIBLE);
				pauseBg.setVisibility(View.INVISIBLE);
				// Hides the pause controls and restarts map tracking.
				mapFragment.setTrackingPaused(false);
				break;
			case R.id.finish_button:
				// Stops the location service first; its notification text is changed only when
				// both the builder and the manager exist.
				LocationService service = mapFragment.locationService;
				service.endMapTraining();
				if (service.notificationBuilder != null && service.notificationManager != null) {
					service.activeStatusText = service.appContext.getResources().getString(R.string.finish);
					service.updateNotification();
				}
				service.stopTracking();
				// Read before the flags are cleared; this is the step total shown on the result
				// screen.
				float step = stepsSession;
				pauseTraining();
				trainingData.preferences.beginEdit();
				trainingData.preferences.editor.putBoolean(PreferenceStore.PrefKey.IS_TRAINING.name(), false);
				trainingData.preferences.commit();
				trainingData.preferences.beginEdit();
				trainingData.preferences.editor.putLong(PreferenceStore.PrefKey.TIME_TRAINING.name(), 0);
				trainingData.preferences.commit();
				DbQueries.putDbFloat(trainingData.context, "PAUSE_STEP_TRAINING", 0);
				DbQueries.putDbLong(trainingData.context, "PAUSE_TIME_TRAINING", 0);
				// Also clears TIME_TRAINING_FLAG, which stopTraining does not reset.
				trainingData.preferences.beginEdit();
				trainingData.preferences.editor.putLong(PreferenceStore.PrefKey.TIME_TRAINING_FLAG.name(), 0);
				trainingData.preferences.commit();
				
				// The finish button always reports the goal as not reached.
				openDoneActivity(getGoalText(), false, step);
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
		// onResume posts the ticker again.
		handler.removeCallbacks(timeTicker);
	}

	@Override
	public void onStepUpdate(float step, long time) {
		try {
			if (!paused) {
				// A count below the baseline, or a zero count and baseline when the stored day is
				// not today, is taken as a reset of the day counter, and the session is ended from
				// the stored old-day totals.
				if (step < baseStep || (step == baseStep && baseStep == 0 && DbQueries.getDbInt(trainingData.context, "TRAINING_DAY", 0) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) {
					float lastStep = DbQueries.getDbFloat(appContext, "TRAINING_OLD_DAY_STEP", 0);
					long lastTime = DbQueries.getDbLong(appContext, "TRAINING_OLD_DAY_TIME", 0);
					// With 8000 old-day steps, a 5000 baseline and 200 paused steps the total is
					// 3200; a negative result sets both totals to 0.
					stepsSession = lastStep - baseStep + trainingData.getPausedSteps();
					timeSession = lastTime - baseTime + trainingData.getPauseTime();

					if (stepsSession < 0) {
						stepsSession = 0;
						timeSession = 0;
					}

					stopTraining(stepsSession, timeSession);

				} else {
					// With a count of 5600, a 5000 baseline and 200 paused steps the session shows
					// 800.
					stepsSession = step - baseStep + trainingData.getPausedSteps();
					timeSession = time - baseTime + trainingData.getPauseTime();
					// Difference between the new total and the number currently shown, parsed back
					// from the trimmed text.
					int stepGap = (int) stepsSession - Integer.parseInt(stepValue.getText().toString().trim());
					if (stepGap >= 2) {
						TextViewTheme textView = stepValue;
						int currentValue = (int) stepsSession;
						int diff = currentValue - Integer.parseInt(textView.getText().toString().trim());

						// Animates from the shown value to the new total at 100 ms per step,
						// capped at 500 ms: 790 to 800 takes 500 ms, 797 to 800 takes 300 ms.
						ValueAnimator animator = ValueAnimator.ofFloat(currentValue > diff ? currentValue - diff : 0, currentValue);
						animator.setDuration(diff * 100 > 500 ? 500 : diff * 100);
						animator.setInterpolator(new LinearInterpolator());
						animator.addUpdateListener(new TimeAnimatorListener(this, textView));
						animator.start();
					} else {
						stepValue.setText(this.decimalFormat.format(stepsSession));
					}

					// Also writes the final count to the step text and updates calories for the
					// training type.
					updateKcal(stepsSession);
				}
			}
		} catch (NullPointerException e) {
			// Missing views or services during an update are logged and the update is skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Calories equal steps when walking and 1.8 times steps when running, so 1000 running steps
	 * show 1800; for cycling only the step text changes.
	 */
	public final void updateKcal(float steps) {

		stepValue.setText(decimalFormat.format(steps));
		if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 0) {

			kcalText.setText(String.valueOf(AppUtils.round(steps)));


		} else if (PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.TRAINING_TYPE.name(), 0) == 1) {

			kcalText.setText(String.valueOf(AppUtils.round(steps * 1.8f)));


		} else {
			return;
		}


	}

	public Runnable timeTicker = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself before drawing, giving one update per second until onPause
			// removes it.
			handler.postDelayed(this, 1000);
			// Reads the location service clock, so 125000 ms shows as 02:05 and minutes are not
			// wrapped into hours.
			int seconds = (int) (LocationService.elapsedMillis / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;
			timeText.setText(String.format("%02d:%02d ", minutes, seconds));
		}
	};

	public class TrainingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// SERVICE_BROADCAST carries the day step count and time, each 0 when the extra is
				// missing.
				if (intent.getAction().equalsIgnoreCase("SERVICE_BROADCAST")) {
					
					float step = intent.getFloatExtra("SERVICE_STEP_BR", 0);
					long time = intent.getLongExtra("SERVICE_TIME_BR", 0);
					onStepUpdate(step, time);
				} else if (intent.getAction().equalsIgnoreCase("MAP_TRAINING_IN_ACTIVE")) {
					mapActive = false;
					// When the map reports inactive tracking, the start button and lock view
					// appear, the stop button hides and the phone vibrates.
					mapFragment.startButton.setVisibility(View.VISIBLE);
					mapFragment.stopButton.setVisibility(View.INVISIBLE);
					mapFragment.lockMapView.setVisibility(View.VISIBLE);
					vibrate();
				} else if (intent.getAction().equalsIgnoreCase("MAP_TRAINING_ON_ACTIVE")) {
					if (!mapActive) {
						mapActive = true;
						// Buttons are restored only if the map is not locked.
						if (!mapFragment.mapLocked) {
							mapFragment.startButton.setVisibility(View.INVISIBLE);
							mapFragment.stopButton.setVisibility(View.VISIBLE);
							mapFragment.lockMapView.setVisibility(View.INVISIBLE);
						}
					}
				}
			} catch (NullPointerException e) {
				// An intent without an action, or missing map views, is logged and ignored.
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Called by MapFragment with the path length in metres each time the track grows. The distance
	 * is shown in the unit of distanceUnit, and the pace (minutes per unit, see speedUnit) is
	 * computed from it once there is a distance to divide by.
	 */
	public void updateInfoAfterTracking(float distance) {
		// Unit 1 divides metres by 1000; anything else converts to miles, so 5000 m shows as 5 km
		// or 3.11 mi.
		float unitDistance = PreferenceStore.getInstance().preferences.getInt(PreferenceStore.PrefKey.USER_HEIGHT_UNIT.name(), 0) == 1 ? distance / 1000 : distance * 0.00062137f;
		distanceText.setText(new DecimalFormat("#.##").format(unitDistance));
		// Returns before computing pace so there is no division by a zero distance.
		if (unitDistance == 0) return;
		String speedText = computeSpeed(unitDistance, new DecimalFormat("#.##"));
		// speedValue exists only for cycling; the speed field is kept for every type.
		if (speedValue != null) speedValue.setText(speedText);
	}

	public final String computeSpeed(float distance, DecimalFormat df) {

		// Elapsed minutes divided by distance: 30 minutes over 5 units gives 6; results below 0.1
		// are shown as 0.
		speed = (LocationService.elapsedMillis / 1000f / 60f) * (1 / distance);
		if (speed < 0.1f) {
			speed = 0;
		}
		return df.format(speed);
	}

	public final String getGoalText() {
		String text;
		if (goalBySteps) {
			// The goal is truncated to an integer, so a 30-minute target reads as the goals label,
			// ": 30" and the minute label.
			text = getResources().getString(R.string.goals_text) + ": " + (int) goalTarget;
		} else {
			text = getResources().getString(R.string.goals_text) + ": " + (int) goalTarget + " " + getResources().getString(R.string.min);
		}
		return text;
	}
	public final void openDoneActivity(String goal, boolean isSuccess, float step) {
		Intent intent = new Intent(appContext, DoneMapTraining.class);
		// NEW_TASK is needed because the intent is started from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("FINISH_STATE", isSuccess);
		intent.putExtra("FINISH_STEP", step);
		intent.putExtra("FINISH_GOALS_SET", goal);
		intent.putExtra("FINISH_SPEED", speed);
		// The percentage is always sent as an int 0.
		intent.putExtra("PERCENT_COMPLETE", 0);
		startActivity(intent);
		finish();
	}
	public final void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Vibrates for 500 ms, using VibrationEffect on Android 8.0 and later.
			vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			vibrator.vibrate(500);
		}
	}

	/**
	 * Finish listener of the start countdown: shows the start text, then a second later
	 * TrainingResetTask starts the tracking.
	 */
	public static class CountDownListener implements CountdownTimer.CountdownListener {
		/**
		 * Held so onCountDownFinished can reach the activity's views from a static class.
		 */
		public final TrainingMapAc activity;

		public CountDownListener(TrainingMapAc activity) {
			this.activity = activity;
		}

		@Override
		public void onCountDownFinished(View view) {
			activity.findViewById(R.id.start_text).animate().alpha(1.0F);
			new Handler().postDelayed(new TrainingResetTask(this), 1000L);
		}
	}
}
