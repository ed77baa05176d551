/*
 * Groups static file helpers that address a file as a (directory, name) pair with an ad-overlay
 * launcher and small callback and provider hooks. openOverlay either starts the ad activity with
 * an intent that carries the parcel, or notifies the parcel's click listeners and launches through
 * OverlayLauncher. The static helpers share no state with the instance methods. Success and
 * failure both go to CallbackHooks.onComplete, and each provide call hands out a new single-thread
 * executor.
 */
package analytics.flurry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ads.ActivationTarget;
import ads.AdClickListener;
import ads.CloseListener;
import ads.FutureListener;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzc;
import com.google.android.gms.ads.internal.util.i_2;
import com.google.android.gms.internal.ads.de;

import helpers.CallbackHooks;
import helpers.Checks;
import overlay.OverlayLauncher;
import platform.SdkVersions;
import providers.ValueProvider;
import services.AdServices;
import storage.ValuePair;
import tasks.TaskCallback;
import threads.WorkerThreadFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdOverlayHelper implements TaskCallback, de, FutureListener, ValueProvider {
    public static AdOverlayHelper instance;

    public AdOverlayHelper(int ignored) {}

    /**
     * The pair's first element is the directory and the second is the name. Returns false when
     * nothing is deleted, including when the file does not exist.
     */
    public static boolean deleteFile(ValuePair location) {
        String directory = (String) location.first;
        String fileName = (String) location.second;
        return new File(directory, fileName).delete();
    }

    /**
     * Copies source to target, both given as (directory, name) pairs. Returns true on success and
     * false on any exception. The channels are passed to the finally block whether the copy
     * succeeds or fails.
     */
    public static boolean copyFile(ValuePair source, ValuePair target) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            File sourceFile = new File((String) source.first, (String) source.second);
            File targetFile = new File((String) target.first, (String) target.second);
            File parentFile = targetFile.getParentFile();
            // Creates the target's folders and removes any old target before writing, so the copy
            // starts from an empty file.
            parentFile.mkdirs();
            targetFile.delete();
            inChannel = new FileInputStream(sourceFile).getChannel();
            outChannel = new FileOutputStream(targetFile).getChannel();
            // A single transfer from position 0 that covers the source's whole size.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            return true;
        } catch (Exception e) {
            e.getMessage();
            return false;
        } finally {
            com.flurry.sdk.v0_2.e(inChannel);
            com.flurry.sdk.v0_2.e(outChannel);
        }
    }

    public static final void openOverlay(Context context, AdOverlayInfoParcel parcel, boolean notifyOpened) {
        // Takes the intent path unless parcel.k is 4 and parcel.c is null. In that one case it
        // notifies the listeners and launches through OverlayLauncher instead.
        if (parcel.k != 4 || parcel.c != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
            intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", parcel.m.d);
            intent.putExtra("shouldCallOnOverlayOpened", notifyOpened);
            Bundle bundle = new Bundle(1);
            bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", parcel);
            intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle);
            if (!SdkVersions.isAtLeastRequired()) {
                intent.addFlags(524288);
            }
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i_2 utilities = AdServices.instance.utilities;
            i_2.m(context, intent);
            return;
        }
        AdClickListener clickListener = parcel.b;
        if (clickListener != null) {
            clickListener.onAdClicked();
        }
        CloseListener closeListener = parcel.y;
        if (closeListener != null) {
            closeListener.notifyClicked();
        }
        Activity activity = parcel.d.z();
        // Uses the activity from parcel.d.z() only when parcel.a is non-null, its j flag is set
        // and that activity is non-null. Otherwise it uses the caller's context.
        Context context2 = (parcel.a == null || !parcel.a.j || activity == null) ? context : activity;
        AdServices services = AdServices.instance;
        OverlayLauncher launcher = services.overlayLauncher;
        zzc info = parcel.a;
        // The last argument falls back to null when parcel.a is absent, so a missing info does not
        // throw here.
        OverlayLauncher.launch(context2, info, parcel.i, info != null ? info.i : null);
    }

    @Override
    public void onFailure(Throwable error) {
        CallbackHooks.onComplete();
    }

    @Override
    public void a_6(Object obj) {
        ((ActivationTarget) obj).setActive(true);
    }

    @Override
    public void onSuccess(Object obj) {
        CallbackHooks.onComplete();
    }

    @Override
    public Object provide() {
        // Nothing is cached: each call returns a different executor whose thread comes from
        // WorkerThreadFactory.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(WorkerThreadFactory.INSTANCE);
        Checks.checkNotNull(newSingleThreadExecutor);
        return newSingleThreadExecutor;
    }
}
