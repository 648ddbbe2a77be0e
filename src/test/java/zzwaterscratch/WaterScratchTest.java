package zzwaterscratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.DrinkMainLayout;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterScratchTest {
    @Before
    public void fresh() { PreferenceStore.instance = null; }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void explore() throws Exception {
        System.out.println("TIME now=" + System.currentTimeMillis() + " cal=" + java.util.Calendar.getInstance().getTime());
        List<Activity> screens = AppStart.launch(true);
        MainActivityStep main = (MainActivityStep) screens.get(screens.size() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DrinkMainLayout card = main.findViewById(R.id.drink_layout);
        System.out.println("CARD text=" + card.valueText.getText() + " wave=" + card.waveView.progressValue + " cup=" + card.cupValueText.getText());
        tap(card.drinkCon);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); }
        System.out.println("CARD after text=" + card.valueText.getText() + " wave=" + card.waveView.progressValue + " busy=" + card.isBusy);
        System.out.println("DB " + DbQueries.loadWaterRecords(main, 0, Long.MAX_VALUE, null).size());
        tap(main.findViewById(R.id.bot_water));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("FRAG " + main.currentFragment);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); }
        System.out.println("TEXTS " + AppStart.texts(main));
        main.findViewById(R.id.water_history).performClick();
        System.out.println("NEXT " + shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.water_statistic).performClick();
        System.out.println("NEXT " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
