// Stands in for an R8 string-builder outline: the length of a string's text plus extra room.
package strbuilder;

public final class Capacity {
    private Capacity() {
    }

    public static int withLength(String text, int extra) {
        return String.valueOf(text).length() + extra;
    }
}
