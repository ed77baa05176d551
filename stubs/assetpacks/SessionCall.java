// Stand-in for Play Asset Delivery's (Play Core) call run on the session registry, answering a value.
package assetpacks;

public interface SessionCall {
    Object get();
}
