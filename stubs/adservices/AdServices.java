// Stand-in for the Google Mobile Ads SDK's internal service locator; app.config.TaggedHolder reads only its
// clock (wall time).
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
