package app.ads;

import android.text.format.DateUtils;
import android.view.View;

import app.prefs.PreferenceStore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener for native ads that records click bursts into NativeAds' static ring and hides the view
 * in onAdFailedToLoad().
 */
public class NativeAdListener extends AdListener {

    public final NativeAds nativeAds;

    public NativeAdListener(NativeAds nativeAds) {
        this.nativeAds = nativeAds;
    }


    @Override
    public void onAdClicked() {
        // Same wrap as the interstitial ring: slot 99 is never written, and indexes 0 and 1 are
        // not compared.
        if (NativeAds.clickIndex == 99) {
            NativeAds.clickIndex = 0;
        }

        NativeAds.clickTimes[NativeAds.clickIndex] = System.currentTimeMillis();

        // Three clicks within a minute pause loading for a day
        if (NativeAds.clickIndex >= 2) {
            // Three clicks within 60000 ms store a timestamp that blocks native loading for 24
            // hours.
            if (NativeAds.clickTimes[NativeAds.clickIndex]
                    - NativeAds.clickTimes[NativeAds.clickIndex - 2] <= DateUtils.MINUTE_IN_MILLIS) {
                PreferenceStore preferenceStore = PreferenceStore.getInstance();
                long currentTime = System.currentTimeMillis();
                preferenceStore.beginEdit();
                preferenceStore.editor.putLong("key_count_click_native_ads", currentTime);
                preferenceStore.commit();
            }
        }

        NativeAds.clickIndex++;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Hides the ad view when onAdFailedToLoad() is called.
        nativeAds.adView.setVisibility(View.GONE);
    }
}
