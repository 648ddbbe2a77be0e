package com.calsanix.health.slcmain.mainactivity;

import android.app.Activity;
import android.os.Bundle;

import app.storage.DbQueries;

import com.calsanix.health.R;

import app.ui.material.util.AppUtils;

/**
 * Colours the status bar from the stored STEP_THEME (0 light, anything else dark) before the
 * activity is created; the dark one also gets the dark theme, so the inflated views pick it up.
 */
public class BaseThemeActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DbQueries.getDbInt(getApplicationContext(), "STEP_THEME", 0) == 0) {
            AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_light));
        } else {
            setTheme(R.style.AppThemeDark);
            AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_dark));
        }
        super.onCreate(savedInstanceState);
    }
}
