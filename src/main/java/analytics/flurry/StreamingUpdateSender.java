/*
 * k reports an HTTP error through v0_2.d when streaming is enabled. Otherwise it saves the code,
 * message and report id in PrefsStore.
 */
package analytics.flurry;

public final class StreamingUpdateSender extends com.flurry.sdk.z_2 {
    public StreamingUpdateSender() {
        super("Analytics", "FlurryStreamingUpdateDataSender");
    }

    @Override
    public final void k(int code, String errorMessage, String reportIdentifier) {
        if (AnalyticsState.getInstance().settings.streamingEnabled.get()) {
            com.flurry.sdk.v0_2.d(code, errorMessage, reportIdentifier, true);
            return;
        }
        // Stored under prefixed keys, and each new error overwrites the last one.
        PrefsStore.putInt("last_legacy_http_error_code", code);
        PrefsStore.putString("last_legacy_http_error_message", errorMessage);
        PrefsStore.putString("last_legacy_http_report_identifier", reportIdentifier);
    }

    @Override
    public final String m() {
        return "https://data.flurry.com/aap.do";
    }
}
