// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package platform;

public class ApiLevel {
    public static boolean isRecent() {
        return android.os.Build.VERSION.SDK_INT >= 26;
    }
}
