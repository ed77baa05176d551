// Stands in for a Firebase Messaging internal whose class initialisation the listener triggers.
package o8;

public final class d0_2 {
    public static final int b = 0;

    private d0_2() {
    }
}
