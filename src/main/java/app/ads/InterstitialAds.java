package app.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.health.RemoteConfigHolder;
import app.prefs.PreferenceStore;

import c.c.b.b.a.l;

import com.calsanix.health.StepApp;

/**
 * Interstitial helper whose state is static, so every instance shares one ad object, one pending
 * intent and one click history.
 */
public class InterstitialAds extends BaseAds {
    /**
     * Activity opened by the listener's n() once the ad flow is done.
     */
    public static Class targetActivity;
    public Context context;
    public static l interstitialAd;
    public static Intent pendingIntent;
    public static boolean showPendingAd = false;

    /**
     * Set in n(); showAd waits until timeDelay milliseconds have passed since this time.
     */
    public static long lastShownTime;
    public static long timeDelay;

    public static int clickIndex;
    /**
     * Ring of click timestamps. Only slots 0 to 98 are written because the index resets at 99.
     */
    public static long[] clickTimes = new long[100];

    public InterstitialAds(Context context) {
        this.context = context;
        loadAds();
    }

    /**
     * Builds the shared ad object on first use. Then, unless clicks were paused within the last 24
     * hours, it attaches the listener and requests an ad when a() is false.
     */
    public final void loadAds() {
        if (interstitialAd == null) {
            String idApp = RemoteConfigHolder.getInstance().fbRemoteConfig
                    .b("step1_id_app");

            c.c.b.a.a.b_2.c(StepApp.appContext,idApp);

            Log.d("CreateAds", "idApp = " + idApp);

            interstitialAd = new l(StepApp.appContext);

            String idFull = RemoteConfigHolder.getInstance().fbRemoteConfig
                    .b("step1_id_full");

            Log.d("CreateAds", "idFull = " + idFull);

            interstitialAd.d(idFull);

            // The "000" value in either id ends setup here, after the object exists and the id has
            // been set, but before any request is made.
            if (idApp.equalsIgnoreCase("000")
                    || idFull.equalsIgnoreCase("000")) {

                /*
                * Break whenever idApp || idFull == "000"
                * */
                Log.d("CreateAds", "ADS CAN'T LOAD FIREBASE CONFIG");
                return;
            }
        }

        long clickTime = PreferenceStore.getInstance().preferences
                .getLong("key_count_click_full_ads", 0L);

        // A three-click burst recorded in the last 24 hours skips both listener setup and the
        // request. For example, a stored time 10 hours old still blocks.
        if (System.currentTimeMillis() - clickTime < 86400_000 /*24h*/) {
            return;
        }


        // The listener is replaced on every call that gets past the pause check.
        interstitialAd.c(new c.c.b.b.a.c_2() {
            @Override
            public void n() {
                lastShownTime = System.currentTimeMillis();
                // A pending intent takes priority over targetActivity and is used only once,
                // because the flag is cleared first.
                if (showPendingAd) {
                    showPendingAd = false;
                    try {
                        context.startActivity(pendingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    launchActivity(targetActivity);
                }
            }

            @Override
            public void s() {
                // Wraps before writing, so slot 99 is never used. Right after a wrap, clicks at
                // index 0 and 1 are not compared.
                if (clickIndex == 99) {
                    clickIndex = 0;
                }

                clickTimes[clickIndex] = System.currentTimeMillis();

                // Three clicks within a minute pause loading for a day
                if (clickIndex >= 2) {
                    // Compares this click with the one two slots back, so three clicks within
                    // 60000 ms store the current time. That time blocks loading for 24 hours.
                    if (clickTimes[clickIndex] - clickTimes[clickIndex - 2] <= 60000 /*1Min*/) {
                        PreferenceStore preferenceStore = PreferenceStore.getInstance();
                        long currentTime = System.currentTimeMillis();
                        preferenceStore.beginEdit();
                        preferenceStore.editor.putLong("key_count_click_full_ads", currentTime);
                        preferenceStore.endEdit();
                    }
                }

                clickIndex++;
            }

            @Override
            public void y() {

            }

            @Override
            public void z() {

            }
        });

        if (interstitialAd.a()) {
            Log.d("CreateAds", "The interstitial isLoaded so no need load more");

        } else {
            c.c.b.b.a.e_2.a_2 requestBuilder = new c.c.b.b.a.e_2.a_2();
            // Registers a hard-coded device id on the request builder.
            requestBuilder.a.d.add("18D0680B71408C5C097989B5A6EC94EE");
            c.c.b.b.a.e_2 adRequest = new c.c.b.b.a.e_2(requestBuilder);

            interstitialAd.b(adRequest);

            Log.d("CreateAds", "FULL loadAd");
        }
    }

    /**
     * Calls f() only when a() is true and the delay has elapsed. Otherwise it requests another ad
     * and opens the target at once, so navigation still happens.
     */
    public void showAd(Class targetActivity) {
        try {
            // The delay is re-read from remote config on every call.
            timeDelay = RemoteConfigHolder.getInstance().fbRemoteConfig
                    .a("step1_time_delay_full");

            Log.d("CreateAds", "timedelayConfig = " + timeDelay);

            if (interstitialAd.a()
                    && System.currentTimeMillis() - lastShownTime > timeDelay) {
                InterstitialAds.targetActivity = targetActivity;
                interstitialAd.f();
                Log.d("CreateAds", "FULL run ads");
            }else {
                Log.d("CreateAds", "FULL no ads or time too short -> not show ads");
                loadAds();
                launchActivity(targetActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The NEW_TASK flag lets the stored context start an activity even when it is not an Activity
     * context.
     */
    public final void launchActivity(Class target) {
        try {
            Intent intent = new Intent(context, target);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
