// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.LoadAdError).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** AdRequest.ERROR_CODE_NO_FILL */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /**
     * Never null here; the SDK's can return null.
     */
    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }
}
