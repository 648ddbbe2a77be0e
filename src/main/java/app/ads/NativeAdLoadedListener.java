/*
 * Reveals the ad view once a native ad loads by running a 500 ms ExpandAnimation from zero to the
 * view's measured height, with a listener that lays it out again afterwards.
 */
package app.ads;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final NativeAds nativeAds;

    public NativeAdLoadedListener(NativeAds nativeAds) {
        this.nativeAds = nativeAds;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Shows the loaded ad by growing the hidden view to its natural height.
        View adView = nativeAds.adView;
        adView.setVisibility(View.VISIBLE);
        // Measuring without bounds yields the height the content wants, which becomes the
        // animation's target.
        adView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ExpandAnimation expand = new ExpandAnimation(nativeAds, adView, adView.getMeasuredHeight());
        expand.setDuration(500);
        expand.setAnimationListener(new NativeAdAnimationListener(nativeAds));
        adView.startAnimation(expand);
    }

}
