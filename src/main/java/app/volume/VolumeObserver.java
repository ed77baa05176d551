/*
 * Reacts to content-change callbacks by recomputing the music stream volume as a fraction of its
 * maximum. Only when that fraction differs from the last one seen is it stored and then pushed to
 * each active session's state publisher. The sink passed in must be a VolumeState for dispatch to
 * work.
 */
package app.volume;

import sessions.VolumeListener;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import analytics.flurry.VolumeNormalizer;

import tracking.SessionRegistry;
import tracking.VolumeState;

public final class VolumeObserver extends ContentObserver {

    public final VolumeNormalizer normalizer;
    public final Context context;
    public final AudioManager audioManager;
    /**
     * Starts at 0, so a change that still reads as silent dispatches nothing.
     */
    public float lastVolume;
    public final VolumeSink sink;

    public VolumeObserver(Handler handler, Context context, VolumeNormalizer normalizer, VolumeSink sink) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
        this.normalizer = normalizer;
        this.sink = sink;
    }

    public final float computeVolumeLevel(){
        int streamVolume = audioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC);

        // ratio of current to maximum volume, clamped to [0, 1]
        float volumeLevel;
        // For example, volume 7 of max 15 gives about 0.467. A zero or negative reading on either
        // side yields 0, which also keeps the division away from a zero maximum.
        if (maxVolume > 0 && streamVolume > 0) {
            volumeLevel = (float) streamVolume / maxVolume;
            if (volumeLevel > 1.0F) {
                volumeLevel = 1.0F;
            }
        } else {
            volumeLevel = 0.0F;
        }
        return volumeLevel;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float currentVolumeLevel = computeVolumeLevel();
        // Exact float comparison; repeated callbacks at the same level are dropped.
        if ( currentVolumeLevel != lastVolume) { // changed
            lastVolume = currentVolumeLevel;
            dispatchVolume();
        }
    }

    public final void dispatchVolume()
    {
        float volume = lastVolume;
        // The cast requires the sink to be a VolumeState; any other VolumeSink throws
        // ClassCastException here.
        VolumeState state = (VolumeState) sink;
        state.volume = volume;
        // The registry is taken from SessionRegistry.instance on first dispatch and reused
        // afterwards.
        if (state.registry == null) {
            state.registry = SessionRegistry.instance;
        }
        for (VolumeListener listener : state.registry.getActiveSessions()) {
            listener.statePublisher.onVolumeChanged(volume);
        }
    }
}
