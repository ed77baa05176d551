package com.talderix.easysudoku.core

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a device would (see AppDriver) up to the home menu. Touches given as
 * -Dtouches="x,y;x,y" (screen pixels, 1080x1920, origin top left; "x,y,x2,y2" drags) are then sent
 * through GlView.onTouchEvent; the active layers are printed after each step. Run by itself:
 *   mvn -B -q test -Dtest=AppStartTest -Dtouches="540,960"
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun launcherReachesTheHomeMenuAndATapOnStartOpensTheLevelList() {
        val app = AppDriver().startToHomeMenu()
        val render = app.render

        // -Dtouches="x,y;x,y" (screen pixels) walks on from the home menu, as a finger would
        val touches = (System.getProperty("touches") ?: "").split(";").filter { it.isNotBlank() }
            .map { p -> p.split(",").map { it.trim().toFloat() } }
        if (touches.isEmpty()) {
            // a finger taps the home menu's start button: the level list opens
            val start = render.syncMenuScreen.startButton
            app.tapAt(start.centerX, start.centerY)
            app.framesUntil { render.levelSelectScreen.isActive() }
            app.step("touch on the start button")
            assertTrue("the level list opens", render.levelSelectScreen.isActive())
        }
        for (p in touches) {
            if (p.size == 4) app.drag(p[0], p[1], p[2], p[3]) else app.touch(p[0], p[1])
            repeat(60) { app.frame(); Thread.sleep(5) }
            app.step("touch ${p.joinToString(",")}")
        }
    }
}
