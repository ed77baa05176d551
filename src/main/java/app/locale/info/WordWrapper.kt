/*
 * Wraps space-separated text by turning spaces into line breaks. At each space, wrap looks ahead
 * to the next space or the end of the text. If the line with that word added is too wide, it
 * writes '\n' in place of the space. The result is then cut at the newlines.
 */
package app.locale.info

import android.text.Layout
import android.text.TextPaint
import java.util.regex.Pattern

/**
 * For languages with word spacing
 */
class WordWrapper(text: String, rightToLeft: Boolean = false) : TextWrapper(text, rightToLeft) {

    /**
     * Breaks only at spaces, so a single word wider than maxWidth stays whole on one line.
     */
    override fun wrap(s: String, textPaint: TextPaint, maxWidth: Float): Array<String> {
        val sb = StringBuilder()
        val sb2 = StringBuilder()
        val len = s.length
        var index = 0
        while (index < len) {
            val charAt = s[index]
            // For example, with 'ab cd ef' where only 'ab cd' fits, the second space becomes '\n',
            // which gives the lines 'ab cd' and 'ef'.
            if (charAt == ' ') {
                sb2.setLength(0)
                sb2.append(sb.toString())
                sb2.append(' ')
                var next = index + 1
                while (next < len) {
                    val charIndex = next
                    next++
                    val charAt2 = s[charIndex]
                    if (charAt2 != ' ' && charIndex < len - 1) {
                        sb2.append(charAt2)
                    } else {
                        if (Layout.getDesiredWidth(sb2.toString(), textPaint) > maxWidth) {
                            sb.append('\n')
                            break
                        }
                        sb.setLength(0)
                        sb.append(sb2.toString())
                        // When the word fits, the increment below puts index on the space or last
                        // character where the look-ahead stopped.
                        index = charIndex - 1
                        break
                    }
                }
            } else {
                sb.append(charAt)
            }
            index++
        }
        var str = sb.toString()
        val compile = Pattern.compile("\n")
        val matcher = compile.matcher(str)
        // Cutting at each match by hand keeps empty pieces, so 'a\n' yields 'a' and an empty
        // string.
        if (!matcher.find()) {
            return arrayOf(str)
        }
        val arrayList = ArrayList<String>(10)
        var lineStart = 0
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
