// Stand-in for Google Mobile Ads SDK internals: l6.md is the flag store; md.d.c.a(flag) reads a flag (all off).
package l6;

public class md {
    public static final md d = new md();

    public final Reader c = new Reader();

    public static class Reader {
        public boolean a(Object flag) {
            return false;
        }
    }
}
