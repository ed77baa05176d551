// Stand-in for Google Play services' TaskApiCall (obfuscated r5.l_2) and its builder (a_2): the builder's
// field a holds the remote call, a() builds the TaskApiCall.
package r5;

public final class l_2 {
    public final Object call;

    l_2(Object call) {
        this.call = call;
    }

    public static final class a_2<A, B> {
        public Object a;

        public l_2 a() {
            return new l_2(a);
        }
    }
}
