/*
 * Decides at random whether preloading is armed. It is armed when the configured pliRatio exceeds
 * a random float times 0.99, and the result is logged with the ratio.
 */
package ads

import app.collections.AppUtil

class PreloadArmedCheck(val manager: AbstractAdMob) : () -> Boolean {
    override fun invoke(): Boolean {
        val ratio = manager.appConfig.getFloat(AbstractAdMob.pliRatio)
        val armed = true.and(ratio > AppUtil.random.nextFloat() * 0.99f)
        manager.logInfo("preLoadArmed: $armed <- ratio: $ratio interval: 1min")
        return armed
    }
}
