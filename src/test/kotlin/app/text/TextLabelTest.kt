package app.text

import android.app.Application
import android.graphics.Typeface
import android.text.TextPaint
import app.locale.info.WordWrapper
import gl.StubGl10
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Text labels: the text is measured with the app's typeface, drawn into a bitmap and uploaded as a
 * texture through the GL the draw is handed, placed by its alignment, and made anew (the old
 * texture deleted) when the text, size or wrap width changes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextLabelTest {
    private val typeface: Typeface =
        Typeface.createFromAsset(RuntimeEnvironment.getApplication().assets, "font/NotoSans-Regular.ttf")

    /** The GL stand-in, keeping what a label asks of it. */
    private class Gl : StubGl10() {
        val deleted = mutableListOf<Int>()
        var bound = 0
        /** texture bound, left, bottom, width, height of each quad drawn */
        val quads = mutableListOf<List<Float>>()
        override fun glBindTexture(target: Int, texture: Int) {
            bound = texture
        }
        override fun glDeleteTextures(n: Int, textures: IntArray, offset: Int) {
            for (i in 0 until n) deleted.add(textures[offset + i])
        }
        override fun glDrawTexfOES(x: Float, y: Float, z: Float, width: Float, height: Float) {
            quads.add(listOf(bound.toFloat(), x, y, width, height))
        }
    }

    private fun paint(size: Float) = TextPaint().apply {
        textSize = size
        this.typeface = this@TextLabelTest.typeface
    }

    @Test
    fun aLabelIsUploadedOnceAndAgainOnlyWhenItsTextOrSizeChanges() {
        val gl = Gl()
        val label = TextLabel2("Level 1", 40f, typeface)

        label.draw(gl, 500f, 800f, 1f, HAlign.CENTER, 1f, 1f, 1f, 1f)
        val first = label.textureId
        assertTrue(first > 0)
        val metrics = paint(40f).fontMetrics
        assertEquals((paint(40f).measureText("Level 1") + 10).toInt() + 1, label.width)
        assertEquals((-metrics.top + metrics.bottom).toInt() + 1, label.height)
        // centred on x, its middle on y
        val w = label.width.toFloat()
        val h = label.height.toFloat()
        assertEquals(listOf(first.toFloat(), 500f - w / 2f, 800f - h / 2f, w, h), gl.quads.last())

        // redrawn, or given the same text: the texture is kept
        label.draw(gl, 500f, 800f, 1f, HAlign.LEFT, 1f, 1f, 1f, 1f)
        label.setText("Level 1")
        label.draw(gl, 500f, 800f, 1f, HAlign.LEFT, 1f, 1f, 1f, 1f)
        assertEquals(1, gl.generatedTextureCount)
        assertEquals(listOf(first.toFloat(), 500f, 800f - h / 2f, w, h), gl.quads.last())

        // new text: the old texture is deleted and a wider one made
        label.setText("Level 1 - 120")
        label.draw(gl, 500f, 800f, 1f, HAlign.RIGHT, 1f, 1f, 1f, 1f)
        assertEquals(listOf(first), gl.deleted)
        assertNotEquals(first, label.textureId)
        assertTrue(label.width > w)
        assertEquals(500f - label.width, gl.quads.last()[1])

        // a new size makes a new texture
        label.textSize = 80f
        label.draw(gl, 500f, 800f, 1f, HAlign.CENTER, 1f, 1f, 1f, 1f)
        assertEquals(3, gl.generatedTextureCount)
        assertEquals(2, gl.deleted.size)
        assertEquals(label.textureId.toFloat(), gl.quads.last()[0])

        // empty text: no texture, nothing drawn
        val quads = gl.quads.size
        label.setText("")
        label.draw(gl, 500f, 800f, 1f, HAlign.CENTER, 1f, 1f, 1f, 1f)
        assertEquals(0, label.textureId)
        assertEquals(quads, gl.quads.size)
        assertEquals(3, gl.deleted.size)
    }

    @Test
    fun aTextBoxWrapsItsTextToTheWidthAndWrapsAgainWhenTheWidthChanges() {
        val gl = Gl()
        val text = "one two three four"
        val oneLine = paint(30f).measureText(text) + 20f
        val box = TextBox(text, 30f, typeface, WordWrapper(""), TextAlign.CENTER, oneLine, 1f)

        box.draw(gl, 540f, 1000f, 1f, 1f, 0f, HAlign.CENTER, VAlign.CENTER, 1f, 1f, 1f, 1f)
        val single = box.height
        assertTrue(box.textureId > 0)

        // half as wide: the words go on more lines, so the texture is taller and no wider than the box
        box.maxWidth = paint(30f).measureText("one two three") + 1f
        box.draw(gl, 540f, 1000f, 1f, 1f, 0f, HAlign.CENTER, VAlign.CENTER, 1f, 1f, 1f, 1f)
        assertEquals(2, gl.generatedTextureCount)
        assertEquals(1, gl.deleted.size)
        assertTrue(box.height >= 2 * single - 2)
        assertTrue(box.width <= box.maxWidth + 11f)
        // VAlign.TOP puts the whole block above y
        box.draw(gl, 540f, 1000f, 1f, 1f, 0f, HAlign.CENTER, VAlign.TOP, 1f, 1f, 1f, 1f)
        assertEquals(1000f, gl.quads.last()[2])
    }
}
