// Stand-in for the Google Mobile Ads SDK's listener of the ad player's video events.
package adsinternal;

public interface VideoEventSink {
}
