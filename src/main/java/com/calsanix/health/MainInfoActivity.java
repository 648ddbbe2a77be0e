package com.calsanix.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;

import java.text.DecimalFormat;

/**
 * Screen with start and stop buttons that send actions to CountStepService. The status label shows
 * only the last button pressed, not whether the service is actually running.
 */
public class MainInfoActivity extends BaseThemeActivity implements View.OnClickListener {
	public Button startButton, stopButton;
	public TextView statusText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_info_ac);
		TextView stepView = (TextView) findViewById(R.id.step_counter_textview);
		statusText = (TextView) findViewById(R.id.step_counter_status);
		startButton = (Button) findViewById(R.id.start_count_step);
		stopButton = (Button) findViewById(R.id.stop_count_step);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		DecimalFormat format = new DecimalFormat("#");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start_count_step:{
				statusText.setText("Started");
				Intent intentStart = new Intent(this, CountStepService.class);
				// The service tells start from stop only by this action string, so it must match
				// what CountStepService checks.
				intentStart.setAction("START_COUNT_SERVICE");
				intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startService(intentStart);
				break;
			}
			case R.id.stop_count_step:{
				statusText.setText("Stoped");
				Intent intentStop = new Intent(this, CountStepService.class);
				intentStop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentStop.setAction("STOP_COUNT_SERVICE");
				startService(intentStop);
				break;
			}


		}
	}
}
