/*
 * Robolectric tests of the ad code: the remote config defaults, a home card that reaches its
 * screen past the interstitial, and the load throttling in NativeAds. NativeAds keeps its last
 * load time and its click count in static fields that outlive each test, so freshState zeroes them
 * before every test.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import app.health.RemoteConfigHolder;

import com.calsanix.health.AppStart;
import com.calsanix.health.R;
import com.calsanix.health.slcweight.StatisticWeightActivity;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // Zero for both means no earlier load and no clicks, so the first NativeAds built in a
        // test is free to load.
        NativeAds.lastLoadTime = 0;
        NativeAds.clickIndex = 0;
    }

    @Test
    public void remoteConfigServesTheDefaultsOfTheXml() {
        FirebaseRemoteConfig config = RemoteConfigHolder.getInstance().remoteConfig;
        assertEquals("placeholder-interstitial-id", config.getString("step1_id_full"));
        assertEquals(60000L, config.getLong("step1_time_delay_full"));
    }

    @Test
    public void aHomeCardOpensItsScreenThroughTheInterstitial() {
        // launch(true) returns the screens opened on a returning start, and the last one is the
        // home screen.
        List<Activity> screens = AppStart.launch(true);
        Activity main = screens.get(screens.size() - 1);

        main.findViewById(R.id.weight_layout).performClick();

        assertEquals(StatisticWeightActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNativeAdWithNoFillStaysHiddenAndWaitsForTheConfiguredDelay() {
        TemplateView adView = new TemplateView(context);
        new NativeAds(context, adView);
        // Idling the main looper lets the ad request finish; with no fill, the view stays GONE and
        // the delay becomes 30000 ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(30000L, NativeAds.timeDelay);

        long firstLoad = NativeAds.lastLoadTime;
        // Moving the recorded load 29000 ms into the past leaves 1000 ms of the 30000 ms delay, so
        // the second NativeAds must skip its load and leave the time as it was.
        NativeAds.lastLoadTime = firstLoad - 29000;
        new NativeAds(context, new TemplateView(context));
        assertEquals(firstLoad - 29000, NativeAds.lastLoadTime);
    }

    @Test
    public void threeClicksWithinAMinutePauseNativeLoadingForADay() {
        NativeAdListener listener = new NativeAdListener(new NativeAds(context, new TemplateView(context)));
        listener.onAdClicked();
        listener.onAdClicked();
        listener.onAdClicked();

        // With the load time zeroed, only the pause from the three clicks can stop the next
        // NativeAds from loading and replacing the zero.
        NativeAds.lastLoadTime = 0;
        new NativeAds(context, new TemplateView(context));
        assertEquals(0, NativeAds.lastLoadTime);
    }
}
