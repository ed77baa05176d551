/*
 * Checks under Robolectric that WordWrapper breaks text at spaces to fit a width, and keeps a word
 * wider than that width whole on its own line.
 */
package app.locale.info

import android.text.Layout
import android.text.TextPaint
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WordWrapperTest {
    private val paint = TextPaint().apply { textSize = 20f }

    @Test
    fun breaksAtSpacesWhenTheNextWordOverflowsAndKeepsAWordWiderThanTheLineWhole() {
        // One pixel over "one two" lets those words share a line, while "onetwoonetwo" alone
        // already overflows it.
        val width = Layout.getDesiredWidth("one two", paint) + 1f
        assertArrayEquals(arrayOf("one two", "onetwoonetwo", "two"), WordWrapper("", false).wrap("one two onetwoonetwo two", paint, width))
    }
}
