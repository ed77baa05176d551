// Stand-in for the Tapjoy SDK (com.tapjoy.TJPrivacyPolicy): settings accepted.
package com.tapjoy;

/**
 * Values are only kept here and nothing reads them, while Tapjoy applies them to its ad requests.
 */
public class TJPrivacyPolicy {
    private boolean subjectToGDPR;
    private String userConsent;
    private boolean belowConsentAge;

    public void setSubjectToGDPR(boolean subject) {
        subjectToGDPR = subject;
    }

    public void setUserConsent(String consent) {
        userConsent = consent;
    }

    public void setBelowConsentAge(boolean below) {
        belowConsentAge = below;
    }
}
