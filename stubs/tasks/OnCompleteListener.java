// Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks, imported by the
// app under the package name "tasks").
package tasks;

import com.google.android.gms.tasks.Task;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
