package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;

/**
 * Stand-in for ads-lite 19's MobileAds (there is no ad service here): initialising needs no work, and
 * it keeps the request configuration the app sets.
 */
public class MobileAds {
    private static final Object lock = new Object();
    private static RequestConfiguration requestConfiguration =
            new RequestConfiguration.Builder().setTestDeviceIds(Collections.<String>emptyList()).build();

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        synchronized (lock) {
            requestConfiguration = configuration;
        }
    }

    public static RequestConfiguration getRequestConfiguration() {
        synchronized (lock) {
            return requestConfiguration;
        }
    }
}
