// Stand-in for Firebase messaging internals used by app.config.TaggedHolder.
package messaging;

public class FallbackContinuation implements com.google.android.gms.tasks.a_2<Object, Object> {
    public static final FallbackContinuation instance = new FallbackContinuation();

    @Override
    public Object then(com.google.android.gms.tasks.c_2<Object> task) {
        return task.m();
    }
}
