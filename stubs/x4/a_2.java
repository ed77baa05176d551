// Stand-in for Google Mobile Ads SDK internals: x4.a_2 is AdapterStatus (state, description, latency).
package x4;

public interface a_2 {
    Object a();

    String z();

    int b();
}
