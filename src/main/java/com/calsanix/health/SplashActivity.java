/*
 * Launch screen that schedules background work, sets up the ads SDK's test devices and then routes
 * the user. onCreate replaces queued WorkManager work with one hourly MyWorker request and wires
 * four source buttons. onResume makes sure the activity-recognition permission is held on Android
 * 10 and later. Once it is held, launchAfterDelay starts CountStepService if needed, fades in the
 * titles and after three seconds opens the first-use login or the main screen. The skip button
 * also clears the first-use flag.
 */
package com.calsanix.health;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.common.internal.Preconditions;
import app.prefs.PreferenceStore;

import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.datasource.googlefit.GetGoogleFitData;
import com.calsanix.health.firsttimeuse.FistLoginScreen;
import com.calsanix.health.scheduler.MyWorker;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.userinfor.InputUserInforActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity implements View.OnClickListener {
	public StepApp app;
	public TextView skipButton;
	public TextView googleFitButton;
	public TextView samsungHealthButton;
	public TextView newUserButton;
	public TextView titleText;
	public TextView subTitleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * work manager
		 */
		WorkManager workManager = WorkManager.getInstance(getApplicationContext());
		// Cancelling before enqueueing keeps repeated launches from stacking several hourly
		// requests; cancelAllWork covers all of the app's WorkManager work, so any other queued
		// job is dropped too.
		workManager.cancelAllWork();

		PeriodicWorkRequest saveRequest =
				new PeriodicWorkRequest.Builder(MyWorker.class, 1, TimeUnit.HOURS)
						.build();

		WorkManager.getInstance(getApplicationContext()).enqueue(saveRequest);

		List<String> testDeviceIds = Arrays.asList("D0A97C5164CB55D5DB350C2C71F36C91", "AE7F4BDCF7D911C7E2923F9F2AC2484B", "5DC4578BEA97CD5D96C4F2141B8EEA8F");
		ArrayList<String> deviceIdList = new ArrayList<>();
		deviceIdList.clear();
		if (testDeviceIds != null) {
			deviceIdList.addAll(testDeviceIds);
		}
		// Only the test device list is set here; the other request settings are left
		// unspecified.
		RequestConfiguration configuration =
				new RequestConfiguration.Builder().setTestDeviceIds(deviceIdList).build();
		Preconditions.checkArgument(true, "Null passed to setRequestConfiguration.");
		// The ads settings store the configuration under their lock, so a concurrent reader
		// sees the whole object.
		MobileAds.setRequestConfiguration(configuration);

		RequestConfiguration storedConfiguration =
				MobileAds.getRequestConfiguration();

		// Reads the configuration back from the ads SDK and logs its first test id; get(0) throws
		// IndexOutOfBoundsException if that list is empty.
		List<String> storedTestDeviceIds = new ArrayList<String>(storedConfiguration.getTestDeviceIds());
		Log.d("slc_test_device", "a1 = " + storedTestDeviceIds.get(0));


		// FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen decorations, so the splash
		// can draw behind the status and navigation bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.splash_activity);

		// The cast requires the manifest's application class to be StepApp; the field gives
		// launchAfterDelay access to its service reference.
		app = (StepApp) getApplicationContext();
		skipButton = findViewById(R.id.skip_btn);
		googleFitButton = findViewById(R.id.googlefit_data);
		samsungHealthButton = findViewById(R.id.samsung_health_data);
		newUserButton = findViewById(R.id.new_user_data);

		skipButton.setOnClickListener(this);
		googleFitButton.setOnClickListener(this);
		samsungHealthButton.setOnClickListener(this);
		newUserButton.setOnClickListener(this);
	}

	/**
	 * Starts the step service, animates the titles and posts the next screen after delayTime
	 * milliseconds. With the 3000 passed by both callers, the title fades in over 0–2000 ms and
	 * the subtitle over 700–2700 ms. Navigation fires at 3000, after both finish. With 0 the fades
	 * are skipped and navigation runs on the next message-loop turn.
	 */
	public final void launchAfterDelay(int delayTime){

		// The service is started only while the application holds no reference to it. A plain
		// startService can throw on Android 8 and later when background starts are not allowed.
		// The catch then uses startForegroundService there, but only if the stored counter flag is
		// on, which defaults to true.
		if (app.countStepService == null) {
			try {
				Intent intentStart = new Intent(SplashActivity.this, CountStepService.class);
				intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(intentStart);
			}catch (Exception e){
				if (PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
					Intent intentStart = new Intent(SplashActivity.this, CountStepService.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						startForegroundService(intentStart);
					} else {
						startService(intentStart);
					}
				}
			}

		}

		if (delayTime != 0){
			titleText = findViewById(R.id.title);
			titleText.animate().alpha(1).setDuration(2000);

			subTitleText = findViewById(R.id.sub_title);
			subTitleText.animate().alpha(1).setDuration(2000).setStartDelay(700);
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// FIRST_USE defaults to true, so a fresh install goes to the Google Fit login,
				// which leads on to the first-use input screen.
				boolean isFirstUse = PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), true);
				Intent intent;
				if (isFirstUse) {
					intent = new Intent(getApplicationContext(), FistLoginScreen.class);
				} else {
					intent = new Intent(getApplicationContext(), MainActivityStep.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}, delayTime);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			// On first use the flag is cleared before leaving, so later skips and launches go to
			// the main screen; the input screen gets the FIST_USE action.
			case R.id.skip_btn: {

				boolean isFirstUse = PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), true);
				if (isFirstUse) {
					PreferenceStore store = PreferenceStore.getInstance();
					store.beginEdit();
					store.editor.putBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), false);
					store.commit();
					intent = new Intent(this, InputUserInforActivity.class);
					intent.setAction("FIST_USE");
				} else {
					intent = new Intent(this, MainActivityStep.class);
				}
				break;
			}
			case R.id.googlefit_data: {
				intent = new Intent(this, GetGoogleFitData.class);
				break;
			}
			case R.id.samsung_health_data: {

				break;
			}
			case R.id.new_user_data: {
				intent = new Intent(this, MainActivityStep.class);
				break;
			}
			default:
				break;
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private static final int MY_PERMISSIONS_REQUEST_ACTIVITY_RECOGNITION = 1111;

	@Override
	public void onResume() {
		super.onResume();

		// From Android 10, ACTIVITY_RECOGNITION is a runtime permission needed for step sensors;
		// while it is missing, it is requested and the launch is left to
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			//Lv 29
			int activityRecognitionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACTIVITY_RECOGNITION);
			ArrayList<String> permissionList = new ArrayList<>();
			if (activityRecognitionState != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(android.Manifest.permission.ACTIVITY_RECOGNITION);
			}
			boolean permissionsGranted = true;
			if (!permissionList.isEmpty()) {
				String[] missingPermissions = new String[permissionList.size()];
				missingPermissions = permissionList.toArray(missingPermissions);
				ActivityCompat.requestPermissions(this, missingPermissions, MY_PERMISSIONS_REQUEST_ACTIVITY_RECOGNITION);
				permissionsGranted = false;
			}
			if (!permissionsGranted) return;
		}
		launchAfterDelay(3000);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finishAffinity closes this activity and those below it in the task with the same
		// affinity, so back from the splash leaves the app.
		finishAffinity();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		if (MY_PERMISSIONS_REQUEST_ACTIVITY_RECOGNITION == requestCode) {
			try {
				// grantResults can be empty when the request is interrupted; the index exception
				// is caught and printed, so neither launch nor finish happens. A denial closes the
				// splash.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					launchAfterDelay(3000);
				}else {
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
