package app.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.MotionEvent
import app.dialog.ButtonScreen
import app.event.OnPartsEventListener
import app.game.GameButton
import app.game.GameButtonPict
import app.glview.AbstractScreenRender
import app.sprites.Assets
import app.touch.EventDispatcher
import app.touch.TouchListener
import app.widget.SideLengthWidget
import gl.StubGl10
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.microedition.khronos.opengles.GL10

/**
 * The layer tree the renderer draws and routes touches through: AbstractScreenRender -> BaseDialog
 * layers -> dialog parts (ButtonScreen) -> widgets, as the screens build it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayerTreeTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val gl = StubGl10()

    private class Render(activity: Activity) : AbstractScreenRender(activity) {
        override fun onLoadProgress(ration: Float) {}
        override fun onLazyLoadFinished() {}
    }

    /** A dialog part as the screens make them: widgets on a ButtonScreen that reports taps to its listener. */
    private class Panel(context: Context) : ButtonScreen(context) {
        var draws = 0
        val taps = mutableListOf<Pair<TouchListener, Int>>()
        init {
            listener = object : EventDispatcher {
                override fun dispatch(listener: TouchListener, action: Int) {
                    taps.add(listener to action)
                }
            }
        }
        override fun drawFrame(gl: GL10) {
            draws++
        }
    }

    private fun Render.touch(action: Int, x: Float, y: Float) {
        val event = MotionEvent.obtain(0L, 0L, action, x, y, 0)
        dispatchTouch(event)
        event.recycle()
    }

    /** A tap at screen pixels (y down), as GlView hands it to the renderer. */
    private fun Render.tap(x: Float, y: Float) {
        touch(MotionEvent.ACTION_DOWN, x, y)
        touch(MotionEvent.ACTION_UP, x, y)
    }

    private fun newRender(): Render = Render(activity).also {
        // sets the view size the touch y is flipped against
        it.onSurfaceChanged(gl, 1080, 1920)
    }

    @Test
    fun aTapReachesTheWidgetUnderItAndHiddenOrDisabledLayersTakeNothing() {
        val render = newRender()
        // bottom layer: a panel with a button centred at (200, 300) in GL coordinates (y up)
        val bottom = BaseDialog(activity)
        val panel = Panel(activity)
        val button = SideLengthWidget(200f, 300f, 100f, 100f)
        panel.addWidget(button)
        bottom.addChild(panel)
        // top layer: a panel that takes every touch its buttons do not (passThrough off)
        val top = BaseDialog(activity)
        val cover = Panel(activity)
        top.addChild(cover)
        render.addScreen(bottom)
        render.addScreen(top)

        // the top layer is drawn over the bottom one and takes the touch first
        render.onDrawFrame(gl)
        assertEquals(1, panel.draws)
        assertEquals(1, cover.draws)
        render.tap(200f, 1920f - 300f)
        assertTrue(panel.taps.isEmpty())

        // hidden: neither drawn nor touched, the tap falls through to the button below
        top.visible = false
        render.onDrawFrame(gl)
        assertEquals(1, cover.draws)
        render.tap(200f, 1920f - 300f)
        assertEquals(listOf<Pair<TouchListener, Int>>(button to -1000), panel.taps)

        // disabled: drawn, but the touch still passes it by
        top.visible = true
        top.enabled = false
        render.onDrawFrame(gl)
        assertEquals(2, cover.draws)
        render.tap(200f, 1920f - 300f)
        assertEquals(2, panel.taps.size)

        // a tap beside the button, or at the button's spot without the y flip, reaches nothing
        render.tap(400f, 1920f - 300f)
        render.tap(200f, 300f)
        assertEquals(2, panel.taps.size)

        // a disabled widget and a hidden part take no tap
        button.enabled = false
        render.tap(200f, 1920f - 300f)
        button.enabled = true
        panel.setShown(false)
        render.onDrawFrame(gl)
        render.tap(200f, 1920f - 300f)
        assertEquals(2, panel.taps.size)
        assertEquals(3, panel.draws)
    }

    @Test
    fun aPressDraggedOffOrCancelledDoesNotFireAndKeypadButtonsTakeTaps() {
        val render = newRender()
        val layer = BaseDialog(activity)
        val panel = Panel(activity)
        val button = SideLengthWidget(500f, 500f, 200f, 200f)
        panel.addWidget(button)
        layer.addChild(panel)
        render.addScreen(layer)
        val y = 1920f - 500f

        render.touch(MotionEvent.ACTION_DOWN, 500f, y)
        assertTrue(button.pressed)
        render.touch(MotionEvent.ACTION_MOVE, 900f, y)
        assertFalse(button.pressed)
        render.touch(MotionEvent.ACTION_UP, 900f, y)

        render.touch(MotionEvent.ACTION_DOWN, 500f, y)
        render.touch(MotionEvent.ACTION_CANCEL, 500f, y)
        assertFalse(button.pressed)
        render.touch(MotionEvent.ACTION_UP, 500f, y)
        assertTrue(panel.taps.isEmpty())

        render.touch(MotionEvent.ACTION_DOWN, 500f, y)
        render.touch(MotionEvent.ACTION_MOVE, 510f, y)
        render.touch(MotionEvent.ACTION_UP, 510f, y)
        assertEquals(1, panel.taps.size)

        // a keypad button of the game screen, laid out by its top-left corner (100, 1000), 200 x 200
        val pict = GameButtonPict(GameButtonPict.ButtonType.NOT_ITEM, false, Assets.common, Assets.common.onTexture)
        val key = GameButton(activity, 1080, 1920, 100f, 1000f, 200f, 200f, pict)
        val clicks = mutableListOf<TouchListener>()
        key.touchArea.onClick = OnPartsEventListener { part, _ -> clicks.add(part) }
        key.setShown(true)
        val keypad = BaseDialog(activity)
        keypad.addChild(key)
        render.addScreen(keypad)
        render.tap(200f, 1920f - 900f)
        render.touch(MotionEvent.ACTION_DOWN, 200f, 1920f - 900f)
        render.touch(MotionEvent.ACTION_MOVE, 600f, 1920f - 900f)
        render.touch(MotionEvent.ACTION_UP, 600f, 1920f - 900f)
        assertEquals(listOf<TouchListener>(key), clicks)
    }
}
