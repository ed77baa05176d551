package com.talderix.easysudoku.core

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import app.glview.GlView
import app.screen.ScreenRender
import com.talderix.easysudoku.splash.SplashScreenActivity
import com.talderix.easysudokudiagonal.R
import gl.StubGl10
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.egl.EGLConfig

/**
 * Starts the app as a device would: the launcher intent opens the splash, whose first draw schedules
 * MainActivity; the GL view's renderer gets its surface calls through the GL10 stand-in on the GL
 * view's own queue, frame by frame, until the textures are loaded and the home menu is the top layer.
 * Touches given as -Dtouches="x,y;x,y" (screen pixels, 1080x1920) are then sent through
 * GlView.onTouchEvent; the active layers are printed after each step. Run by itself:
 *   mvn -B -q test -Dtest=AppStartTest -Dtouches="540,960"
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val gl = StubGl10()

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs [block] on the GL view's queue (its GL thread) and waits for it, as Android's renderer thread would. */
    private fun onGlThread(view: GlView, block: () -> Unit) {
        val done = CountDownLatch(1)
        view.queueEvent { try { block() } finally { done.countDown() } }
        while (!done.await(10, TimeUnit.MILLISECONDS)) idleMain()
        idleMain()
    }

    private fun activeLayers(render: ScreenRender) =
        render.layers.filter { it.isActive() }.map { it.javaClass.simpleName }

    private fun step(name: String, render: ScreenRender) = println("[start] $name: active layers ${activeLayers(render)}")

    @Test
    fun launcherReachesTheHomeMenuAndATapOnStartOpensTheLevelList() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().packageName)
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(launcher, 0)
        assertEquals(SplashScreenActivity::class.java.name, resolved!!.activityInfo.name)

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launcher.setClassName(
            RuntimeEnvironment.getApplication(), resolved.activityInfo.name)).setup().get()
        // the first draw of the logo view schedules the main activity
        val decor = splash.window.decorView
        decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            idleMain()
            next = app.nextStartedActivity
            if (next == null) Thread.sleep(20)
        }
        assertNotNull("the splash starts the main activity", next)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        println("[start] splash -> ${next.component!!.shortClassName}")

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val view = main.findViewById<FrameLayout>(R.id.root).getChildAt(0) as GlView
        val render = main.screenRender!!
        step("main activity created", render)

        val width = 1080
        val height = 1920
        onGlThread(view) { render.onSurfaceCreated(gl, object : EGLConfig() {}) }
        onGlThread(view) { render.onSurfaceChanged(gl, width, height) }
        step("surface ready", render)
        // frames at a device's pace until the textures are loaded and the loader has shown the home menu
        var frames = 0
        val loadDeadline = System.currentTimeMillis() + 60_000
        while (!(render.lazyLoadDone && render.syncMenuScreen.isActive()) && System.currentTimeMillis() < loadDeadline) {
            onGlThread(view) { render.onDrawFrame(gl) }
            Thread.sleep(5)
            frames++
        }
        repeat(30) { onGlThread(view) { render.onDrawFrame(gl) } }
        step("textures loaded after $frames frames", render)
        assertTrue("textures loaded", render.lazyLoadDone)
        assertTrue("home menu shown", render.syncMenuScreen.isActive())

        // -Dtouches="x,y;x,y" (screen pixels) walks on from the home menu, as a finger would
        val touches = (System.getProperty("touches") ?: "").split(";").filter { it.isNotBlank() }
            .map { p -> p.split(",").map { it.trim().toFloat() } }
        if (touches.isEmpty()) {
            // a finger taps the home menu's start button: the level list opens
            val start = render.syncMenuScreen.startButton
            touch(view, start.centerX, height - start.centerY)
            val deadline = System.currentTimeMillis() + 20_000
            while (!render.levelSelectScreen.isActive() && System.currentTimeMillis() < deadline) {
                onGlThread(view) { render.onDrawFrame(gl) }
                Thread.sleep(5)
            }
            step("touch on the start button", render)
            assertTrue("the level list opens", render.levelSelectScreen.isActive())
        }
        for ((x, y) in touches) {
            touch(view, x, y)
            repeat(60) { onGlThread(view) { render.onDrawFrame(gl) }; Thread.sleep(5) }
            step("touch $x,$y", render)
        }
    }

    private fun touch(view: GlView, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idleMain()
    }
}
