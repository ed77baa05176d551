// Stands in for an ad SDK internal click listener.
package ads;

public interface AdClickListener {
    void onAdClicked();
}
