// Stands in for an R8 string-builder outline: a new builder starting with the given text.
package androidx.activity;

public final class c_2 {
    private c_2() {
    }

    public static StringBuilder a(String text) {
        return new StringBuilder().append(text);
    }
}
