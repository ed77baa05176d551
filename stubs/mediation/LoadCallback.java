// Stand-in for the Google Mobile Ads SDK's callback a mediation adapter calls with the ad it loaded.
package mediation;

public interface LoadCallback {
    Object onAdLoaded(Object ad);
}
