// Stand-in for the Google Mobile Ads SDK: the global settings holder (request configuration under a lock).
package l6;

import u4.RequestConfiguration;

public class MobileAdsSettings {
    private static final MobileAdsSettings INSTANCE = new MobileAdsSettings();

    public final Object lock = new Object();
    public RequestConfiguration requestConfiguration = new RequestConfiguration(-1, -1, null, null);

    public static MobileAdsSettings getInstance() {
        return INSTANCE;
    }
}
