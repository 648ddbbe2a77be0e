/*
 * Sets up a native ad in a template view. The constructor hides the view, then requests an ad
 * unless clicks paused native loading within the last day or the previous load began too recently.
 * Load results go to NativeAdLoadedListener, which expands the view, and to NativeAdListener,
 * which hides the view on failure and records clicks in the static ring here.
 */
package app.ads;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import app.health.RemoteConfigHolder;
import app.prefs.PreferenceStore;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.internal.Preconditions;
import com.calsanix.health.StepApp;

public class NativeAds extends BaseAds {
    public Context context;
    public TemplateView adView;

    /**
     * Shared across instances and set before each request, so a failed load still starts the wait.
     */
    public static long lastLoadTime;
    public static long timeDelay;

    public static int clickIndex;
    /**
     * Written by NativeAdListener.onAdClicked, with clickIndex as the ring position.
     */
    public static long[] clickTimes = new long[100];

    public NativeAds(Context context, TemplateView adView) {
        this.context = context;
        this.adView = adView;
        // Stays hidden unless an ad loads, so skipped or failed loads leave no empty space.
        adView.setVisibility(View.GONE);

        long clickTime = PreferenceStore.getInstance().preferences
                .getLong("key_count_click_native_ads", 0L);

        if (System.currentTimeMillis() - clickTime < DateUtils.DAY_IN_MILLIS) {
            return;

        } else {
            timeDelay = RemoteConfigHolder.getInstance().remoteConfig
                    .getLong("step1_time_delay_native");

            Log.d("CreateAds", "timedelayConfigNative = " + timeDelay);

            // E.g. a delay of 60000 and a load 20 s ago means this load is skipped; lastLoadTime
            // starts at 0, so the first load is allowed.
            if (System.currentTimeMillis() - lastLoadTime < timeDelay) {

                Log.d("CreateAds", "timeTooShort -> not load ads ");
                return;
            }

            lastLoadTime = System.currentTimeMillis();

            String idApp = RemoteConfigHolder.getInstance().remoteConfig
                    .getString("step1_id_app");

            MobileAds.initialize(StepApp.appContext,idApp);

            Log.d("CreateAds", "idApp = " + idApp);

            String idNative = RemoteConfigHolder.getInstance().remoteConfig
                    .getString("step1_id_native");

            Log.d("CreateAds", "idNative = " + idNative);

            // Throws with this message if context is null.
            Preconditions.checkNotNull(context, "context cannot be null");
            AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, idNative);

            loaderBuilder.forUnifiedNativeAd(new NativeAdLoadedListener(this));

            loaderBuilder.withAdListener(new NativeAdListener(this));

            AdLoader adLoader = loaderBuilder.build();

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = requestBuilder.build();

            // build() returns null when the ad service fails to create the loader.
            if (adLoader != null) {
                adLoader.loadAd(adRequest);
            }

            Log.d("CreateAds", "NATIVE loadAd");
        }
    }

}
