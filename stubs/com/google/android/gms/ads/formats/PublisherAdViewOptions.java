// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats.PublisherAdViewOptions).
package com.google.android.gms.ads.formats;

import android.os.IBinder;

public final class PublisherAdViewOptions {
    private final boolean manualImpressionsEnabled;
    private final IBinder appEventListener;
    private final IBinder delegate;

    public PublisherAdViewOptions(boolean manualImpressionsEnabled, IBinder appEventListener, IBinder delegate) {
        this.manualImpressionsEnabled = manualImpressionsEnabled;
        this.appEventListener = appEventListener;
        this.delegate = delegate;
    }

    public boolean getManualImpressionsEnabled() {
        return manualImpressionsEnabled;
    }
}
