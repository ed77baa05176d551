// Stand-in for the Chartboost SDK (com.chartboost.sdk.Privacy.model.GDPR).
package com.chartboost.sdk.Privacy.model;

public class GDPR {
    public enum GDPR_CONSENT {
        NON_BEHAVIORAL,
        BEHAVIORAL
    }

    private final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }

    public GDPR_CONSENT getConsent() {
        return consent;
    }
}
