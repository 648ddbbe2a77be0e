package app.ads;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import app.health.RemoteConfigHolder;
import app.prefs.PreferenceStore;

import c.c.b.b.h.a.co2;
import c.c.b.b.h.a.db;
import c.c.b.b.h.a.fm2;
import c.c.b.b.h.a.fo2;
import c.c.b.b.h.a.il2;
import c.c.b.b.h.a.pk2;
import c.c.b.b.h.a.qe;
import c.c.b.b.h.a.ql2;
import c.c.b.b.h.a.ul2;
import c.c.b.b.h.a.vk2;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.StepApp;

import java.util.Objects;

/**
 * Native ad helper. The view starts hidden and a request is made only if the click pause and the
 * load delay both allow it.
 */
public class NativeAds extends BaseAds {
    public Context context;
    public TemplateView adView;

    /**
     * Static, so the load delay spans every NativeAds instance.
     */
    public static long lastLoadTime;
    public static long timeDelay;

    public static int clickIndex;
    public static long[] clickTimes = new long[100];

    public NativeAds(Context context, TemplateView adView) {
        this.context = context;
        this.adView = adView;
        adView.setVisibility(View.GONE);

        long clickTime = PreferenceStore.getInstance().preferences
                .getLong("key_count_click_native_ads", 0L);

        // Returns with the view still hidden while a click burst from the last 24 hours is
        // recorded.
        if (System.currentTimeMillis() - clickTime < 86400_000 /*24h*/) {
            return;

        } else {
            timeDelay = RemoteConfigHolder.getInstance().fbRemoteConfig
                    .a("step1_time_delay_native");

            Log.d("CreateAds", "timedelayConfigNative = " + timeDelay);

            // Limits requests to one per timeDelay milliseconds, counted from the last attempt
            // rather than the last success.
            if (System.currentTimeMillis() - lastLoadTime < timeDelay) {

                Log.d("CreateAds", "timeTooShort -> not load ads ");
                return;
            }

            // Stamped before the request is built, so a failed load still starts the delay.
            lastLoadTime = System.currentTimeMillis();

            String idApp = RemoteConfigHolder.getInstance().fbRemoteConfig
                    .b("step1_id_app");

            c.c.b.a.a.b_2.c(StepApp.appContext,idApp);

            Log.d("CreateAds", "idApp = " + idApp);

            String idNative = RemoteConfigHolder.getInstance().fbRemoteConfig
                    .b("step1_id_native");

            Log.d("CreateAds", "idNative = " + idNative);

            Context adContext = this.context;
            c.c.b.b.c.a_2.k(adContext, "context cannot be null");
            il2 adClient = ul2.j.b;
            db adapterFactory = new db();
            Objects.requireNonNull(adClient);
            fm2 loaderBuilder = (fm2) new ql2(adClient, adContext, idNative, adapterFactory).b(adContext, false);

            NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(this);
            try {
                loaderBuilder.d8(new qe(loadedListener));
            } catch (RemoteException e) {
                c.c.b.b.d.r.a_2.L1("Failed to add google native ad listener", e);
            }

            NativeAdListener adListener = new NativeAdListener(this);
            try {
                loaderBuilder.J7(new pk2(adListener));
            } catch (RemoteException e) {
                c.c.b.b.d.r.a_2.L1("Failed to set AdListener.", e);
            }

            c.c.b.b.a.d_2 adLoader;
            try {
                adLoader = new c.c.b.b.a.d_2(adContext, loaderBuilder.y2());
            } catch (RemoteException e) {
                c.c.b.b.d.r.a_2.E1("Failed to build AdLoader.", e);
                // Set to null when y2() throws; the adLoader.b call below then throws
                // NullPointerException.
                adLoader = null;
            }

            fo2 requestBuilder = new fo2();
            // Registers a hard-coded device id on the native request.
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
            co2 adRequest = new co2(requestBuilder);

            try {
                adLoader.b.l2(vk2.a(adLoader.a, adRequest));
            } catch (RemoteException e) {
                c.c.b.b.d.r.a_2.E1("Failed to load ad.", e);
            }

            Log.d("CreateAds", "NATIVE loadAd");
        }
    }

}
