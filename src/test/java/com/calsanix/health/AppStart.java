/*
 * Drives a full app start in Robolectric and records what each screen shows. launch resolves the
 * launcher activity through the package manager, starts it, answers its last permission request as
 * granted, advances the main looper four seconds, then starts the one activity the first screen
 * asked for, if any. texts walks a screen's visible view tree for its nonempty texts, and the
 * start test draws each screen to a PNG and prints its class, texts and file path. atNoon is not
 * called by launch; it changes the JVM-wide default zone and returns the old one so a caller can
 * restore it.
 */
package com.calsanix.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Starts the app as Android would, under Robolectric: StepApp, then the manifest's launcher
 * activity, its permission request answered with Allow, and the main looper run on through the
 * splash delay. Each screen's texts are printed and its picture saved under target/start/.
 * Run with `./start` (`./start returning` for a second launch, first use done).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    /** Puts the local clock at noon, whatever the real time, and returns the zone it replaced. */
    public static TimeZone atNoon() {
        // Kept to return, since setDefault changes the zone for the whole JVM.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // With the default at UTC, Calendar gives the UTC hour, and the offset is the shift that
        // turns it into 12, kept in -12..11; adding 36 keeps the remainder's operand positive. At
        // 15:00 UTC, (12 - 15 + 36) % 24 - 12 = -3, a zone three hours behind; at 02:00, 46 % 24 -
        // 12 = 10. Minutes are left as they are.
        int offset = (12 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "noon"));
        return zone;
    }

    /** The screens the start went through, the launcher first. */
    public static List<Activity> launch(boolean returning) {
        // Marks first use as done before anything starts, so the start takes the returning-user
        // path that StartTest checks ends on the main screen.
        if (returning) {
            PreferenceStore store = PreferenceStore.getInstance();
            store.beginEdit();
            store.editor.putBoolean(PreferenceStore.PrefKey.FIRST_USE.name(), false);
            store.commit();
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws when the package declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // Makes the intent explicit, because start loads the activity class from its component.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

        List<Activity> screens = new ArrayList<>();
        Activity activity = start(main);
        screens.add(activity);
        ShadowActivity shadow = shadowOf(activity);
        // The shadow keeps only the last request, so an activity that asked twice has only its
        // last one answered.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            // Grants in the shadow as well, so later permission checks agree with the result
            // delivered next.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Four seconds of looper time run the delayed tasks posted during the start; the wait is
        // simulated, not real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Only one follow-on screen is taken; an activity started by the second screen is not
        // followed.
        Intent next = shadow.getNextStartedActivity();
        if (next != null) {
            screens.add(start(next));
        }
        return screens;
    }

    private static Activity start(Intent intent) {
        try {
            // Needs an explicit component, since getComponent gives null for an implicit intent.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible, and the idle
            // then runs what those steps posted.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view drops its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The view's own text is taken before its children's, giving a depth-first pre-order walk.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws IOException {
        File dir = new File("target/start");
        dir.mkdirs();
        int index = 1;
        // An unset property parses as false, a first start.
        for (Activity screen : launch(Boolean.parseBoolean(System.getProperty("start.returning")))) {
            View root = screen.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so this relies on setup having laid out
            // the decor view.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // Numbered from 1 in launch order, e.g. 1-SplashActivity.png for the first screen.
            File png = new File(dir, index++ + "-" + screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("On screen: " + screen.getClass().getName());
            System.out.println("  shows: " + String.join(" | ", texts(screen)));
            System.out.println("  picture: " + png.getAbsolutePath());
        }
    }
}
