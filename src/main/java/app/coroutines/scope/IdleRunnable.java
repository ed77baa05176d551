package app.coroutines.scope;

public final class IdleRunnable implements Runnable {
    /**
     * Stateless, so this one shared instance serves every caller.
     */
    public static final IdleRunnable INSTANCE = new IdleRunnable();

    public IdleRunnable() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only reads the state so that its class gets initialized.
        IdleState idleState = IdleState.IDLE;
    }
}
