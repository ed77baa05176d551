package animation

/**
 * A part with its own per-frame motion. AbstractDialog.frame calls updateFrame once per frame
 * before drawing; the flags tell whether the part is shown and takes input.
 */
interface Scrollable {

    /** Advances the motion by one frame. */
    fun updateFrame() {}

    /** Advances the part's own state by one frame. */
    fun update() {}

    fun isVisible(): Boolean = true

    fun isEnabled(): Boolean = true

    /** The input flag as last set by setEnabled. */
    fun isEnabled2(): Boolean = isEnabled()

    fun setEnabled(enabled: Boolean) {}
}
