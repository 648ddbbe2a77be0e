package zzscreensscratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.drink.ui.DrinkWaterFragment;
import app.summary.TotalInfoFragment;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.sleeping.SleepyTimeActivity;
import com.calsanix.health.sleeping.SleepyTimeCalculatedActivity;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcsetting.AppSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class ScreensScratchTest {

    static void save(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/screens-tmp/" + name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + name + ": " + String.join(" | ", AppStart.texts(a)));
    }

    @Test
    public void screens() throws Exception {
        app.prefs.PreferenceStore.instance = null;
        app.prefs.PreferenceStore store = app.prefs.PreferenceStore.getInstance();
        store.beginEdit();
        store.editor.putBoolean("FIRST_USE", false);
        store.commit();
        try { Robolectric.buildService(com.calsanix.health.countstep.CountStepService.class).create().startCommand(0, 1); } catch (Throwable t) { t.printStackTrace(); }
        System.out.println("service: " + ((com.calsanix.health.StepApp) org.robolectric.RuntimeEnvironment.getApplication()).countStepService);
        MainActivityStep main = Robolectric.buildActivity(MainActivityStep.class).setup().get();
        save(main, "home");
        View sleepCard = main.findViewById(R.id.sleep_view);
        System.out.println("sleep card: " + sleepCard);
        sleepCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("sleep card opens " + next);
        Activity sleepy = Robolectric.buildActivity(SleepyTimeActivity.class, next).setup().get();
        save(sleepy, "sleepy");
        sleepy.findViewById(R.id.sleepy_bed_btn).performClick();
        Intent calc = shadowOf(sleepy).getNextStartedActivity();
        Activity calculated = Robolectric.buildActivity(SleepyTimeCalculatedActivity.class, calc).setup().get();
        save(calculated, "calculated");
        android.view.ViewGroup list = calculated.findViewById(R.id.sleepy_time_list);
        list.getChildAt(1).performClick();
        sleepy = Robolectric.buildActivity(SleepyTimeActivity.class, next).setup().get();
        save(sleepy, "sleepy-after");

        Activity setting = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        save(setting, "setting");
        setting.findViewById(R.id.setting_profile).performClick();
        System.out.println("profile opens " + shadowOf(setting).getNextStartedActivity());

        for (Fragment f : new Fragment[]{new DrinkWaterFragment(), new TotalInfoFragment()}) {
            main.showFragment(f);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            save(main, f.getClass().getSimpleName());
        }
    }
}
