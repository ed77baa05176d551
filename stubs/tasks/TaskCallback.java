// Stands in for an SDK internal success/failure callback.
package tasks;

public interface TaskCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
