package app.ads;

import android.view.View;

import app.prefs.PreferenceStore;

import c.c.b.b.a.m;

/**
 * Listener for native ads that records click bursts into NativeAds' static ring and hides the view
 * in t().
 */
public class NativeAdListener extends c.c.b.b.a.c_2 {

    public final NativeAds nativeAds;

    public NativeAdListener(NativeAds nativeAds) {
        this.nativeAds = nativeAds;
    }


    @Override
    public void s() {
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
                    - NativeAds.clickTimes[NativeAds.clickIndex - 2] <= 60000 /*1Min*/) {
                PreferenceStore preferenceStore = PreferenceStore.getInstance();
                long currentTime = System.currentTimeMillis();
                preferenceStore.beginEdit();
                preferenceStore.editor.putLong("key_count_click_native_ads", currentTime);
                preferenceStore.endEdit();
            }
        }

        NativeAds.clickIndex++;
    }

    @Override
    public void t(m errorCode) {
        // Hides the ad view when t() is called.
        nativeAds.adView.setVisibility(View.GONE);
    }
}
