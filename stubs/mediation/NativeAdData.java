// Stand-in for the Google Mobile Ads SDK's native ad that a mediation adapter loaded.
package mediation;

public class NativeAdData {
}
