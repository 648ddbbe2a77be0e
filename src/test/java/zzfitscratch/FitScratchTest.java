package zzfitscratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import app.prefs.PreferenceStore;

import com.calsanix.health.R;
import com.calsanix.health.datasource.googlefit.GetGoogleFitData;
import com.calsanix.health.firsttimeuse.FistLoginScreen;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FitScratchTest {
    @Before
    public void fresh() {
        PreferenceStore.instance = null;
    }

    @Test
    public void login() {
        FistLoginScreen screen = Robolectric.buildActivity(FistLoginScreen.class).setup().get();
        long t = SystemClock.uptimeMillis();
        screen.findViewById(R.id.gg_btn_con).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        screen.findViewById(R.id.gg_btn_con).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
        System.out.println("SCRATCH signin req " + r.requestCode + " " + r.intent);
        Intent data = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault());
        shadowOf(screen).receiveResult(r.intent, Activity.RESULT_OK, data);
        r = shadowOf(screen).getNextStartedActivityForResult();
        System.out.println("SCRATCH perm req " + r.requestCode + " " + r.intent);
        long now = System.currentTimeMillis();
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_DELTA, now - 7200000, now - 3600000, 1234);
        shadowOf(screen).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCRATCH next " + shadowOf(screen).getNextStartedActivity());
        System.out.println("SCRATCH fit " + PreferenceStore.getInstance().preferences.getBoolean("IS_USE_FIT_API", false));
    }

    @Test
    public void live() {
        GetGoogleFitData screen = Robolectric.buildActivity(GetGoogleFitData.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        long now = System.currentTimeMillis();
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_CUMULATIVE, now - 1000, now, 42);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCRATCH live1 " + ((TextView) screen.findViewById(R.id.step_ggfit)).getText());
        screen.onConnected(null);
        shadowOf(Looper.getMainLooper()).idle();
        Fitness.putDataPoint(DataType.TYPE_STEP_COUNT_CUMULATIVE, now, now + 1000, 57);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCRATCH live2 " + ((TextView) screen.findViewById(R.id.step_ggfit)).getText());
    }
}
