// Stand-in for the Google Mobile Ads SDK's CustomEventAdapter, the adapter of custom-event mediation.
package com.google.android.gms.ads.mediation.customevent;

public class CustomEventAdapter {
}
