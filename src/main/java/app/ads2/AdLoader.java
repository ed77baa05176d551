/*
 * Loads interstitial and rewarded ads for a placement and records each ad whose load succeeds.
 * Each load call builds an ad object from the context, the SignalEntry cached under the request's
 * placement id, the request, the ad manager and the caller's listener. It then hands a load task
 * to TaskPoster.post. When the task runs, it passes a listener of its own to the ad object, and
 * that listener's onAdLoaded stores the ad in the inherited loadedAds under the placement id. The
 * cache is created here and given to the SignalsCollector, so both hold the same object.
 */
package app.ads2;

import android.content.Context;

import androidx.lifecycle.m_2;

import com.unity3d.scar.adapter.v1950.scarads.a_2;

import common.TaskPoster;
import scaradapter.AdManager;
import scaradapter.InterstitialAdListener;
import scaradapter.RewardedAdListener;
import scaradapter.ScarAdapterBase;
import scarmodel.AdLoadListener;
import scarmodel.ScarAdMetadata;
import signals.SignalEntry;
import signals.SignalsCollector;

public class AdLoader extends ScarAdapterBase {
   /**
    * Shared with the SignalsCollector built in the constructor; the load methods read
    * per-placement SignalEntry values from it.
    */
   public m_2 cache = new m_2(1);

   public AdLoader(AdManager adManager) {
      super(adManager);
      this.signalsCollector = new SignalsCollector(this.cache);
   }

   @Override
   public void loadInterstitial(Context context, ScarAdMetadata request, InterstitialAdListener adEventListener) {
      // Only the ad object is built here; the listener is attached later, when TaskPoster runs the
      // task.
      com.unity3d.scar.adapter.v1950.scarads.c_2 scarAd = (new com.unity3d.scar.adapter.v1950.scarads.c_2(context, (SignalEntry) this.cache.b.get(request.placementId), request, this.adManager, adEventListener));
      TaskPoster.post((new InterstitialLoadTask(this, scarAd, request)));
   }

   @Override
   public void loadRewarded(Context context, ScarAdMetadata request, RewardedAdListener adEventListener) {
      a_2 scarRewardedAd = (new a_2(context, (SignalEntry) this.cache.b.get(request.placementId), request, this.adManager, adEventListener));
      TaskPoster.post((new RewardedLoadTask(this, scarRewardedAd, request)));
   }

   public static class InterstitialLoadTask implements Runnable {
      public final AdLoader outer;
      public final com.unity3d.scar.adapter.v1950.scarads.c_2 loader;
      public final ScarAdMetadata request;

      public InterstitialLoadTask(AdLoader outer, com.unity3d.scar.adapter.v1950.scarads.c_2 loader, ScarAdMetadata request) {
         this.outer = outer;
         this.loader = loader;
         this.request = request;
      }

      @Override
      public void run() {
         // A new listener is made per task, so it carries this task's ad object and placement id
         // back to onAdLoaded.
         this.loader.a(new InterstitialCacheListener(this));
      }

      public static class InterstitialCacheListener implements AdLoadListener {
         public final AdLoader.InterstitialLoadTask task;

         public InterstitialCacheListener(AdLoader.InterstitialLoadTask task) {
            this.task = task;
         }

         @Override
         public void onAdLoaded() {
            // The ad is recorded only here, so a load that never reports success leaves loadedAds
            // without an entry from this task.
            this.task.outer.loadedAds.put(this.task.request.placementId, this.task.loader);
         }
      }
   }

   /**
    * Same as InterstitialLoadTask, but for rewarded ads; the two differ only in the ad object's
    * type.
    */
   public static class RewardedLoadTask implements Runnable {
      public final AdLoader outer;
      public final a_2 loader;
      public final ScarAdMetadata request;

      public RewardedLoadTask(AdLoader outer, a_2 loader, ScarAdMetadata request) {
         this.outer = outer;
         this.loader = loader;
         this.request = request;
      }

      @Override
      public void run() {
         this.loader.a(new RewardedCacheListener(this));
      }

      public static class RewardedCacheListener implements AdLoadListener {
         public final AdLoader.RewardedLoadTask task;

         public RewardedCacheListener(AdLoader.RewardedLoadTask task) {
            this.task = task;
         }

         @Override
         public void onAdLoaded() {
            this.task.outer.loadedAds.put(this.task.request.placementId, this.task.loader);
         }
      }
   }
}
