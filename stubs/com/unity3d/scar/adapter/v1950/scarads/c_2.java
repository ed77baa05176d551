// Stands in for the Unity SCAR interstitial ad (obfuscated c_2): loading ends as no fill.
package com.unity3d.scar.adapter.v1950.scarads;

import android.content.Context;
import scaradapter.AdManager;
import scaradapter.InterstitialAdListener;
import scarmodel.AdLoadListener;
import scarmodel.ScarAdMetadata;
import signals.SignalEntry;

public class c_2 {
    public final ScarAdMetadata request;
    public final InterstitialAdListener listener;

    public c_2(Context context, SignalEntry signal, ScarAdMetadata request, AdManager adManager, InterstitialAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void a(AdLoadListener loadListener) {
        android.util.Log.d("ScarAds", "no fill for interstitial " + request.placementId);
    }
}
