package com.google.android.gms.ads.formats;

/** Stand-in for ads-lite 19's UnifiedNativeAd: a loaded native ad; with no ad service here none is ever made. */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
