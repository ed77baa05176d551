// Stands in for an R8 string-builder outline: the summed capacity of four parts.
package strsize;

public final class Capacities {
    private Capacities() {
    }

    public static int capacity(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
