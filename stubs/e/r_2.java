// Stand-in for a Google Play services remote-call wrapper (obfuscated e.r_2) around a games call.
package e;

public final class r_2 {
    public final Object a;

    public r_2(Object call) {
        this.a = call;
    }
}
