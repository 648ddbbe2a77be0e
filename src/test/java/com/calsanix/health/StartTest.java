package com.calsanix.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.prefs.PreferenceStore;

import com.calsanix.health.firsttimeuse.FistInputInfomation;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshPreferences() {
        PreferenceStore.instance = null;
    }

    @Test
    public void newUserSeesTheSplashButtonsThenTheFirstUseProfile() {
        List<Activity> screens = AppStart.launch(false);

        Activity splash = screens.get(0);
        assertTrue(splash instanceof SplashActivity);
        for (int id : new int[]{R.id.skip_btn, R.id.googlefit_data, R.id.new_user_data}) {
            assertTrue(splash.findViewById(id).isShown());
        }
        assertEquals(2, screens.size());
        assertTrue(screens.get(1) instanceof FistInputInfomation);
    }

    @Test
    public void returningUserGoesToTheMainScreen() {
        List<Activity> screens = AppStart.launch(true);

        assertTrue(screens.get(screens.size() - 1) instanceof MainActivityStep);
    }
}
