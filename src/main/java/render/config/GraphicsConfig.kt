/*
 * Reads ConfigHolder.source into companion fields once, when the JVM first initialises the
 * companion, then logs which preset supplied them and reports a warning when that preset is named
 * "default". Because the values are read only then, ConfigHolder.source must be replaced before
 * the first use of GraphicsConfig; any later replacement is never seen here.
 */
package render.config

import animation.Easing
import app.error2.ErrorReporter
import logging.LogLevel

internal class GraphicsConfig {
    internal companion object {
        @JvmField internal val fadeRatio: Float
        @JvmField internal val cacheMillis: Long
        @JvmField internal val hoverScale: Float
        @JvmField internal val pressScale: Float
        @JvmField internal val dragScale: Float

        @JvmField internal val shadowOffset: Easing
        @JvmField internal val presetName: Easing
        @JvmField internal val hoverAmount: Easing
        @JvmField internal val fadeAmount: Int
        @JvmField internal val buttonPushEasing: Float
        @JvmField internal val frameOffset: Easing
        @JvmField internal val inBackShape: Easing

        /** Colour and opacity of the shade behind an open dialog. */
        internal val backgroundColor: Int get() = android.graphics.Color.BLACK
        /**
         * backgroundAlpha returns buttonPushEasing, which holds the source's pressAmount, 0.7 with
         * DefaultConfig; frameInEasing and frameOutEasing likewise return outBackShape and
         * inBackShape.
         */
        internal val backgroundAlpha: Float get() = buttonPushEasing
        /** Curves of a dialog sliding in and out. */
        internal val frameInEasing: Easing get() = frameOffset
        internal val frameOutEasing: Easing get() = inBackShape

        init {
            val setBy = ConfigHolder.source.presetName
            // read but not kept
            ConfigHolder.source.shadowOpacity

            fadeRatio = ConfigHolder.source.fadeAmount
            cacheMillis = ConfigHolder.source.durationMillis
            hoverScale = ConfigHolder.source.midpoint
            pressScale = ConfigHolder.source.hoverScale
            dragScale = ConfigHolder.source.maxScale

            shadowOffset = ConfigHolder.source.buttonPushEasing
            presetName = ConfigHolder.source.outBackEasing
            hoverAmount = ConfigHolder.source.inBackEasing
            fadeAmount = ConfigHolder.source.frameOffset
            buttonPushEasing = ConfigHolder.source.pressAmount
            frameOffset = ConfigHolder.source.outBackShape
            inBackShape = ConfigHolder.source.inBackShape

            val message = "Const is set by \"$setBy\""
            ErrorReporter.current?.log(LogLevel.INFO, "OpenGl", message)

            // DefaultConfig's presetName is "default", so with the default source this warning is
            // reported whenever ErrorReporter.current is non-null.
            if (setBy == "default") {
                val warning = Throwable("Warning. Is the const setting overridden? OpenGl Const set by $setBy")
                ErrorReporter.current?.report(warning)
            }
        }
    }
}
