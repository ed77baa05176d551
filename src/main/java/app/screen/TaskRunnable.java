/*
 * Single Runnable that carries one of six jobs; the constructor's parameter type fixes a kind
 * code, and run switches on that code. Kind 0 unlocks the MainActivity screen renderer. Kind 1
 * uploads the local save to the cloud and waits up to 180 seconds for the result. Kind 2 is a
 * watchdog that forces a ProcessLatch out of processing after 180 seconds unless it is
 * interrupted. Kind 3 logs the advertising and hashed device ids and may register the device as an
 * AppLovin test device. Kind 4 forwards a ScheduledJob to its executor, and the default case calls
 * into the Firebase installations owner.
 */
package app.screen;

import android.content.Context;

import com.talderix.easysudoku.core.MainActivity;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import valvabex.AdsController;
import valvabex.DeviceIdKt;
import app.zenvadex.GameServicesManager;
import app.zenvadex.GameServicesManager.ProcessLatch;
import app.zenvadex.GpgsPrefs;
import app.zenvadex.SaveRecord;
import app.zenvadex.SaveStorage;
import app.collections.AppUtil;
import kotlin.collections.CollectionsKt;
import app.error2.ErrorListener;
import app.error2.ErrorReporter;
import jobs.JobCallback;
import kotlin.jvm.internal.Intrinsics;
import scheduling.ScheduledJob;

public final class TaskRunnable implements Runnable {
   public final Object target;
   /**
    * 0 MainActivity, 1 GameServicesManager, 2 ProcessLatch, 3 AdsController, 4 ScheduledJob; any
    * other value is treated as the Firebase installations owner.
    */
   public final int kind;

   public TaskRunnable(AdsController owner) {
      this.kind = 3;
      this.target = owner;
   }

   public TaskRunnable(MainActivity owner) {
      this.kind = 0;
      this.target = owner;
   }

   public TaskRunnable(com.google.firebase.installations.a_2 owner) {
      this.kind = 5;
      this.target = owner;
   }

   public TaskRunnable(ScheduledJob owner) {
      this.kind = 4;
      this.target = owner;
   }

   public TaskRunnable(ProcessLatch owner) {
      this.kind = 2;
      this.target = owner;
   }

   public TaskRunnable(GameServicesManager owner) {
      this.kind = 1;
      this.target = owner;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         MainActivity activity = (MainActivity)this.target;
         Intrinsics.checkNotNullParameter(activity, "this$0");
         ScreenRender render = activity.getScreenRender();
         // The renderer is a late-initialized Kotlin property, so reading it before it is set
         // throws UninitializedPropertyAccessException here.
         if (render == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
            throw null;
         }
         render.logInfo("requestConsentInfoUpdate screen unlock");
         render.setScreenLock(false, false, null);
         return;
      }
      case 1: {
         GameServicesManager manager = (GameServicesManager)this.target;
         Intrinsics.checkNotNullParameter(manager, "this$0");
         String thread = Thread.currentThread().toString();
         Intrinsics.checkNotNullExpressionValue(thread, "currentThread().toString()");
         manager.logInfo(Intrinsics.stringPlus("localToCloud() START [local-cloud] thread: ", thread));
         long nanoTime = System.nanoTime();
         SaveStorage storage = manager.storage;
         // With no storage, the upload is skipped and the error goes to ErrorReporter.handler if
         // one is registered; the uploading latch and the loading flag are left untouched on this
         // path.
         if (storage == null) {
            IllegalStateException error = new IllegalStateException("Storage is null at localToCloud()");
            ErrorListener handler = ErrorReporter.handler;
            if (handler != null) {
               handler.onError(error);
            }
         } else {
            boolean saved;
            try {
               try {
                  SaveRecord record = storage.readLocal(true, manager.deviceId);
                  if (record != null) {
                     String container = record.container.toString();
                     Intrinsics.checkNotNullExpressionValue(container, "container.toString()");
                     // A fresh latch with count one and a false result are stored on the manager
                     // before saveToCloud2 runs, so this attempt does not see an earlier attempt's
                     // outcome.
                     CountDownLatch latch = manager.saveCloudLatch = new CountDownLatch(1);
                     manager.saveCloudResult = false;
                     if (!manager.saveToCloud2(container)) {
                        manager.logWarning("localToCloud() saveToCloud was not proceeded.");
                        // When saveToCloud2 declines, the latch is dropped without being awaited,
                        // so no 180-second wait happens.
                        manager.saveCloudLatch = null;
                        saved = false;
                     } else if (latch.await(180L, TimeUnit.SECONDS)) {
                        if (manager.saveCloudResult) {
                           GpgsPrefs.PrefsFactory factory = GpgsPrefs.factory;
                           boolean timeSaved = factory.getInstance(manager.activity).commitLong("updateTime", record.updateTime);
                           boolean uuidSaved = factory.getInstance(manager.activity).commitString("updateUUID", record.updateUUID);
                           // The upload counts as saved only if both preference commits report
                           // true.
                           saved = timeSaved && uuidSaved;
                        } else {
                           saved = false;
                        }
                     } else {
                        manager.logWarning("localToCloud() AWAIT 180sec time out.");
                        saved = false;
                     }
                  } else {
                     saved = false;
                  }
               } catch (Exception e) {
                  manager.logWarning(Intrinsics.stringPlus("localToCloud() ", AppUtil.companion.stackTraceOf(e)));
                  saved = false;
               }
            } catch (Throwable e) {
               manager.logInfo("localToCloud() finally _uploadingLatch.setProcessing false");
               manager.uploadingLatch.setProcessing2(false);
               manager.storage.cloudClient.setLoading(false);
               manager.logInfo("localToCloud() END [local-cloud] Saved: false " + (System.nanoTime() - nanoTime) / 1000000L + "ms");
               throw e;
            }
            // On a normal exit the uploading flag is cleared whatever the outcome; the sync
            // timestamp is stored only on success.
            manager.logInfo("localToCloud() finally _uploadingLatch.setProcessing false");
            manager.uploadingLatch.setProcessing2(false);
            if (saved) {
               manager.lastSyncTime = System.currentTimeMillis();
               GpgsPrefs.factory.getInstance(manager.activity).saveLong("SYNCED_TIME_STAMP", manager.lastSyncTime);
            }
            // The cloud client's loading flag is set to the save result, so a failed upload leaves
            // it false.
            manager.storage.cloudClient.setLoading(saved);
            // Nanoseconds to milliseconds; for example, a start 2,500,000,000 ns ago gives 2500.
            long elapsed = (System.nanoTime() - nanoTime) / 1000000L;
            StringBuilder builder = new StringBuilder();
            builder.append("localToCloud() END [local-cloud] Saved: ");
            builder.append(saved);
            manager.logInfo(builder.append(' ').append(elapsed).append("ms").toString());
         }
         return;
      }
      case 2: {
         ProcessLatch latch = (ProcessLatch)this.target;
         Intrinsics.checkNotNullParameter(latch, "this$0");

         try {
            // Waits 180000 ms, the same three minutes as the upload await; an interrupt skips the
            // forced release and only logs "release safely".
            Thread.sleep(180000L);
            latch.setProcessing2(false);
            latch.logMessage(Intrinsics.stringPlus(latch.name, " release with time out !!!!"));
         } catch (InterruptedException e) {
            latch.logMessage(Intrinsics.stringPlus(latch.name, " release safely"));
         }
         return;
      }
      case 3: {
         AdsController controller = (AdsController)this.target;
         Intrinsics.checkNotNullParameter(controller, "this$0");

         try {
            // getAdvertisingIdInfo blocks and may not be called on the main thread, so this kind
            // has to run elsewhere; any failure is caught and logged below.
            String id = AdvertisingIdClient.getAdvertisingIdInfo(controller.activity.getApplicationContext()).getId();
            controller.logAssert(Intrinsics.stringPlus("DEBUG AdId:", id));
            // Test-device registration happens only when adnMap has no "applovin" key.
            if (!controller.adnMap.containsKey("applovin")) {
               AppLovinSdk instance = AppLovinSdk.getInstance(controller.activity.getApplicationContext());
               instance.getSettings().setTestDeviceAdvertisingIds(CollectionsKt.listOf(new String[]{id}));
               // The settings are read back so that the log shows whether the id was actually
               // accepted as a test device.
               boolean contains = instance.getSettings().getTestDeviceAdvertisingIds().contains(id);
               String settings = String.valueOf(instance.getSettings());
               String thread = Thread.currentThread().toString();
               Intrinsics.checkNotNullExpressionValue(thread, "currentThread().toString()");
               controller.logDebug("DEBUG AppLovin isTestDevice: " + contains + " " + settings + " " + thread);
            }
         } catch (Exception e) {
            controller.logError(Intrinsics.stringPlus("DEBUG", AppUtil.companion.stackTraceOf(e)));
         }

         // Runs after the try whether or not the advertising id lookup succeeded.
         Context applicationContext = controller.activity.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "activity.applicationContext");
         controller.logDebug(Intrinsics.stringPlus("DEBUG consentId:", DeviceIdKt.getHashedDeviceId(applicationContext)));
         return;
      }
      case 4: {
         ScheduledJob job = (ScheduledJob)this.target;
         // Only forwards the job; the work itself runs on whatever the job's executor provides.
         job.executor.execute(new JobCallback(job));
         return;
      }
      default: {
         com.google.firebase.installations.a_2 installations = (com.google.firebase.installations.a_2)this.target;
         Object lock = com.google.firebase.installations.a_2.m;
         installations.b(false);
         return;
      }
      }
   }
}
