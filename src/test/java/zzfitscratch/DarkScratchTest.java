package zzfitscratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.prefs.PreferenceStore;
import app.storage.DbQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DarkScratchTest {
    private void shot(Class<? extends Activity> c, String name) throws Exception {
        try {
            Activity a = Robolectric.buildActivity(c).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = a.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            new File("/tmp/fitshots").mkdirs();
            try (FileOutputStream o = new FileOutputStream("/tmp/fitshots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            System.out.println("SCRATCH shot " + name);
        } catch (Throwable t) { System.out.println("SCRATCH fail " + name + " " + t); t.printStackTrace(); }
    }

    @Test
    public void dark() throws Exception {
        PreferenceStore.instance = null;
        DbQueries.putDbInt(RuntimeEnvironment.getApplication(), "STEP_THEME", 1);
        com.calsanix.health.slcmain.mainactivity.MainActivityStep.currentTheme = 1;
        shot(com.calsanix.health.slcmain.stepstatistic.StepStatisticActivity.class, "stat_dark");
        shot(com.calsanix.health.trainingnew.history.HistoryDetailActivity.class, "detail_dark");
        shot(com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity.class, "drink_dark");
        shot(com.calsanix.health.userinfor.InputUserInforActivity.class, "input_dark");
        shot(com.calsanix.health.firsttimeuse.FistInputInfomation.class, "first_dark");
        shot(com.calsanix.health.slcweight.StatisticWeightActivity.class, "weight_dark");
        shot(com.calsanix.health.trainingnew.history.HistoryActivity.class, "hist_dark");
        shot(com.calsanix.health.slcdrink.statistic.StatisticActivity.class, "drinkstat_dark");
        shot(com.calsanix.health.slcdrink.cupslc.ChangeCup.class, "cup_dark");
        shot(com.calsanix.health.sleeping.SleepyTimeActivity.class, "sleep_dark");
        shot(com.calsanix.health.slcotherfitness.statistic.StatisticOtherFitActivity.class, "other_dark");
        shot(com.calsanix.health.userinfor.ThemeActivity.class, "theme_dark");
        shot(com.calsanix.health.userinfor.ChangeImageUserActivity.class, "pic_dark");
        shot(com.calsanix.health.account.AccountSetting.class, "account_dark");
        DbQueries.putDbInt(RuntimeEnvironment.getApplication(), "STEP_THEME", 0);
        com.calsanix.health.slcmain.mainactivity.MainActivityStep.currentTheme = 0;
        shot(com.calsanix.health.slcdrink.historydrink.HistoryDrinkActivity.class, "drink_light");
        shot(com.calsanix.health.trainingnew.history.HistoryDetailActivity.class, "detail_light");
        com.calsanix.health.slcmain.mainactivity.MainActivityStep.currentTheme = 0;
    }
}
