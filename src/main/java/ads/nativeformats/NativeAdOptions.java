/*
 * Immutable native-ad settings copied field by field from a mutable builder whose public fields
 * carry the defaults; videoOptions shares the builder's VideoSettings reference.
 */
package ads.nativeformats;

import ads.core.VideoSettings;

@Deprecated
public final class NativeAdOptions {
  public final boolean returnUrlsForImages;

  public final int imageOrientation;

  public final int adChoicesPlacement;

  public final boolean requestMultipleImages;

  public final int mediaAspectRatio;

  public final VideoSettings videoOptions;

  public final boolean startMuted;

  /**
   * Values are read once here, so later changes to the builder's fields do not reach an already
   * built options object.
   */
  public NativeAdOptions(NativeAdOptionsBuilder adOptionsBuilder) {
    this.returnUrlsForImages = adOptionsBuilder.returnUrlsForImages;
    this.imageOrientation = adOptionsBuilder.imageOrientation;
    this.adChoicesPlacement = adOptionsBuilder.adChoicesPlacement;
    this.requestMultipleImages = adOptionsBuilder.requestMultipleImages;
    this.mediaAspectRatio = adOptionsBuilder.mediaAspectRatio;
    this.videoOptions = adOptionsBuilder.videoOptions;
    this.startMuted = adOptionsBuilder.startMuted;
  }

  /**
   * NativeAdOptions builder class.
   */
  public static final class NativeAdOptionsBuilder {
    
    public boolean returnUrlsForImages = false;

    public int imageOrientation = -1;

    public int adChoicesPlacement = 0;

    public boolean requestMultipleImages = false;

    public int mediaAspectRatio = 1;

    /**
     * Stays null unless assigned, and a null is copied as is into the built options.
     */
    public VideoSettings videoOptions;

    public boolean startMuted = false;

    public NativeAdOptionsBuilder() {}
    
  }
}
