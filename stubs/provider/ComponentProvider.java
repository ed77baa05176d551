// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package provider;

public interface ComponentProvider {
    Object get();
}
