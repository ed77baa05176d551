// Stands in for an SDK internal platform-version check.
package platform;

public final class SdkVersions {
    private SdkVersions() {
    }

    public static boolean isAtLeastRequired() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }
}
