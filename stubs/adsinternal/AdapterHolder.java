// Stand-in for the Google Mobile Ads SDK's holder of the mediation adapter a full-screen ad is shown through.
package adsinternal;

public class AdapterHolder {
    public Object adapter;
}
