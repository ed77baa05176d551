// Stand-in for Play Asset Delivery's (Play Core) bundle keys: one key per pack and one per pack slice.
package keys;

public class BundleKeys {
    public static String packKey(String key, String packName) {
        return key + ":" + packName;
    }

    public static String sliceKey(String key, String packName, String sliceId) {
        return key + ":" + packName + ":" + sliceId;
    }
}
