// Stands in for the kotlinx.coroutines debug flags: reads the library's own RECOVER_STACK_TRACES setting.
package coroutinecore;

public final class DebugFlags {
    public static final boolean recoverStackTrace = kotlinx.coroutines.DebugKt.getRECOVER_STACK_TRACES();

    private DebugFlags() {
    }
}
