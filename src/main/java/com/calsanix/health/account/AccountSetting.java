/*
 * Settings screen that switches Google Fit on or off as the step data source and offers sign-out.
 * The IS_USE_FIT_API preference and the useFitApi field are written together, and the on/off label
 * follows them. Turning on creates a FitManager. onActivityResult handles its sign-in and
 * permission request codes, either storing the flag and starting tracking or reverting to off.
 * Turning off tells CountStepService through its change-source action and raises the main-view
 * refresh flag. The sign-out row asks for confirmation first.
 */
package com.calsanix.health.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.material.util.AppUtils;
import app.fit.AccountDismissListener;
import app.fit.FitDisableListener;
import app.fit.FitManager;
import app.prefs.PreferenceStore;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.calsanix.health.R;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.customview.TopBarFragment;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

public class AccountSetting extends BaseThemeActivity implements View.OnClickListener, TopBarFragment.BackClickListener, FitManager.FitCallback {
	public FitManager fitSession;
	public TopBarFragment topBar;
	public RelativeLayout enableConLayout;
	public RelativeLayout logOutLayout;
	public PreferenceStore prefs;
	public TextView onOffText;
	/**
	 * Mirrors the stored IS_USE_FIT_API value; every write to that preference in this class also
	 * sets this field, so onClick can branch on it.
	 */
	public boolean useFitApi = false;

	/**
	 * Equals the cancelled result code, 0.
	 */
	public static final int UNSET_VALUE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting);
		topBar = findViewById(R.id.top_bar);
		topBar.setListenerBackClick(this);
		prefs = PreferenceStore.getInstance();
		enableConLayout = findViewById(R.id.enable_con);
		logOutLayout = findViewById(R.id.log_out_con);
		enableConLayout.setOnClickListener(this);
		logOutLayout.setOnClickListener(this);
		onOffText = findViewById(R.id.on_off);

		useFitApi = prefs.preferences.getBoolean("IS_USE_FIT_API", false);
		onOffText.setText(useFitApi ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
		// The sign-out row is shown only when Google Sign-In has a last signed-in account.
		if (GoogleSignIn.getLastSignedInAccount(this) != null) {
			logOutLayout.setVisibility(View.VISIBLE);
		}else {
			logOutLayout.setVisibility(View.GONE);
		}

		RelativeLayout container = findViewById(R.id.container);
		// Theme value 1 gets the dark background and tinted text and icon.
		if (MainActivityStep.currentTheme == 1) {
			container.setBackgroundResource(R.drawable.bg_dark);
			onOffText.setTextColor(getResources().getColor(R.color.dark_sub_color));
			((ImageView) findViewById(R.id.log_out_icon)).setColorFilter(getResources().getColor(R.color.dark_sub_color));
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onFitStatusUpdated() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Cancel turns the source off and hides sign-out. Approval starts tracking on
			// fitSession, which this class assigns only in the enable tap, then stores the flag as
			// on.
			case FitManager.REQUEST_FIT_PERMISSIONS:
				switch (resultCode) {
					case RESULT_CANCELED:
						Log.e("GoogleFit", "RESULT_CANCELED");
						useFitApi = false;
						prefs.beginEdit();
						prefs.editor.putBoolean("IS_USE_FIT_API", false);
						prefs.commit();
						logOutLayout.setVisibility(View.GONE);
						onOffText.setText(getResources().getString(R.string.off));
						break;
					case RESULT_OK:
						fitSession.startStepTracking();
						useFitApi = true;
						prefs.beginEdit();
						prefs.editor.putBoolean("IS_USE_FIT_API", true);
						prefs.commit();
						onOffText.setText(getResources().getString(R.string.on));
						break;
				}
				break;
			case FitManager.REQUEST_SIGN_IN:
				switch (resultCode) {
					// The flag and label turn on first; getResult throws ApiException for a failed
					// sign-in, which is swallowed, so onSignedIn is then not called.
					case RESULT_OK:
						try {
							useFitApi = true;
							prefs.beginEdit();
							prefs.editor.putBoolean("IS_USE_FIT_API", true);
							prefs.commit();
							onOffText.setText(getResources().getString(R.string.on));
							Log.e("GoogleFit", "GG_SIGN_IN");
							GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
							fitSession.onSignedIn(account, true);
						} catch (ApiException e) {
						}
						break;
					case RESULT_CANCELED:
						useFitApi = false;
						prefs.beginEdit();
						prefs.editor.putBoolean("IS_USE_FIT_API", false);
						prefs.commit();
						logOutLayout.setVisibility(View.GONE);
						onOffText.setText(getResources().getString(R.string.off));
						Log.e("GoogleFit", "GG_SIGN_IN RESULT_CANCELED");
						// The failure toast appears only when the device is online, so an offline
						// cancel is silent.
						if (AppUtils.isInternetAvailable(this)) {
							Toast.makeText(this, getResources().getString(R.string.connect_google_fail), Toast.LENGTH_LONG).show();
						}
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.enable_con: {
				if (useFitApi) {
					useFitApi = false;
					prefs.beginEdit();
					prefs.editor.putBoolean("IS_USE_FIT_API", false);
					prefs.commit();
					onOffText.setText(getResources().getString(R.string.off));
					intent = new Intent(this, CountStepService.class);
					intent.setAction("ACTION_CHANGE_SOURCE_DATA");
					intent.putExtra("IS_USE_FIT_API", false);

					startService(intent);

					// store is the same singleton as prefs; the refresh flag is committed after
					// the service intent has been sent.
					PreferenceStore store = PreferenceStore.getInstance();
					store.beginEdit();
					store.editor.putBoolean("NEED_REFESH_DATA_MAIN_VIEW", true);
					store.commit();

				}else {
					// With no connection the tap changes nothing. Otherwise the label shows on at
					// once, before any result arrives. The cancel paths in onActivityResult set it
					// back to off, and the stored flag stays false until a sign-in or permission
					// succeeds.
					if (AppUtils.isInternetAvailable(this)) {
						onOffText.setText(getResources().getString(R.string.on));
						fitSession = new FitManager(this, null, this);
					}
				}
				break;
			}
			case R.id.log_out_con:
				// Nothing changes until OK, which runs FitDisableListener with this activity;
				// cancel uses the shared AccountDismissListener instance.
				final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
				builder.setMessage("Google Fit will be disable. Do you want to log out?");
				builder.setNegativeButton(getResources().getString(R.string.cancel), AccountDismissListener.INSTANCE);
				builder.setPositiveButton(android.R.string.ok, new FitDisableListener(this));
				builder.show();
				break;
		}
	}
}
