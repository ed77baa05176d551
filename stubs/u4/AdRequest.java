// Stand-in for the Google Mobile Ads SDK: u4.AdRequest is the obfuscated AdRequest the ads code types its requests with.
package u4;

import android.content.Context;
import android.os.Bundle;

public class AdRequest {
    private final RequestData requestData = new RequestData();

    protected AdRequest(Bundle extras) {}

    public RequestData getRequestData() {
        return requestData;
    }

    /** The request's own view of the global configuration. */
    public static final class RequestData {
        public boolean isTestDevice(Context context) {
            l6.MobileAdsSettings settings = l6.MobileAdsSettings.getInstance();
            RequestConfiguration rc;
            synchronized (settings.lock) {
                rc = settings.requestConfiguration;
            }
            String id = hashedId(context);
            return rc != null && id != null && rc.getTestDeviceIds().contains(id);
        }

        /** The SDK's device id: MD5 of the Android id (or "emulator"), upper-case hex. */
        private static String hashedId(Context context) {
            String base = null;
            if (context.getContentResolver() != null) {
                base = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            String fp = android.os.Build.FINGERPRINT;
            if (base == null || (fp != null && (fp.startsWith("generic") || fp.startsWith("unknown")))) base = "emulator";
            try {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
                md.update(base.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return String.format(java.util.Locale.US, "%032X", new java.math.BigInteger(1, md.digest()));
            } catch (java.security.NoSuchAlgorithmException e) {
                return null;
            }
        }
    }
}
