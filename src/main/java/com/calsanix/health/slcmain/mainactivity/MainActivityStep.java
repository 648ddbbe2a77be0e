/*
 * Hosts the main screen: a NewMainFragment fixed in the layout, a container frame for the other
 * tab fragments, and a five-button bottom bar. onCreate picks the theme from the stored STEP_THEME
 * before super.onCreate and records it in currentTheme, which onResume reads to paint the
 * backgrounds. Touches on the bar scale the button and, on release, hand navigation to a
 * MainNavigator that holds this activity. showFragment and updateTabColors share currentFragment,
 * which decides whether the container is visible and which tab is tinted green.
 */
package com.calsanix.health.slcmain.mainactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.drink.ui.DrinkWaterFragment;
import app.ui.nav.ExitConfirmActivity;
import app.ui.nav.MainNavigator;
import app.ui.nav.NavigationHost;
import app.anim.DampedCosineInterpolator;
import app.storage.DbQueries;
import app.summary.TotalInfoFragment;
import app.ui.otherfitness.OtherFitnessFragment;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainfragment.NewMainFragment;

import app.ui.material.util.AppUtils;

import java.util.Objects;

public class MainActivityStep extends ExitConfirmActivity implements View.OnTouchListener, NavigationHost {
    /**
     * Static, so it is shared across instances: onCreate sets 0 for light and 1 for dark, and
     * onResume switches on it.
     */
    public static int currentTheme;
    public ImageView homeButton, myButton, waterButton, otherFitnessButton, mainButton;
    public RelativeLayout mainBackground;
    public FrameLayout fragmentContainer;
    public MainNavigator bottomNavigator;
    /**
     * The fragment treated as visible. The main fragment is never put in the container; it is
     * tracked by type only.
     */
    public Fragment currentFragment;
    public NewMainFragment mainFragment;
    public View bottomGradient;

    public void showFragment(Fragment fragment) {
        // The main fragment sits beneath the container, so choosing it only hides the container,
        // without a transaction; the last replaced fragment stays in the container.
        if (fragment instanceof NewMainFragment) {
            currentFragment = fragment;
            fragmentContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // Fades the container in over 300 ms only when leaving the main tab; a switch between two
        // other tabs swaps them without a fade.
        if (currentFragment instanceof NewMainFragment) {
            fragmentContainer.setAlpha(0);
            fragmentContainer.setVisibility(View.VISIBLE);
            fragmentContainer.animate().alpha(1).setDuration(300);
        }
        currentFragment = fragment;
        // Fragment manager and transaction; getSupportFragmentManager() returns the
        // manager.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace whatever is shown in the container
        fragmentTransaction.replace(R.id.frame_layout_parent, fragment, null);

        // commit runs later, but currentFragment already points at the new fragment, so an
        // updateTabColors call right after tints the new tab.
        fragmentTransaction.commit();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        if (DbQueries.getDbInt(getApplicationContext(), "STEP_THEME", 0) == 0) {
            setTheme(R.style.AppTheme);
            AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_light));
            currentTheme = 0;
        } else {
            setTheme(R.style.AppThemeDark);
            AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color_dark));
            currentTheme = 1;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout_step_new);
        fragmentContainer = findViewById(R.id.frame_layout_parent);
        // Starts hidden because the main fragment is the first tab shown.
        fragmentContainer.setVisibility(View.INVISIBLE);
        // Looked up from the layout by id, and it must be a NewMainFragment for the cast to hold.
        mainFragment = (NewMainFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        currentFragment = mainFragment;
        homeButton = findViewById(R.id.bot_home);
        myButton = findViewById(R.id.bot_my);
        waterButton = findViewById(R.id.bot_water);
        otherFitnessButton = findViewById(R.id.bot_other_fitness);
        homeButton.setOnTouchListener(this);
        myButton.setOnTouchListener(this);
        waterButton.setOnTouchListener(this);
        otherFitnessButton.setOnTouchListener(this);
        mainButton = findViewById(R.id.main_btn);
        mainButton.setOnTouchListener(this);
        // The navigator gets this activity as both its activity and its context; onDestroy clears
        // the activity reference.
        bottomNavigator = new MainNavigator();
        bottomNavigator.activity = this;
        bottomNavigator.context = this;
        // A launch with the WIDGET_INTENT_SLC extra set to true goes straight to training or the
        // map.
        if (getIntent() != null && getIntent().getExtras() != null) {
            boolean fromWidget = getIntent().getExtras().getBoolean("WIDGET_INTENT_SLC");
            if (fromWidget) {
                bottomNavigator.openTrainingOrMap();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the navigator no longer refers to a destroyed activity.
        bottomNavigator.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab tints are recomputed on every resume from currentFragment.
        showMainButton();
        updateTabColors();
        mainBackground = findViewById(R.id.main_ac_bg);
        bottomGradient = findViewById(R.id.gradien_bottom_light);
        // onCreate only ever stores 0 or 1, so one of these two cases always applies.
        switch (currentTheme) {
            case 0: {
                mainBackground.setBackgroundColor(getResources().getColor(R.color.white));
                fragmentContainer.setBackgroundColor(getResources().getColor(R.color.white));
                bottomGradient.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                mainBackground.setBackgroundResource(R.drawable.bg_dark);
                fragmentContainer.setBackgroundResource(R.drawable.bg_dark);
                bottomGradient.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Built on every touch event but used only for the spring-back on release.
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator();
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A press shrinks the button to 85 percent in 10 ms.
                view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(10).setInterpolator(new LinearInterpolator());
                break;
            }
            // On release the button springs back over 500 ms, then navigation runs according to
            // the button's id.
            case MotionEvent.ACTION_UP: {
                view.animate().scaleX(1f).scaleY(1f).setDuration(500).setInterpolator(interpolator);
                switch (view.getId()) {
                    case R.id.bot_home: {
                        bottomNavigator.showMainFragment();
                        break;
                    }
                    case R.id.bot_water: {
                        bottomNavigator.showDrinkFragment();
                        break;
                    }
                    case R.id.main_btn: {
                        bottomNavigator.openTrainingOrMap();
                        break;
                    }
                    case R.id.bot_my: {
                        MainNavigator navigator = bottomNavigator;
                        // navigator.activity is this activity, so this tab is handled here instead
                        // of through a navigator method.
                        MainActivityStep activity = (MainActivityStep) navigator.activity;
                        // Tapping this tab while its fragment is already shown does nothing, so
                        // the fragment is not re-created.
                        if (activity.currentFragment instanceof TotalInfoFragment) {
                            break;
                        }
                        activity.showFragment(new TotalInfoFragment());
                        ((MainActivityStep) navigator.activity).updateTabColors();
                        ((MainActivityStep) navigator.activity).showMainButton();
                        break;
                    }
                    case R.id.bot_other_fitness : {
                        bottomNavigator.showFitnessFragment();
                        break;
                    }
                }
            }
        }
        // Every event is consumed, so click listeners on these buttons never fire.
        return true;
    }

    public void showMainButton() {
        mainButton.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all five buttons to the inactive tint, then tints exactly one green.
     */
    public void updateTabColors() {
        homeButton.setColorFilter(getResources().getColor(R.color.inactive_btn_bot_color));
        myButton.setColorFilter(getResources().getColor(R.color.inactive_btn_bot_color));
        waterButton.setColorFilter(getResources().getColor(R.color.inactive_btn_bot_color));
        mainButton.setColorFilter(getResources().getColor(R.color.inactive_btn_bot_color));
        otherFitnessButton.setColorFilter(getResources().getColor(R.color.inactive_btn_bot_color));
        ImageView activeTab;
        if (currentFragment instanceof NewMainFragment) {
            activeTab = homeButton;
        } else if (currentFragment instanceof TotalInfoFragment) {
            activeTab = myButton;
        } else if (currentFragment instanceof DrinkWaterFragment) {
            activeTab = waterButton;
        } else if (currentFragment instanceof OtherFitnessFragment) {
            activeTab = otherFitnessButton;
        } else {
            // Any fragment type not matched above, including null, tints the centre main button.
            activeTab = mainButton;
        }
        activeTab.setColorFilter(getResources().getColor(R.color.green));
    }
}
