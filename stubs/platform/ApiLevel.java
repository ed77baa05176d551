// Stand-in for Firebase messaging's internal platform check: Android 8.0 (API 26) or later.
package platform;

public class ApiLevel {
    public static boolean isRecent() {
        return android.os.Build.VERSION.SDK_INT >= 26;
    }
}
