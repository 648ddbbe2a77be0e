/*
 * Screen with start and stop buttons that switch step counting on or off. Each tap shows a status
 * text and stores the enabled flag in the shared preference store. It then sends CountStepService
 * the toggle action with the same boolean as an extra. The flag is committed before the service is
 * started, so the stored value and the intent agree when the intent goes out.
 */
package com.calsanix.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.prefs.PreferenceStore;

import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;

public class MainInfoActivity extends BaseThemeActivity implements View.OnClickListener {
	public Button startButton, stopButton;
	public TextView statusText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_info_ac);
		statusText = findViewById(R.id.step_counter_status);
		startButton = findViewById(R.id.start_count_step);
		stopButton = findViewById(R.id.stop_count_step);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Writes IS_COUNTER_STEP_ENABLE through the store's editor, with the put placed between
	 * beginEdit and commit.
	 */
	public final void setCounterEnabled(boolean enabled) {
		PreferenceStore store = PreferenceStore.getInstance();
		store.beginEdit();
		store.editor.putBoolean("IS_COUNTER_STEP_ENABLE", enabled);
		store.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start_count_step:{
				statusText.setText("Started");
				setCounterEnabled(true);
				Intent intentStart = new Intent(this, CountStepService.class);
				// CountStepService turns counting on or off by this action, its extra and the stored
				// flag, as the pause buttons of the step screens send them.
				intentStart.setAction("TURN_ON_OFF_STEP_COUNTER");
				intentStart.putExtra("IS_COUNTER_STEP_ENABLE", true);
				intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(intentStart);
				break;
			}
			// Mirror of the start case with false in both the flag and the extra; only the order
			// of addFlags and setAction differs, which has no effect on the intent.
			case R.id.stop_count_step:{
				statusText.setText("Stoped");
				setCounterEnabled(false);
				Intent intentStop = new Intent(this, CountStepService.class);
				intentStop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentStop.setAction("TURN_ON_OFF_STEP_COUNTER");
				intentStop.putExtra("IS_COUNTER_STEP_ENABLE", false);
				startService(intentStop);
				break;
			}


		}
	}
}
