// Stand-in for the Google Mobile Ads SDK's store of flag values (here each flag answers its default).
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
