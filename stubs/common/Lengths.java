// Stands in for an R8 string-builder outline: the length of a string's text plus extra room.
package common;

public final class Lengths {
    private Lengths() {
    }

    public static int plus(String text, int extra) {
        return String.valueOf(text).length() + extra;
    }
}
