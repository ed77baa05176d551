/*
 * Supplies the fixed values ConfigHolder.source starts with; the class is open, so a subclass can
 * override single values and inherit the rest.
 */
package render.config

import animation.Easing

internal open class DefaultConfig : ConfigSource {
    override val paddingX = 12
    override val paddingY = 12
    override val delay = 30
    override val inBackEasing = Easing.IN_BACK
    override val shadowOpacity = 0.03f
    override val frameOffset = 0
    override val maxScale = 0.95f
    override val midpoint = 0.5f
    override val hoverScale = 0.4f
    override val pressAmount = 0.7f
    override val buttonPushEasing = Easing.BUTTON_PUSH
    override val outBackEasing = Easing.OUT_BACK
    override val inBackShape = Easing.IN_BACK
    override val durationMillis = 16L
    /**
     * GraphicsConfig reports a warning when presetName equals "default".
     */
    override val presetName = "default"
    override val fadeAmount = .3f
    override val outBackShape = Easing.OUT_BACK
}
