// Stand-in for Play Asset Delivery's (Play Core) download session of an asset pack (id, app version, pack
// state).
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
