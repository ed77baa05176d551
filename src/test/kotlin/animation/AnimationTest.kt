package animation

import android.app.Application
import android.content.Context
import app.dialog.AbstractDialog
import app.dialog.Config
import app.view.BaseDialog
import gl.StubGl10
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config as RoboConfig
import render.config.SizeHolder
import javax.microedition.khronos.opengles.GL10

/** Animations advance one step per frame the layers are drawn. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class)
class AnimationTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val gl = StubGl10()

    private class Part(context: Context) : AbstractDialog(context) {
        var draws = 0
        var backwardDone = 0
        /** The global dialog alpha seen while drawing. */
        var drawnAlpha = 0f
        override fun drawFrame(gl: GL10) {
            draws++
            drawnAlpha = Config.scale
        }
        override fun onBackwardComplete() {
            backwardDone++
        }
    }

    @Test
    fun aPartFadesInAndOutWithItsTimerAndALayerFadesItsAlphaOverFrames() {
        val layer = BaseDialog(context)
        val part = Part(context)
        layer.addChild(part)
        val frames = SizeHolder.sizes.animationFrames
        assertTrue(frames > 0)

        // frame in: the show timer (the part's opacity) rises from 0 by 1/frames each frame
        part.frameIn()
        assertTrue(part.isShown())
        assertEquals(0f, part.fade.progress, 0f)
        var last = 0f
        repeat(frames) {
            layer.draw(gl)
            assertTrue(part.fade.progress > last)
            last = part.fade.progress
        }
        assertEquals(1f, last, 1e-4f)
        repeat(3) { layer.draw(gl) }
        assertEquals(1f, part.fade.progress, 0f)
        assertEquals(frames + 3, part.draws)

        // frame out: the timer runs back to 0, then the part is hidden and no longer drawn
        part.frameOut()
        repeat(frames + 1) { layer.draw(gl) }
        assertTrue(part.isShown())
        assertEquals(0, part.backwardDone)
        layer.draw(gl)
        assertFalse(part.isShown())
        assertEquals(0f, part.fade.progress, 0f)
        assertEquals(1, part.backwardDone)
        val drawn = part.draws
        layer.draw(gl)
        assertEquals(drawn, part.draws)

        // the layer's own fade: its alpha reaches the parts as the dialog alpha, and at 0 it hides
        part.setShown(true)
        layer.fadeOut()
        layer.draw(gl)
        assertTrue(part.drawnAlpha < 1f && part.drawnAlpha > 0f)
        repeat(10) { layer.draw(gl) }
        assertTrue(layer.visible)
        // about twelve frames in all (the float steps may need one more)
        repeat(2) { layer.draw(gl) }
        assertFalse(layer.visible)
        assertFalse(layer.isActive())
        layer.fadeIn()
        repeat(12) { layer.draw(gl) }
        assertTrue(layer.isActive())
        assertEquals(1f, part.drawnAlpha, 1e-4f)
        assertEquals(1f, Config.scale, 0f)
    }

    @Test
    fun aSlideMovesFromOffScreenToRestOverItsFramesAndEveryCurveEndsAtRest() {
        val events = mutableListOf<String>()
        val callback = object : AnimationCallback {
            override fun onHidden() { events.add("hidden") }
            override fun setInputBlocked(blocked: Boolean) { events.add("blocked $blocked") }
            override fun onShown() { events.add("shown") }
        }
        // rests at (100, 400); slides over 300 px from the left, or in from x = 1080 on the right
        val slide = FrameAnimator(callback, 1080, 1920, 100f, 0f, 300f, 400f)

        slide.startFrameIn(FrameDirection.LEFT, 10)
        assertEquals(listOf("blocked true"), events)
        slide.update()
        assertEquals(-200f, slide.getX(), 1e-3f)
        repeat(9) { slide.update() }
        assertTrue(slide.isAnimating())
        assertEquals(listOf("blocked true"), events)
        slide.update()
        assertEquals(100f, slide.getX(), 1e-3f)
        assertEquals(400f, slide.getY(), 0f)
        assertFalse(slide.isAnimating())
        assertEquals(listOf("blocked true", "shown"), events)

        slide.startFrameOut(FrameDirection.RIGHT, 4)
        repeat(5) { slide.update() }
        assertEquals(1080f, slide.getX(), 1e-3f)
        assertEquals(listOf("blocked true", "shown", "blocked false", "hidden"), events)

        // the last frame of a slide is progress 1 and the first progress 0: each curve must start
        // at 0 and land on 1, or an element would stop off its place
        for (easing in Easing.values()) {
            if (easing == Easing.ZERO || easing == Easing.FULL) continue
            assertEquals(easing.name, 0f, easing.ease(0f), 1e-3f)
            assertEquals(easing.name, 1f, easing.ease(1f), 1e-3f)
        }
        // the BACK and ELASTIC curves pass the rest point on the way
        assertTrue(Easing.OUT_BACK.ease(0.5f) > 1f)
        assertTrue(Easing.IN_BACK.ease(0.5f) < 0f)
        assertTrue(Easing.OUT_ELASTIC.ease(0.2f) > 1f)
        assertEquals(0.5f, Easing.IN_OUT_SINE.ease(0.5f), 1e-4f)
        assertEquals(0.875f, Easing.IN_OUT_QUAD.ease(0.75f), 1e-4f)
    }
}
