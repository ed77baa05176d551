// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdkSettings).
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkSettings {
    private List<String> testDeviceAdvertisingIds = new ArrayList<>();

    public AppLovinSdkSettings(Context context) {}

    public void setTestDeviceAdvertisingIds(List<String> ids) {
        testDeviceAdvertisingIds = new ArrayList<>(ids);
    }

    public List<String> getTestDeviceAdvertisingIds() {
        return testDeviceAdvertisingIds;
    }

    @Override
    public String toString() {
        return "AppLovinSdkSettings{testDeviceAdvertisingIds=" + testDeviceAdvertisingIds + "}";
    }
}
