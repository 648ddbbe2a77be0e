/*
 * Offers a choice on first run between connecting Google Fit and skipping ahead. Skip opens the
 * profile input screen directly. Releasing the Google button creates a FitManager with this
 * activity as its callback. Results for the sign-in and permission request codes arrive in
 * onActivityResult and are passed on to that manager. When the manager reports a status update,
 * onFitStatusUpdated opens the same profile screen. The stored STEP_THEME value picks a light or
 * dark theme and status bar colour.
 */
package com.calsanix.health.firsttimeuse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.fit.FitManager;
import app.storage.DbQueries;
import app.anim.DampedCosineInterpolator;
import app.ui.material.util.AppUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.calsanix.health.R;

public class FistLoginScreen extends Activity implements FitManager.FitCallback, View.OnTouchListener {
    /**
     * Set only in onTouch when the Google button is released, and replaced by a new instance on
     * each release.
     */
    public FitManager googleFitClient;
    public TextView skipButton;
    public RelativeLayout googleButtonContainer;

    @Override
    public void onFitStatusUpdated() {
        // Opens the profile input screen without calling finish on this activity.
        Intent intent = new Intent(getApplicationContext(), FistInputInfomation.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets the window lay out past the screen bounds, behind the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_login_activity);
        googleButtonContainer = findViewById(R.id.gg_btn_con);
        skipButton = findViewById(R.id.skip_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FistInputInfomation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        googleButtonContainer.setOnTouchListener(this);
        // A stored value of 0, which is also the default, picks the light theme. Any other value
        // picks the dark theme and recolours the Google button.
        if (DbQueries.getDbInt(getApplicationContext(), "STEP_THEME", 0)==0){
            getApplication().setTheme(R.style.AppTheme);
            AppUtils.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color_light));
        } else {
            getApplication().setTheme(R.style.AppThemeDark);
            AppUtils.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color_dark));
            // The cast requires the container's background to be a GradientDrawable.
            GradientDrawable buttonBackground = (GradientDrawable) googleButtonContainer.getBackground();
            buttonBackground.setColor(getResources().getColor(R.color.dark_main_color));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Google Fit request
            case FitManager.REQUEST_FIT_PERMISSIONS:
                if (resultCode == RESULT_OK) {
                    Log.e("GoogleFit", "RESULT_OK");
                    // Once permissions are granted, step tracking starts on the manager created
                    // when the button was released.
                    googleFitClient.startStepTracking();
                } else if (resultCode == RESULT_CANCELED) {
                    Log.e("GoogleFit", "RESULT_CANCELED");
                    // The failure toast shows only when the internet is reachable, so a cancel
                    // while offline stays silent.
                    if (AppUtils.isInternetAvailable(this))
                        Toast.makeText(this, getResources().getString(R.string.connect_google_fail), Toast.LENGTH_LONG).show();
                }
                break;
            // Google sign-in request
            case FitManager.REQUEST_SIGN_IN: {
                if (resultCode == RESULT_OK) {
                    try {
                        Log.e("GoogleFit", "GG_SIGN_IN");
                        // getResult throws ApiException when sign-in failed. It is caught and
                        // ignored, so onSignedIn is not called in that case.
                        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                        googleFitClient.onSignedIn(account, true);
                    } catch (ApiException ignored) {
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Log.e("GoogleFit", "GG_SIGN_IN RESULT_CANCELED");
                    if (AppUtils.isInternetAvailable(this))
                        Toast.makeText(this, getResources().getString(R.string.connect_google_fail), Toast.LENGTH_LONG).show();
                }
                break;
            }

        }
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        // A new interpolator is made for each event, but only the release animation uses it.
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // On press, the button shrinks for 10 ms, more vertically (0.92) than horizontally
                // (0.98).
                view.animate().scaleX(0.98f).scaleY(0.92f).setDuration(10).
                        setInterpolator(new LinearInterpolator());
                break;
            }
            case MotionEvent.ACTION_UP: {
                // On release, the button springs back to full size over 500 ms, and only then does
                // the Google action run.
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).setInterpolator(interpolator);
                switch (view.getId()) {
                    case R.id.gg_btn_con: {
                        googleFitClient = new FitManager(this, null, this);
                        break;
                    }
                }
                break;

            }
        }
        // Returns true for every event, so this listener consumes the whole gesture, and the
        // button acts only through the ACTION_UP branch above.
        return true;
    }
}
