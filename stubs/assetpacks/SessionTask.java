// Stand-in for Play Asset Delivery's (Play Core) task run for a session that has ended.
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
