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
        var i2 = 0
        while (i2 < len) {
            // The candidate line runs from the current line start through i2 inclusive.
            val substring = s.substring(nextStart, i2 + 1)
            val charAt = s[i2]
            if (charAt == '\n') {
                sb.append(s, nextStart, i2)
                sb.append('\n')
                nextStart = i2 + 1
            } else if (Layout.getDesiredWidth(substring, textPaint) > maxWidth) {
                var moveForward = false
                // A closing mark may not start a line: the character before it moves down too
                if (Arrays.binarySearch(LineBreakRules.closingPunctuation, charAt) >= 0) {
                    i2--
                    moveForward = true
                }
                // An opening mark may not end a line: it moves down to the next one
                if (!moveForward && i2 > 0 && Arrays.binarySearch(LineBreakRules.openingPunctuation, s[i2 - 1]) >= 0) {
                    i2--
                    moveForward = true
                }
                // A full stop or comma stays on the current line
                val nextStart2 = i2 + if (!moveForward && Arrays.binarySearch(LineBreakRules.stopPunctuation, charAt) >= 0) 1 else 0
                sb.append(s, nextStart, nextStart2)
                sb.append('\n')
                // A newline right at the break is consumed, so it yields no extra empty line.
                if (nextStart2 < s.length && s[nextStart2] == '\n') {
                    i2++
                    nextStart = nextStart2 + 1
                } else {
                    nextStart = nextStart2
                }
            }
            i2++
        }
        // Text after the last break ends the last line.
        val remainder = if (s.substring(nextStart).isNotEmpty()) true else false
        if (remainder) {
            sb.append(s.substring(nextStart))
        }
        var str = sb.toString()
        val compile = Pattern.compile("\n")
        val matcher = compile.matcher(str)
        // No break at all, so the whole text is one line.
        if (!matcher.find()) {
            return arrayOf(str.toString())
        }
        val arrayList = ArrayList<String>(10)
        var i3 = 0
        // Split on every newline; a trailing newline gives a final empty string, so "ab\n" becomes
        // ["ab", ""].
        do {
            var subSequence = str.subSequence(i3, matcher.start())
            arrayList.add(subSequence.toString())
            i3 = matcher.end()
        } while (matcher.find())
        var subSequence2 = str.subSequence(i3, str.length)
        arrayList.add(subSequence2.toString())
        val array = arrayList.toTypedArray<String>()
        return array
    }
}
