package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for the ads SDK's AdRequest: a request for an ad, with the test devices it names. */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> mTestDevices;

    private AdRequest(Builder builder) {
        mTestDevices = Collections.unmodifiableSet(new HashSet<>(builder.mTestDevices));
    }

    public static final class Builder {
        private final Set<String> mTestDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
