// Stands in for the Unity SCAR adapter's load listener.
package scarmodel;

public interface AdLoadListener {
    void onAdLoaded();
}
