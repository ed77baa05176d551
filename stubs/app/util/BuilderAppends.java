// Stands in for an R8 string-builder outline: appends a string, a long and a string.
package app.util;

final class BuilderAppends {
    private BuilderAppends() {
    }

    static StringBuilder append(StringBuilder builder, String before, long value, String after) {
        return builder.append(before).append(value).append(after);
    }
}
