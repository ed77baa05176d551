// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package provider;

public class Lazies {
    public static Object lazy(ComponentProvider provider) {
        return provider;
    }
}
