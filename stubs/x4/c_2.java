// Stand-in for Google Mobile Ads SDK internals: x4.c_2 is OnInitializationCompleteListener.
package x4;

public interface c_2 {
    void a(b_2 initializationStatus);
}
