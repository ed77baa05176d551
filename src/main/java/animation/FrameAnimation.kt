/*
 * Lets a caller show or hide an animated frame over a given number of frames.
 */
package animation

interface FrameAnimation : Scrollable {

    fun show(duration: Int)

    fun hide(duration: Int)

    override fun isVisible(): Boolean

    override fun isEnabled(): Boolean

}
