// Stand-in for Google Play services' TaskCompletionSource as the Kotlin code names it
// (taskutil.TaskSource): task is the task the holder completes.
package taskutil;

import com.google.android.gms.tasks.e_2;

public class TaskSource<TResult> extends tasks.TaskCompletionSource<TResult> {
    @Override
    public e_2<TResult> getTask() {
        return a;
    }
}
