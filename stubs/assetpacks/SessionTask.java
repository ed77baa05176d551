// Stand-in for Google Mobile Ads / Play asset-pack SDK internals used by app.config.TaggedHolder.
package assetpacks;

public class SessionTask implements Runnable {
    public final SessionRegistry registry;
    public final int sessionId;
    public final int kind;

    public SessionTask(SessionRegistry registry, int sessionId, int kind) {
        this.registry = registry;
        this.sessionId = sessionId;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
