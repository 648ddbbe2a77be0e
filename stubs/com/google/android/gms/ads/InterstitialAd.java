package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ads-lite 19's InterstitialAd (there is no ad service here): a load never fills, so the
 * listener hears onAdFailedToLoad, isLoaded stays false and show does nothing.
 */
public final class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoaded() {
        // Always false here, since no load ever succeeds.
        return false;
    }

    public void loadAd(AdRequest request) {
        AdListener.failLoad(mAdListener);
    }

    public void show() {
        Log.w("Ads", "The interstitial has not loaded.");
    }
}
