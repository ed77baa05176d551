// Stand-in for the Google Mobile Ads SDK's factory of the ad player's data sources.
package adsinternal;

public interface SourceFactory {
    com.google.android.gms.internal.ads.z1_2 create();
}
