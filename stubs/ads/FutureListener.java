// Stands in for an ad SDK internal future callback.
package ads;

public interface FutureListener {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
