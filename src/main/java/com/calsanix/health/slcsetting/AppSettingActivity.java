/*
 * Settings hub: onCreate paints the root from the stored STEP_THEME and points all six rows at the
 * one onClick. That onClick either finishes or starts one other screen with a bare intent. Nothing
 * is put in those intents or read back from them.
 */
package com.calsanix.health.slcsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.storage.DbQueries;

import com.calsanix.health.MainInfoActivity;
import com.calsanix.health.R;
import com.calsanix.health.account.AccountSetting;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import com.calsanix.health.userinfor.ChangeImageUserActivity;
import com.calsanix.health.userinfor.InputUserInforActivity;
import com.calsanix.health.userinfor.ThemeActivity;

/**
 * Settings opened from the home screen: body profile, profile picture, theme, the Google Fit
 * account and the step counter's start/stop, each on its own screen.
 */
public class AppSettingActivity extends BaseThemeActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        // A stored STEP_THEME of 0, which is also the default when none is stored, gives white,
        // and any other value gives bg_dark. The colour is set only here in onCreate, so a theme
        // picked later shows on this screen only once it is created again.
        findViewById(R.id.setting_root).setBackgroundColor(getResources().getColor(
                DbQueries.getDbInt(getApplicationContext(), "STEP_THEME", 0) == 0 ? R.color.white : R.color.bg_dark));
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.setting_profile).setOnClickListener(this);
        findViewById(R.id.setting_picture).setOnClickListener(this);
        findViewById(R.id.setting_theme).setOnClickListener(this);
        findViewById(R.id.setting_account).setOnClickListener(this);
        findViewById(R.id.setting_step_counter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each launched screen is pushed on top of this one, so leaving it comes back here. A view
        // id without a case does nothing.
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;
            // Without the FIST_USE action the profile screen edits the profile and hides the
            // daily goal.
            case R.id.setting_profile:
                startActivity(new Intent(this, InputUserInforActivity.class));
                break;
            case R.id.setting_picture:
                startActivity(new Intent(this, ChangeImageUserActivity.class));
                break;
            case R.id.setting_theme:
                startActivity(new Intent(this, ThemeActivity.class));
                break;
            case R.id.setting_account:
                startActivity(new Intent(this, AccountSetting.class));
                break;
            case R.id.setting_step_counter:
                startActivity(new Intent(this, MainInfoActivity.class));
                break;
        }
    }
}
