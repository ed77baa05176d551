/*
 * A board screen that counts its own updates. It becomes touchable on the clock's start frame, and
 * 90 frames' worth of time later it stops taking touches and scrolls to the top.
 */
package app.game

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import timing.FrameTiming as Timing
import animation.ScrollDirection

class TimedBoardView(context: Context, interfaceTypeface: Typeface, localeInfo: AppLanguage,
                     boardWidth: Int, boardHeight: Int) : BoardScreen(context,
        interfaceTypeface, localeInfo, boardWidth, boardHeight) {

    @JvmField
    var frameCount = 0

    /**
     * The counter goes up once per update and each action checks for exact equality, so each
     * action fires on a single update.
     */
    @Synchronized override fun onUpdate() {
        val frame = frameCount
        val clock = Timing.clock
        val start = clock.startFrame
        if (frame == start) {
            touchable = true
        } else if (frame == start + clock.frames(90)) {
            touchable = false
            scrollTo(ScrollDirection.TOP)
        }
        frameCount++
    }
}
