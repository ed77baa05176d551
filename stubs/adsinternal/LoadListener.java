// Stand-in for the Google Mobile Ads SDK's listener told that a load failed (no JavaScript engine).
package adsinternal;

public interface LoadListener {
    void notifyFailed();
}
