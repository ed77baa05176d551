// Stands in for the kotlinx.coroutines state object whose class initialisation IdleRunnable triggers.
package app.coroutines.scope;

public final class IdleState {
    public static final IdleState IDLE = new IdleState();

    private IdleState() {
    }
}
