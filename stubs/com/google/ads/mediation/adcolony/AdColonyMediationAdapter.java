// Stand-in for the AdColony mediation adapter (com.google.ads.mediation.adcolony): privacy
// options are accepted.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter {
    private static final AdColonyAppOptions OPTIONS = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions() {
        return OPTIONS;
    }
}
