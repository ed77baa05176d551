// Stand-in for the Google Mobile Ads SDK's listener of a full-screen ad's show events.
package adsinternal;

public interface ShowListener {
}
