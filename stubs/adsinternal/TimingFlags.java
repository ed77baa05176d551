// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class TimingFlags {
    public static final Flag<Boolean> enabled = new Flag<>("gads:timing:enabled", false);
}
