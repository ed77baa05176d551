/*
 * Lazily created shared holder with sdkName and sdkTag fields.
 */
package analytics.flurry;

import java.util.Locale;

public final class VersionInfo {
    public static VersionInfo instance;

    public String sdkName;
    public String sdkTag;

    public VersionInfo() {
        String.format(Locale.getDefault(), "Flurry_Android_%d_%d.%d.%d%s%s",
                328, 13, 0, 1, "", "");
    }

    /**
     * Both the modifier and the inner block lock on VersionInfo.class, so concurrent first calls
     * create one instance.
     */
    public static synchronized VersionInfo getInstance() {
        VersionInfo versionInfo;
        synchronized (VersionInfo.class) {
            if (instance == null) {
                instance = new VersionInfo();
            }
            versionInfo = instance;
        }
        return versionInfo;
    }
}
