// Stands in for Play services' PendingResultUtil (obfuscated t5.g_2) and its ResultConverter a_2.
package t5;

public final class g_2 {
    private g_2() {
    }

    public interface a_2 {
        Object a(q5.d_2 result);
    }
}
