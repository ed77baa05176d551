// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package assetpacks;

public class PackSession {
    public final int id;
    public final int appVersionCode;
    public final PackState state;

    public PackSession(int id, int appVersionCode, PackState state) {
        this.id = id;
        this.appVersionCode = appVersionCode;
        this.state = state;
    }
}
