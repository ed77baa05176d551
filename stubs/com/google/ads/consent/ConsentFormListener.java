// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent).
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {}

    public void onConsentFormError(String errorDescription) {}

    public void onConsentFormOpened() {}

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {}
}
