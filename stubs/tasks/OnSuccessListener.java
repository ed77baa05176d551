// Stand-in for Google Play services' OnSuccessListener (imported by the app under the package "tasks").
package tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
