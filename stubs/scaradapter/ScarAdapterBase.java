// Stands in for the Unity SCAR adapter base: keeps the manager, the signals collector and the loaded ads.
package scaradapter;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import scarmodel.ScarAdMetadata;
import signals.SignalsCollector;

public abstract class ScarAdapterBase {
    public final AdManager adManager;
    public SignalsCollector signalsCollector;
    public final Map<String, Object> loadedAds = new ConcurrentHashMap<>();

    public ScarAdapterBase(AdManager adManager) {
        this.adManager = adManager;
    }

    public abstract void loadInterstitial(Context context, ScarAdMetadata request, InterstitialAdListener listener);

    public abstract void loadRewarded(Context context, ScarAdMetadata request, RewardedAdListener listener);
}
