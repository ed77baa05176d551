// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public interface SourceFactory {
    com.google.android.gms.internal.ads.z1_2 create();
}
