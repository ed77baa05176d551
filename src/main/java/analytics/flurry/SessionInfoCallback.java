/*
 * Callback that turns a c_2 result into a v2_2 report, wraps it in u2_2 and submits it through
 * c1_2.a().b. A null result sends nothing.
 */
package analytics.flurry;

public final class SessionInfoCallback implements Callback {

    @Override
    public void accept(Object result) {
        com.flurry.sdk.c_2 data = (com.flurry.sdk.c_2) result;
        if (data != null) {
            // The second v2_2 argument is 1 by default and becomes 3 only when data.d is non-null
            // and enabled.
            int iso = 1;
            VersionInfo.getInstance();
            AcpConfig settings = data.d;
            if (settings != null && settings.enabled) {
                iso = 3;
            }
            com.flurry.sdk.v2_2 newReport = new com.flurry.sdk.v2_2(data.a, iso, data.b, data.c);
            com.flurry.sdk.u2_2 sendReport = new com.flurry.sdk.u2_2(newReport);
            com.flurry.sdk.c1_2.a().b(sendReport);
        }
        "SessionInfoData".concat(String.valueOf(data));
    }
}
