// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adservices;

public class AdServices {
    public static final AdServices instance = new AdServices();

    public final Clock clock = new Clock();

    public static class Clock {
        public long now() {
            return System.currentTimeMillis();
        }
    }
}
