// Stand-in for Flurry's agent implementation (obfuscated com.flurry.sdk.a_2, FlurryAgentImpl): one
// instance (l()), an initialized flag (j), and e(task) to run a setting task. Set up by
// analytics.agent.AnalyticsAgent.Builder.build; it writes what it is given to android.util.Log and
// contacts nothing.
package com.flurry.sdk;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a_2 {
    public static final String TAG = "FlurryAgent";

    /** True once the agent was built. */
    public static final AtomicBoolean j = new AtomicBoolean(false);

    private static final a_2 INSTANCE = new a_2();

    public volatile String apiKey;
    public volatile String versionName;
    public volatile String userId;
    public volatile boolean logEnabled;
    public volatile boolean crashReportingEnabled;
    public volatile boolean sessionActive;

    private a_2() {
    }

    public static a_2 l() {
        return INSTANCE;
    }

    /** Runs a setting task (the library queues them on its own thread). */
    public void e(Runnable task) {
        task.run();
    }

    /** Builds the agent: the session starts. */
    public synchronized void init(String apiKey, boolean logEnabled, boolean crashReportingEnabled) {
        this.apiKey = apiKey;
        this.logEnabled = logEnabled;
        this.crashReportingEnabled = crashReportingEnabled;
        j.set(true);
        sessionActive = true;
        Log.i(TAG, "init apiKey=" + apiKey + " version=" + versionName + " userId=" + userId);
    }
}
