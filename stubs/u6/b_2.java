// Stand-in for the Play Games "all leaderboards intent" call (obfuscated u6.b_2.a).
package u6;

public final class b_2 {
    public static final b_2 a = new b_2();

    private b_2() {
    }
}
