// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package wrapper;

public class Wrapped {
    public final Object value;

    public Wrapped(Object value) {
        this.value = value;
    }
}
