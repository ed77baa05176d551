// Stand-in for a Google Play services remote-call wrapper (obfuscated q8.d_2) around a leaderboards call.
package q8;

public final class d_2 {
    public final Object a;

    public d_2(Object call) {
        this.a = call;
    }
}
