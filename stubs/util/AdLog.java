// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package util;

public class AdLog {
    public static void log(int level) {
    }
}
