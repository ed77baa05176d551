// Stands in for an R8 string-builder outline: a string followed by an int, in a builder of the given capacity.
package common;

public final class Concat {
    private Concat() {
    }

    public static String withInt(int capacity, String text, int value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }
}
