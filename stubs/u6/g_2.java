// Stand-in for the Play Games "current player" call (obfuscated u6.g_2.a).
package u6;

public final class g_2 {
    public static final g_2 a = new g_2();

    private g_2() {
    }
}
