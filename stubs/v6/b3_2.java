// Stands in for the phenotype flags holder whose static f is read to initialise it.
package v6;

public final class b3_2 {
    public static final Object f = new Object();

    private b3_2() {
    }
}
