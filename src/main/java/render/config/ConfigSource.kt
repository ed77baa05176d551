/*
 * Lists the values a configuration must supply (easing curves, paddings, timings, scale factors);
 * GraphicsConfig and ScaledSizes read them through ConfigHolder.source.
 */
package render.config

import animation.Easing

internal interface ConfigSource {
    val inBackEasing: Easing
    val outBackEasing: Easing
    val buttonPushEasing: Easing
    val inBackShape: Easing
    val paddingX: Int
    val outBackShape: Easing
    val delay: Int
    val paddingY: Int
    val durationMillis: Long
    val midpoint: Float
    val presetName: String
    val pressAmount: Float
    val maxScale: Float
    val hoverScale: Float
    val shadowOpacity: Float
    val frameOffset: Int
    val fadeAmount: Float
}
