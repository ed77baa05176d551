// Stand-in for the Google Mobile Ads SDK's success / failure callback of a future.
package adsinternal;

public interface CompletionCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
