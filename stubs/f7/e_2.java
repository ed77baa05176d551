// Stands in for Play services' TaskCompletionSource (obfuscated f7.e_2): a holds the task, a(e) fails it.
package f7;

public class e_2 {
    public final com.google.android.gms.tasks.e_2<Object> a = new com.google.android.gms.tasks.e_2<>();

    public void a(Exception exception) {
        a.u(exception);
    }
}
