package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's AdListener: the ad events the app overrides. With no ad service here, the
 * only event that ever comes is the failed load.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    /** ads-lite 19 form, with an AdRequest.ERROR_CODE_* value. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Later 19.x form, called beside the int form. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    /** Tells listener, on the main looper, that a load did not fill. */
    static void failLoad(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }
}
