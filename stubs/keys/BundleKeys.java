// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package keys;

public class BundleKeys {
    public static String packKey(String key, String packName) {
        return key + ":" + packName;
    }

    public static String sliceKey(String key, String packName, String sliceId) {
        return key + ":" + packName + ":" + sliceId;
    }
}
