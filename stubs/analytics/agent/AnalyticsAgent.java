// Stand-in for Flurry's public FlurryAgent (obfuscated analytics.agent.AnalyticsAgent): isInitialized,
// isSupported and the Builder that starts the agent with an API key. Contacts nothing.
package analytics.agent;

import android.content.Context;

import com.flurry.sdk.a_2;

public final class AnalyticsAgent {
    private AnalyticsAgent() {
    }

    public static boolean isInitialized() {
        return a_2.j.get();
    }

    /** The library runs on every API level the app supports. */
    public static boolean isSupported() {
        return true;
    }

    public static final class Builder {
        public boolean logEnabled;
        public boolean crashReportingEnabled;

        public void build(Context context, String apiKey) {
            if (context == null) throw new NullPointerException("Context cannot be null");
            a_2.l().init(apiKey, logEnabled, crashReportingEnabled);
        }
    }
}
