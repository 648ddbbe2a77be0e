package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for ads-lite 19's AdLoader for native ads (there is no ad service here): a load never fills,
 * so the loaded listener is never called and the ad listener hears onAdFailedToLoad.
 */
public final class AdLoader {
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mAdListener = builder.mAdListener;
    }

    public void loadAd(AdRequest request) {
        // Ignores the request and always reports no fill, unlike the library.
        AdListener.failLoad(mAdListener);
    }

    public static final class Builder {
        private final Context mContext;
        private final String mAdUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mLoadedListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mContext = context;
            mAdUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
