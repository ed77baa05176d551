// Stand-in for the Google Mobile Ads SDK's listener of the ad player's audio events.
package adsinternal;

public interface AudioEventSink {
}
