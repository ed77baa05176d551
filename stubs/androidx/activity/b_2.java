// Stands in for an R8 string-builder outline: appends two parts and returns the text.
package androidx.activity;

public final class b_2 {
    private b_2() {
    }

    public static String a(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
