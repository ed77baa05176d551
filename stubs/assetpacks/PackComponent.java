// Stand-in for Play Asset Delivery's (Play Core) component built from the asset-pack service and a lazy
// provider.
package assetpacks;

public class PackComponent {
    public final com.google.android.play.core.assetpacks.c_2 service;
    public final Object lazyProvider;

    public PackComponent(com.google.android.play.core.assetpacks.c_2 service, Object lazyProvider) {
        this.service = service;
        this.lazyProvider = lazyProvider;
    }
}
