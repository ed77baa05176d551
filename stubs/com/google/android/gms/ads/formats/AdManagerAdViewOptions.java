// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats.AdManagerAdViewOptions).
package com.google.android.gms.ads.formats;

import android.os.IBinder;

public final class AdManagerAdViewOptions {
    private final boolean manualImpressionsEnabled;
    private final IBinder delegate;

    public AdManagerAdViewOptions(boolean manualImpressionsEnabled, IBinder delegate) {
        this.manualImpressionsEnabled = manualImpressionsEnabled;
        this.delegate = delegate;
    }

    public boolean getManualImpressionsEnabled() {
        return manualImpressionsEnabled;
    }
}
