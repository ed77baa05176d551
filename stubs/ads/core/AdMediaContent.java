// Stand-in for the Google Mobile Ads SDK's MediaContent (imported under the package ads.core).
package ads.core;

public interface AdMediaContent {
    float getAspectRatio();
}
