// Stand-in for Flurry's setVersionName task (obfuscated com.flurry.sdk.a_2$g).
package com.flurry.sdk;

import android.util.Log;

public final class a_2$g implements Runnable {
    private final a_2 agent;
    private final String versionName;

    public a_2$g(a_2 agent, String versionName) {
        this.agent = agent;
        this.versionName = versionName;
    }

    @Override
    public void run() {
        agent.versionName = versionName;
        Log.i(a_2.TAG, "setVersionName " + versionName);
    }
}
