// Stands in for an R8 string-builder outline: appends three parts and returns the text.
package stringhelpers;

final class LogFormatter {
    private LogFormatter() {
    }

    static String appendParts(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c).toString();
    }
}
