// Stand-in for the Google Mobile Ads SDK's VideoOptions (imported under the package ads.core).
package ads.core;

public final class VideoSettings {
    public final boolean startMuted;

    public VideoSettings(boolean startMuted) {
        this.startMuted = startMuted;
    }
}
