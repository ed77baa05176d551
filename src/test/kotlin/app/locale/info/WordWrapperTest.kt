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
    fun breaksAtSpacesWhenTheNextWordOverflows() {
        val width = Layout.getDesiredWidth("one two", paint) + 1f
        val lines = WordWrapper("", false).wrap("one two one two", paint, width)
        assertArrayEquals(arrayOf("one two", "one two"), lines)
    }

    @Test
    fun keepsAWordWiderThanTheLineWhole() {
        val width = Layout.getDesiredWidth("ab", paint)
        val lines = WordWrapper("", false).wrap("abcdefgh ij", paint, width)
        assertArrayEquals(arrayOf("abcdefgh", "ij"), lines)
    }
}
