// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent).
// load() reports the form loaded; show() reports it opened and closed as NON_PERSONALIZED.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    public void load() {
        if (listener != null) main.post(listener::onConsentFormLoaded);
    }

    public void show() {
        if (listener == null) return;
        // Unlike the real form, no dialog waits for the user's choice: this posts opened, then
        // closed as NON_PERSONALIZED with no ad-free preference.
        main.post(() -> {
            listener.onConsentFormOpened();
            listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
        });
    }

    public boolean isShowing() {
        return false;
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {}

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** withPersonalizedAdsOption */
        public Builder i() {
            return this;
        }

        /** withNonPersonalizedAdsOption */
        public Builder h() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
