// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package adsinternal;

public class FlagStore {
    public static final FlagStore instance = new FlagStore();

    public final Values values = new Values();

    public static class Values {
        public <T> T get(Flag<T> flag) {
            return flag.value();
        }
    }
}
