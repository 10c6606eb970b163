// Stand-in for Google Mobile Ads: why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError " + code + ": " + message;
    }
}
