/*
 * Slides a board screen's frame in from the top after a delay and out again later, timed by
 * counting onUpdate calls under the object's lock.
 */
package app.game

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import app.locale.AppLanguage
import render.config.SizeHolder

class FrameScrollView(context: Context, font: Typeface, rc: AppLanguage, width: Int, height: Int) : BoardScreen(context, font, rc, width, height)
{
    /**
     * Tick count for the slide-in; with 20, the slide-in runs on tick 20 and the slide-out on tick
     * 60.
     */
    var showDelay: Int = 0

    var phaseCounter: Int = 0

    override fun onUpdate() {
        val direction = FrameDirection.TOP
        synchronized(this) {
            // frame slides in after the delay and out again at three times the delay
            if (phaseCounter == showDelay) {
                visible = true
                touchable = true
                // Slides last 1.5 times the configured animation frame count, e.g. 20 becomes 30.
                val frames = (SizeHolder.sizes.animationFrames * 1.5f).toInt()

                startFrameInWithCount(direction, frames, 0)
            } else if (phaseCounter == showDelay * 3) {
                touchable = false
                val frames = (SizeHolder.sizes.animationFrames * 1.5f).toInt()

                startFrameOut(direction, frames, 0)
            }
            // The counter rises on every tick, so each slide fires on one tick only.
            phaseCounter++
        }
    }
}
