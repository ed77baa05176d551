// Stand-in for Flurry's setUserId task (obfuscated com.flurry.sdk.a_2$b).
package com.flurry.sdk;

import android.util.Log;

public final class a_2$b implements Runnable {
    private final a_2 agent;
    private final String userId;

    public a_2$b(a_2 agent, String userId) {
        this.agent = agent;
        this.userId = userId;
    }

    @Override
    public void run() {
        agent.userId = userId;
        Log.i(a_2.TAG, "setUserId " + userId);
    }
}
