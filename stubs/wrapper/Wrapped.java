// Stand-in for the Google Mobile Ads SDK's object wrapper that carries a context to an adapter's show call.
package wrapper;

public class Wrapped {
    public final Object value;

    public Wrapped(Object value) {
        this.value = value;
    }
}
