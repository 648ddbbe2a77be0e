package com.google.android.gms.ads;

/** Stand-in for the ads SDK's LoadAdError: why an ad load failed (an AdRequest.ERROR_CODE_* value and a message). */
public final class LoadAdError {
    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
