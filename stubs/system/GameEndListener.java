// Stands in for the R8 class-init trigger of kotlinx.coroutines' system-properties holder; only initValue is read.
package system;

public final class GameEndListener {
    public static final int initValue = 0;

    private GameEndListener() {
    }
}
