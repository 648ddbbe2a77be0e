/*
 * When the expand animation ends, asks the ad view for another layout 1.5 seconds later, posted on
 * the calling thread's looper.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Objects;

public class NativeAdAnimationListener implements Animation.AnimationListener {
    public final NativeAds nativeAds;

    public NativeAdAnimationListener(NativeAds nativeAds) {
        this.nativeAds = nativeAds;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TemplateView adView = nativeAds.adView;
        // Throws before posting if the ad view is null.
        Objects.requireNonNull(adView);
        new Handler(Looper.myLooper()).postDelayed(adView::requestLayout, 1500L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
