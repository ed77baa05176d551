// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class Flags {
    public static final Flag<Integer> versionThreshold = new Flag<>("gads:versionThreshold", 0);
}
