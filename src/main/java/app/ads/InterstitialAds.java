/*
 * Static fields hold one interstitial ad that every instance shares. loadAds creates the ad from
 * remote config, attaches a listener and requests an ad. showAd either shows a loaded ad or
 * reloads and navigates at once. Closing the ad opens the stored target or a pending intent and
 * records the close time that spaces out later shows. A quick burst of clicks stores a timestamp
 * that blocks listener setup and loading for a day.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import app.health.RemoteConfigHolder;
import app.prefs.PreferenceStore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import com.calsanix.health.StepApp;

public class InterstitialAds extends BaseAds {
    /**
     * Activity opened by the listener's onAdClosed() once the ad flow is done.
     */
    public static Class targetActivity;
    public Context context;
    /**
     * Shared by all instances; created only on a loadAds call while it is still null.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Read by onAdClosed: when showPendingAd is true, it is cleared and pendingIntent is started
     * instead of targetActivity.
     */
    public static Intent pendingIntent;
    public static boolean showPendingAd = false;

    /**
     * Set in onAdClosed(); showAd waits until timeDelay milliseconds have passed since this time.
     */
    public static long lastShownTime;
    /**
     * Minimum gap in milliseconds between a close and the next show, refreshed from remote config
     * at each showAd.
     */
    public static long timeDelay;

    /**
     * Next slot to write in clickTimes; reset to 0 when it reaches 99.
     */
    public static int clickIndex;
    public static long[] clickTimes = new long[100];

    public InterstitialAds(Context context) {
        this.context = context;
        loadAds();
    }

    /**
     * Builds the shared ad object on first use. Then, unless clicks were paused within the last 24
     * hours, it attaches the listener and requests an ad when isLoaded() is false.
     */
    public final void loadAds() {
        if (interstitialAd == null) {
            String idApp = RemoteConfigHolder.getInstance().remoteConfig
                    .getString("step1_id_app");

            MobileAds.initialize(StepApp.appContext,idApp);

            Log.d("CreateAds", "idApp = " + idApp);

            interstitialAd = new InterstitialAd(StepApp.appContext);

            String idFull = RemoteConfigHolder.getInstance().remoteConfig
                    .getString("step1_id_full");

            Log.d("CreateAds", "idFull = " + idFull);

            interstitialAd.setAdUnitId(idFull);

            // This early return skips both the listener and the ad request.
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

        // Clicks were paused less than a day ago, so no listener is set and no ad is requested;
        // the default of 0 never pauses.
        if (System.currentTimeMillis() - clickTime < DateUtils.DAY_IN_MILLIS) {
            return;
        }


        // The listener is replaced on every call that gets this far, so onAdClosed uses this
        // instance's context.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                lastShownTime = System.currentTimeMillis();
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
            public void onAdClicked() {
                if (clickIndex == 99) {
                    clickIndex = 0;
                }

                clickTimes[clickIndex] = System.currentTimeMillis();

                // Three clicks within a minute pause loading for a day
                if (clickIndex >= 2) {
                    // E.g. clicks at 0 s, 20 s and 50 s: the third click comes 50 s after the one
                    // two slots back, which is within a minute, so the current time is saved as
                    // the pause start.
                    if (clickTimes[clickIndex] - clickTimes[clickIndex - 2] <= DateUtils.MINUTE_IN_MILLIS) {
                        PreferenceStore preferenceStore = PreferenceStore.getInstance();
                        long currentTime = System.currentTimeMillis();
                        preferenceStore.beginEdit();
                        preferenceStore.editor.putLong("key_count_click_full_ads", currentTime);
                        preferenceStore.commit();
                    }
                }

                clickIndex++;
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

        // A ready ad is kept rather than replaced by a new request.
        if (interstitialAd.isLoaded()) {
            Log.d("CreateAds", "The interstitial isLoaded so no need load more");

        } else {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addTestDevice("1818103926ECE1BA513814EF3E9B05D3");
            AdRequest adRequest = requestBuilder.build();

            interstitialAd.loadAd(adRequest);

            Log.d("CreateAds", "FULL loadAd");
        }
    }

    /**
     * Calls show() only when isLoaded() is true and the delay has elapsed. Otherwise it requests
     * another ad and opens the target at once, so navigation still happens.
     */
    public void showAd(Class targetActivity) {
        try {
            timeDelay = RemoteConfigHolder.getInstance().remoteConfig
                    .getLong("step1_time_delay_full");

            Log.d("CreateAds", "timedelayConfig = " + timeDelay);

            // E.g. with a delay of 30000 and a close 20 s ago, the ad is not shown; lastShownTime
            // starts at 0, so the first loaded ad is not held back.
            if (interstitialAd.isLoaded()
                    && System.currentTimeMillis() - lastShownTime > timeDelay) {
                InterstitialAds.targetActivity = targetActivity;
                // onAdClosed later opens the target stored just above.
                interstitialAd.show();
                Log.d("CreateAds", "FULL run ads");
            }else {
                Log.d("CreateAds", "FULL no ads or time too short -> not show ads");
                // Requests the next ad, then navigates without waiting.
                loadAds();
                launchActivity(targetActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void launchActivity(Class target) {
        try {
            Intent intent = new Intent(context, target);
            // Required when starting an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
