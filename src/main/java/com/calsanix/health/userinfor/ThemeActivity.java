/*
 * Lets the user switch between a light and a dark theme, stored as an int under "STEP_THEME" in
 * DbQueries, where 0 is light and 1 is dark. Checking a radio button restyles this screen at once
 * through applyLightTheme or applyDarkTheme, and these also record the pending choice in
 * themeMode. Nothing is stored until Done. Done writes the new value only when it differs from the
 * stored one, asks CountStepService to restart its notification and relaunches from SplashActivity
 * so screens pick up the theme.
 */
package com.calsanix.health.userinfor;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.DbQueries;

import app.ui.material.util.AppUtils;

import com.calsanix.health.R;
import com.calsanix.health.SplashActivity;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import com.calsanix.health.theme.TextViewButtonClick;

public class ThemeActivity extends BaseThemeActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The application context is used for storage, the service and the relaunch, because the
     * screen finishes right after starting them.
     */
    public Context appContext;

    public RelativeLayout backgroundContainer;
    public ImageView topBackground, backIcon;
    public TextView titleText;
    public RadioButton lightThemeButton, darkThemeButton;
    public RadioGroup themeRadioGroup;
    public TextViewButtonClick doneButton;

    public int themeMode = 0;//0 nomal, 1 darkTheme
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        backgroundContainer = findViewById(R.id.bg_ac);
        topBackground = findViewById(R.id.top_bg);

        appContext = getApplicationContext();

        lightThemeButton = findViewById(R.id.light_theme);
        darkThemeButton = findViewById(R.id.dark_theme);
        themeRadioGroup = findViewById(R.id.radio_con);
        themeRadioGroup.setOnCheckedChangeListener(this);
        doneButton = findViewById(R.id.done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the theme is unchanged, Done just closes the screen, with no store write and
                // no restart.
                if(themeMode!=DbQueries.getDbInt(appContext,"STEP_THEME",0)){
                    DbQueries.putDbInt(appContext,"STEP_THEME",themeMode);
                    // Has the step service post its notification again, then relaunches from the
                    // splash screen so that screens read the new theme.
                    Intent restartIntent = new Intent(appContext, CountStepService.class);
                    restartIntent.setAction("ACTION_RESTART_NOTI_SERVICE");
                    appContext.startService(restartIntent);
                    Intent intent = new Intent(appContext, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
                finish();
            }
        });

        backIcon = findViewById(R.id.back_ic);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText = findViewById(R.id.title);

        // The group listener is already registered, so when the matching button was not yet
        // checked, checking it inside these methods re-enters onCheckedChanged and applies the
        // same style once more. The nested setChecked finds the button already checked and stops
        // there.
        if(DbQueries.getDbInt(appContext,"STEP_THEME",0)==0){
            applyLightTheme();
        }
        else applyDarkTheme();
    }

    public final void applyDarkTheme() {
        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_dark));
        backIcon.setColorFilter(getResources().getColor(R.color.white));

        titleText.setTextColor(getResources().getColor(R.color.white));

        // Set before setChecked below, so a re-entrant onCheckedChanged sees the same mode.
        themeMode = 1;
        backgroundContainer.setBackgroundResource(R.drawable.bg_dark);

        darkThemeButton.setChecked(true);
        topBackground.setImageResource(R.drawable.top_bg_dark);

        lightThemeButton.setTextColor(getResources().getColor(R.color.white));
        darkThemeButton.setTextColor(getResources().getColor(R.color.white));
        // A white tint for both the enabled and disabled states keeps the radio circles visible on
        // the dark background.
        int states[][] = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled}};
        int color[] = {Color.WHITE, Color.WHITE};
        ColorStateList stateList = new ColorStateList(states, color);
        lightThemeButton.setButtonTintList(stateList);
        darkThemeButton.setButtonTintList(stateList);
        themeRadioGroup.invalidate();

        doneButton.setBackground(getDrawable(R.drawable.bg_recharge));
    }

    public final void applyLightTheme() {
        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_dark));
        backIcon.setColorFilter(getResources().getColor(R.color.black));
        titleText.setTextColor(getResources().getColor(R.color.black));
        themeMode = 0;
        backgroundContainer.setBackgroundResource(R.color.white);
        lightThemeButton.setChecked(true);
        lightThemeButton.setTextColor(getResources().getColor(R.color.black70));
        darkThemeButton.setTextColor(getResources().getColor(R.color.black70));
        topBackground.setImageResource(R.drawable.top_bg);

        // Black tints for both states mirror the dark theme's white ones.
        int states[][] = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled}};
        int color[] = {Color.BLACK, Color.BLACK};
        ColorStateList stateList = new ColorStateList(states, color);
        lightThemeButton.setButtonTintList(stateList);
        darkThemeButton.setButtonTintList(stateList);
        themeRadioGroup.invalidate();
        doneButton.setBackground(getDrawable(R.drawable.bt_start));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only the two theme button ids are handled; any other id leaves the style and themeMode
        // unchanged.
        if(checkedId==R.id.light_theme){
            applyLightTheme();
        }
        else if(checkedId==R.id.dark_theme){
            applyDarkTheme();
        }
    }
}
