// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinPrivacySettings): takes the consent flag the ads code hands on.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {}
}
