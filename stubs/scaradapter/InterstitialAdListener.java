// Stands in for the Unity SCAR adapter's interstitial event listener type.
package scaradapter;

public interface InterstitialAdListener {
}
