/*
 * Checks the start paths: a new user's launch ends on the first-login screen after the splash,
 * skip leads to the body-profile screen on first use and to the main screen after, and a returning
 * user ends on the main screen.
 */
package com.calsanix.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.prefs.PreferenceStore;

import com.calsanix.health.firsttimeuse.FistLoginScreen;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.userinfor.InputUserInforActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserSeesTheSplashButtonsThenTheGoogleFitLogin() {
        List<Activity> screens = AppStart.launch(false);

        Activity splash = screens.get(0);
        assertTrue(splash instanceof SplashActivity);
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window.
        for (int id : new int[]{R.id.skip_btn, R.id.googlefit_data, R.id.new_user_data}) {
            assertTrue(splash.findViewById(id).isShown());
        }
        assertEquals(2, screens.size());
        assertTrue(screens.get(1) instanceof FistLoginScreen);
    }

    @Test
    public void skipGoesToTheBodyProfileOnFirstUseAndToTheMainScreenAfter() {
        // Built alone, without launch, so the looper is not run through the splash delay and only
        // the clicks start activities.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.findViewById(R.id.skip_btn).performClick();
        // getNextStartedActivity removes what it returns, so the later call sees only the second
        // click's start.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(InputUserInforActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FIST_USE", next.getAction());
        // The default is true, so this passes only if the first click wrote false.
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), true));
        splash.findViewById(R.id.skip_btn).performClick();
        assertEquals(MainActivityStep.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserGoesToTheMainScreen() {
        List<Activity> screens = AppStart.launch(true);

        // Takes the last screen, so it holds whether launch returned one screen or two.
        assertTrue(screens.get(screens.size() - 1) instanceof MainActivityStep);
    }
}
