// Stand-in for Google Mobile Ads SDK internals: d6.b_2 wraps an object for the remote client.
package d6;

public class b_2<T> {
    public final T a;

    public b_2(T value) {
        this.a = value;
    }
}
