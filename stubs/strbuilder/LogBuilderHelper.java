// Stands in for an R8 string-builder outline: appends four parts in order.
package strbuilder;

public final class LogBuilderHelper {
    private LogBuilderHelper() {
    }

    public static StringBuilder appendAll(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d);
    }
}
