package com.talderix.easysudoku.core

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import animation.FrameState
import app.database.AssetSQLiteOpenHelper
import app.glview.GlView
import app.screen.ScreenRender
import app.web.ServiceHosts
import com.talderix.easysudoku.splash.SplashScreenActivity
import com.talderix.easysudokudiagonal.R
import game.sudoku.GameState
import gl.StubGl10
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import servers.AppServers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.egl.EGLConfig

/**
 * Test helper: starts the app as a device would (launcher -> splash -> MainActivity -> GL surface through the
 * GL10 stand-in on the GL view's own queue) up to the home menu, then sends frames and touches. The test class
 * needs @GraphicsMode(NATIVE) and @Config(qualifiers = "w360dp-h640dp-xxhdpi") (a 1080x1920 screen).
 */
class AppDriver {
    val gl = StubGl10()
    val width = 1080
    val height = 1920
    lateinit var main: MainActivity
    /** The main activity's life cycle (pause, resume, stop), as the system drives it. */
    lateinit var mainController: ActivityController<MainActivity>
    lateinit var view: GlView
    lateinit var render: ScreenRender
    var loadFrames = 0

    fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs [block] on the GL view's queue (its GL thread) and waits for it, as Android's renderer thread would. */
    fun onGlThread(block: () -> Unit) {
        val done = CountDownLatch(1)
        view.queueEvent { try { block() } finally { done.countDown() } }
        while (!done.await(10, TimeUnit.MILLISECONDS)) idleMain()
        idleMain()
    }

    fun frame() = onGlThread { render.onDrawFrame(gl) }

    fun activeLayers() = render.layers.filter { it.isActive() }.map { it.javaClass.simpleName }

    fun step(name: String) = println("[start] $name: active layers ${activeLayers()}")

    /**
     * Draws frames until [done] holds or [millis] pass; returns whether it holds. A clear's effect counts frames scaled by
     * the frame rate the app measured (fast frames of taps make it long), and the interstitial's wait is 30 s by the clock.
     */
    fun framesUntil(millis: Long = 180_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            frame()
            Thread.sleep(5)
        }
        return done()
    }

    /** A finger's down and up at screen pixels (origin top left). */
    fun touch(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idleMain()
    }

    /** A finger's drag between screen pixels (origin top left), in ten moves. */
    fun drag(x: Float, y: Float, toX: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, toX, toY, 0))
        idleMain()
    }

    /** A tap at a point in the screens' coordinates (origin bottom left, as the layers place their parts). */
    fun tapAt(centerX: Float, centerY: Float) = touch(centerX, height - centerY)

    /** A tap on a dialog's button once the dialog has slid in: its place in the dialog, scaled and scrolled to the screen. */
    fun tapOn(dialog: app.dialog.AbstractDialogParts, button: app.widget.Widget) {
        assertTrue(framesUntil(5_000) { dialog.isShown() && !dialog.isAnimating })
        tapAt(dialog.originX + button.centerX * dialog.scale, dialog.originY + button.centerY * dialog.scale + dialog.scrollOffset)
    }

    /** From the launcher intent to the home menu with its textures loaded. */
    fun startToHomeMenu(): AppDriver {
        // the app's servers: their stand-in on this machine, unless -Dapp.services.baseUrl names others
        ServiceHosts.baseUrl = System.getProperty("app.services.baseUrl") ?: AppServers.start()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val resolved = app.packageManager.resolveActivity(launcher, 0)
        assertEquals(SplashScreenActivity::class.java.name, resolved!!.activityInfo.name)

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java,
            launcher.setClassName(app, resolved.activityInfo.name)).setup().get()
        // the first draw of the logo view schedules the main activity
        val decor = splash.window.decorView
        decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            idleMain()
            next = shadowOf(app).nextStartedActivity
            if (next == null) Thread.sleep(20)
        }
        assertNotNull("the splash starts the main activity", next)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        println("[start] splash -> ${next.component!!.shortClassName}")

        mainController = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        main = mainController.get()
        view = main.findViewById<FrameLayout>(R.id.root).getChildAt(0) as GlView
        render = main.screenRender!!
        step("main activity created")

        onGlThread { render.onSurfaceCreated(gl, object : EGLConfig() {}) }
        onGlThread { render.onSurfaceChanged(gl, width, height) }
        step("surface ready")
        // frames at a device's pace until the textures are loaded and the loader has shown the home menu
        val loadDeadline = System.currentTimeMillis() + 60_000
        while (!(render.lazyLoadDone && render.syncMenuScreen.isActive()) && System.currentTimeMillis() < loadDeadline) {
            frame()
            Thread.sleep(5)
            loadFrames++
        }
        repeat(30) { frame() }
        step("textures loaded after $loadFrames frames")
        assertTrue("textures loaded", render.lazyLoadDone)
        assertTrue("home menu shown", render.syncMenuScreen.isActive())
        return this
    }

    /** A finger's drag in the screens' coordinates (origin bottom left) in ten moves, as to scroll a dialog. */
    fun dragAt(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        for (i in 0..11) {
            val f = i.coerceAtMost(10) / 10f
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 11) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, fromX + (toX - fromX) * f, height - fromY - (toY - fromY) * f, 0))
        }
        idleMain()
    }

    /** A finger on the bottom bar's settings button (its last): the settings are up, at rest. */
    fun openSettings(): app.screen2.SettingsScreen {
        assertTrue(framesUntil { render.bottomNavigation.isActive() })
        val button = render.bottomNavigation.filterIsInstance<ui.overlay.ResourceLabel>().last()
        tapAt(button.centerX, button.centerY)
        val settings = render.dialogScreen.settingDialog
        assertTrue(framesUntil { settings.isShown() && !settings.isAnimating })
        return settings
    }

    /** A finger's drag up from the settings' reset pop-ups row: the settings scroll to their end, the lower rows in the window. */
    fun scrollSettingsToEnd(settings: app.screen2.SettingsScreen) {
        val x = settings.originX + settings.resetPopupsButton.centerX * settings.scale
        val y = settings.originY + settings.resetPopupsButton.centerY * settings.scale
        dragAt(x, y, x, y + 1000f)
        assertTrue(framesUntil { !settings.flinging && settings.scrollOffset == settings.maxScroll })
    }

    /** A finger from the home menu to [levelNo]'s slot list: the start button, the level's gauge, the tutorial question's skip. */
    fun toSlotList(levelNo: level.Level2 = level.Level2.L01): AppDriver {
        tapAt(render.syncMenuScreen.startButton.centerX, render.syncMenuScreen.startButton.centerY)
        playUntil { render.levelSelectScreen.isActive() }
        val gauge = render.levelSelectScreen.levelSelectors.first { it.levelNo == levelNo }
        tapAt(gauge.centerX, gauge.centerY)
        if (levelNo != level.Level2.TUTORIAL) tapToClose(render.dialogScreen.tutorialSkipDialog, render.dialogScreen.tutorialSkipDialog.tutorialButton)
        val slots = render.gameLevelScreen
        playUntil { slots.isActive() && !slots.scroller.isAnimating() && !render.dialogScreen.isActive() }
        return this
    }

    /** A finger's tap at a place in the screens' coordinates, then a frame. */
    fun tap(x: Float, y: Float) = tapAt(x, y).also { frame() }
    fun tap(widget: app.widget.Widget) = tap(widget.centerX, widget.centerY)
    fun tap(button: app.game.GameButton) = tap(button.centerX, button.centerY)
    fun tapCell(cell: Int) = render.gameScreen.board.let { tap(it.cellCenterX(cell), it.cellCenterY(cell)) }
    /** The game's keypad button of digit [n]. */
    fun digit(n: Int) = render.gameScreen.run { listOf(numberButton1, numberButton2, numberButton3, numberButton4,
        numberButton5, numberButton6, numberButton7, numberButton8, numberButton9)[n - 1] }

    /** Fingers on each empty cell and the keypad's digit of the shipped puzzle's answer (pz_table's PzDG). */
    fun solveByTouches() {
        val game = render.gameScreen
        val answer = AssetSQLiteOpenHelper(main, "puzzleData.db", 1, "sqlite/puzzleData.zip").readableDatabase
            .rawQuery("SELECT PzDG FROM pz_table WHERE PzDA = ?", arrayOf(game.currentGameLevel().puzzleNo.toString()))
            .use { assertTrue(it.moveToFirst()); it.getBlob(0) }
        for (c in 0 until 81) if (game.board.givenValues[c].toInt() == 0) { tapCell(c); tap(digit(answer[c].toInt())) }
    }

    /** By finger from the home menu into a game of [levelNo]: [toSlotList], then [playSlot]. */
    fun startGame(levelNo: level.Level2) = toSlotList(levelNo).playSlot()

    /** The slot list's first slot ([onSlot] after its tap), the play dialog's [button], the start dialog's OK: the game runs. */
    fun playSlot(onSlot: () -> Unit = {}, button: (app.screen2.PlayScreen) -> app.widget.Widget = { if (it.playButton.visible) it.playButton else it.changePuzzleButton }): app.game.GameScreen2 {
        val slots = render.gameLevelScreen
        playUntil { slots.isActive() && !slots.scroller.isAnimating() && !render.dialogScreen.isActive() }
        repeat(30) { frame() }
        tapAt(slots.levels.first().centerX, slots.levels.first().centerY)
        onSlot()
        tapToClose(render.dialogScreen.playDialog, button(render.dialogScreen.playDialog))
        val screen = render.gameScreen
        playUntil { screen.isActive() && screen.startDialog.frameIoAnimation == FrameState.FRAME_IN }
        tapToClose(screen.startDialog, screen.startDialog.okButton)
        playUntil { screen.header.gameState() == GameState.IN_PROGRESS }
        return screen
    }

    /** [tapOn] once more while the dialog doesn't take the tap (one as it comes to rest can miss) and slide away. */
    fun tapToClose(dialog: app.dialog.AbstractDialogParts, button: app.widget.Widget) {
        var tries = 0
        do tapOn(dialog, button) while (!framesUntil(3_000) { dialog.isAnimating || !dialog.isShown() } && ++tries < 3)
    }

    /** Frames until [done] holds, the main looper's clock going on with them (its delayed messages run as on a device). */
    fun playUntil(millis: Long = 180_000, done: () -> Boolean) =
        assertTrue(framesUntil(millis) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); done() })
}
