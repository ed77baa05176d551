// Stand-in for Google Play services' OnFailureListener (imported by the app under the package "tasks").
package tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
