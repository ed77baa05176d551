// Stand-in for AdColony's app options (com.adcolony.sdk.AdColonyAppOptions): settings accepted.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {
    /**
     * Unlike AdColony's options, these only fill a private map.
     */
    private final Map<String, Object> values = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        values.put(framework + "_required", required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        values.put(framework + "_consent", consent);
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        values.put("keep_screen_on", keepScreenOn);
        return this;
    }
}
