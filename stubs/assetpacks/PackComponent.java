// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package assetpacks;

public class PackComponent {
    public final com.google.android.play.core.assetpacks.c_2 service;
    public final Object lazyProvider;

    public PackComponent(com.google.android.play.core.assetpacks.c_2 service, Object lazyProvider) {
        this.service = service;
        this.lazyProvider = lazyProvider;
    }
}
