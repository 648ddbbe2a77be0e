package app.ads;

/**
 * Keeps the NativeAds instance that is passed to the loader as its loaded callback.
 */
public class NativeAdLoadedListener implements c.c.b.b.a.z.b_2.c_2 {

    public final NativeAds nativeAds;

    public NativeAdLoadedListener(NativeAds nativeAds) {
        this.nativeAds = nativeAds;
    }


}
