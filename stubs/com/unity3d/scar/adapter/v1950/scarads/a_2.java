// Stands in for the Unity SCAR rewarded ad (obfuscated a_2): loading ends as no fill.
package com.unity3d.scar.adapter.v1950.scarads;

import android.content.Context;
import scaradapter.AdManager;
import scaradapter.RewardedAdListener;
import scarmodel.AdLoadListener;
import scarmodel.ScarAdMetadata;
import signals.SignalEntry;

public class a_2 {
    public final ScarAdMetadata request;
    public final RewardedAdListener listener;

    public a_2(Context context, SignalEntry signal, ScarAdMetadata request, AdManager adManager, RewardedAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void a(AdLoadListener loadListener) {
        android.util.Log.d("ScarAds", "no fill for rewarded " + request.placementId);
    }
}
