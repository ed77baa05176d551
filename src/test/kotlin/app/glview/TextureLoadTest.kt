package app.glview

import android.app.Activity
import android.app.Application
import android.content.Context
import app.dialog.ButtonScreen
import app.error2.ErrorListener
import app.error2.ErrorReporter
import app.view.BaseDialog
import gl.StubGl10
import logging.LogLevel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import texture.BitmapRes
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10

/**
 * Texture loading as the renderer runs it: onSurfaceChanged loads the layers' asset bitmaps through
 * the GL it is handed (the mirrored layers later, on the GL queue), reports progress, and reloads
 * everything when the GL context changes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextureLoadTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val glThread = Executors.newSingleThreadExecutor()

    @After
    fun stop() {
        glThread.shutdownNow()
        ErrorReporter.handler = null
    }

    private class Render(activity: Activity) : AbstractScreenRender(activity) {
        val progress = CopyOnWriteArrayList<Float>()
        val finished = CountDownLatch(1)
        override fun onLoadProgress(ration: Float) {
            progress.add(ration)
        }
        override fun onLazyLoadFinished() {
            finished.countDown()
        }
    }

    /** A dialog part holding sprite sheets, as the dialogs hand theirs to ButtonScreen. */
    private class Part(context: Context, vararg res: BitmapRes) : ButtonScreen(context, *res) {
        override fun drawFrame(gl: GL10) {}
    }

    /** The GL stand-in, also keeping the texture names deleted on it. */
    private class Gl : StubGl10() {
        val deleted = CopyOnWriteArrayList<Int>()
        override fun glDeleteTextures(n: Int, textures: IntArray, offset: Int) {
            for (i in 0 until n) deleted.add(textures[offset + i])
        }
    }

    private fun asset(name: String) = BitmapRes(BitmapRes.StreamOpener.Openers.assetOpener, BitmapRes.TextureFormat.NORMAL, name)

    private fun newRender(vararg layers: BaseDialog) = Render(activity).also { render ->
        layers.forEach { render.addScreen(it) }
        render._queGlThread = object : AbstractScreenRender.GlQueue {
            override fun post(runnable: Runnable) {
                glThread.execute(runnable)
            }
        }
    }

    @Test
    fun surfaceChangeLoadsEveryLayersBitmapsAndANewContextLoadsThemAgain() {
        val common = asset("img/common.png")
        val board = asset("img/board_base.png")
        val title = asset("img/title.png")
        val eager = BaseDialog(activity).apply { addChild(Part(activity, common, board)) }
        val lazy = BaseDialog(activity).apply {
            mirrored = true
            addChild(Part(activity, title))
        }
        val render = newRender(eager, lazy)
        val gl = Gl()

        render.onSurfaceChanged(gl, 1080, 1920)
        // the layers that are not mirrored are loaded at once, on the calling (GL) thread
        assertTrue(common.textureId > 0 && board.textureId > 0)
        assertNotEquals(common.textureId, board.textureId)
        assertTrue(render.finished.await(20, TimeUnit.SECONDS))
        assertTrue(render.lazyLoadDone)
        assertTrue(title.textureId > 0)
        assertEquals(3, gl.generatedTextureCount)
        assertEquals(setOf(1, 2, 3), setOf(common.textureId, board.textureId, title.textureId))
        assertEquals(listOf(0f, 0.5f, 1f), render.progress)

        // the same context again: nothing is deleted or loaded
        render.onSurfaceChanged(gl, 1080, 1920)
        assertEquals(3, gl.generatedTextureCount)
        assertTrue(gl.deleted.isEmpty())

        // a new context: the old names are deleted and every bitmap is loaded into the new one
        val old = setOf(common.textureId, board.textureId, title.textureId)
        val gl2 = Gl()
        render.onSurfaceChanged(gl2, 1080, 1920)
        assertEquals(old, gl2.deleted.toSet())
        val deadline = System.currentTimeMillis() + 20_000
        while (title.textureId == 0) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
        assertEquals(setOf(1, 2, 3), setOf(common.textureId, board.textureId, title.textureId))
    }

    @Test
    fun aMissingBitmapIsReportedAndTheOthersStillLoad() {
        val errors = CopyOnWriteArrayList<Throwable>()
        ErrorReporter.handler = object : ErrorListener {
            override fun onLog(level: LogLevel, tag: String?, message: String?) {}
            override fun onError(t: Throwable) {
                errors.add(t)
            }
        }
        val missing = asset("img/no_such_sheet.png")
        val effect = asset("img/effect.png")
        val render = newRender(BaseDialog(activity).apply { addChild(Part(activity, missing, effect)) })
        val gl = Gl()

        render.onSurfaceChanged(gl, 1080, 1920)
        assertEquals(0, missing.textureId)
        assertTrue(effect.textureId > 0)
        assertEquals(1, errors.size)
        assertTrue(errors[0].message!!.contains("img/no_such_sheet.png"))
        assertTrue(render.finished.await(20, TimeUnit.SECONDS))
    }
}
