// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk): initialisation is accepted, nothing is contacted.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings(null);
    private volatile boolean initialized;

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context) {
        // Only sets the flag; the SDK would start fetching its configuration from AppLovin's
        // servers.
        INSTANCE.initialized = true;
    }

    public void initializeSdk() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
