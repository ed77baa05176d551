package app.locale.info

import android.text.Layout
import android.text.TextPaint
import java.util.Arrays
import java.util.regex.Pattern

/**
 * For languages with character classes (kanji, hanzi, etc)
 */
class CharWrapper(text: String, rightToLeft: Boolean = false) : TextWrapper(text, rightToLeft) {
    /**
     * Grows the current line one character at a time and breaks once its measured width passes
     * maxWidth; newlines already in s are kept as breaks.
     */
    override fun wrap(s: String, textPaint: TextPaint, maxWidth: Float): Array<String> {
        val sb = StringBuilder()
        val len = s.length
        var nextStart = 0
        var index = 0
        while (index < len) {
            // The candidate line runs from the current line start through index inclusive.
            val substring = s.substring(nextStart, index + 1)
            val charAt = s[index]
            if (charAt == '\n') {
                sb.append(s, nextStart, index)
                sb.append('\n')
                nextStart = index + 1
            } else if (Layout.getDesiredWidth(substring, textPaint) > maxWidth) {
                var moveForward = false
                // A closing mark may not start a line: the character before it moves down too
                if (Arrays.binarySearch(LineBreakRules.closingPunctuation, charAt) >= 0) {
                    index--
                    moveForward = true
                }
                // An opening mark may not end a line: it moves down to the next one
                if (!moveForward && index > 0 && Arrays.binarySearch(LineBreakRules.openingPunctuation, s[index - 1]) >= 0) {
                    index--
                    moveForward = true
                }
                // A full stop or comma stays on the current line
                val nextStart2 = index + if (!moveForward && Arrays.binarySearch(LineBreakRules.stopPunctuation, charAt) >= 0) 1 else 0
                sb.append(s, nextStart, nextStart2)
                sb.append('\n')
                // A newline right at the break is consumed, so it yields no extra empty line.
                if (nextStart2 < s.length && s[nextStart2] == '\n') {
                    index++
                    nextStart = nextStart2 + 1
                } else {
                    nextStart = nextStart2
                }
            }
            index++
        }
        // Text after the last break ends the last line.
        val remainder = s.substring(nextStart).isNotEmpty()
        if (remainder) {
            sb.append(s.substring(nextStart))
        }
        var str = sb.toString()
        val compile = Pattern.compile("\n")
        val matcher = compile.matcher(str)
        // No break at all, so the whole text is one line.
        if (!matcher.find()) {
            return arrayOf(str)
        }
        val arrayList = ArrayList<String>(10)
        var lineStart = 0
        // Split on every newline; a trailing newline gives a final empty string, so "ab\n" becomes
        // ["ab", ""].
        do {
            var line = str.subSequence(lineStart, matcher.start())
            arrayList.add(line.toString())
            lineStart = matcher.end()
        } while (matcher.find())
        var lastLine = str.subSequence(lineStart, str.length)
        arrayList.add(lastLine.toString())
        return arrayList.toTypedArray()
    }
}
