// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.ResponseInfo).
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return null;
    }
}
