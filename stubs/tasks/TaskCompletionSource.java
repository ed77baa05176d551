// Stand-in for Google Play services' TaskCompletionSource (imported by the app under the package
// "tasks"): owns a task (field a, the obfuscated name) that its holder completes.
package tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.e_2;

public class TaskCompletionSource<TResult> {
    public final e_2<TResult> a = new e_2<>();

    public Task<TResult> getTask() {
        return a;
    }

    public void setResult(TResult result) {
        a.t(result);
    }

    public void setException(Exception e) {
        a.u(e);
    }
}
