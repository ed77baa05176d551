/*
 * Receives an animator's notices that it has shown, has hidden, or needs input blocked.
 */
package animation

interface AnimationCallback {

    fun onHidden()

    fun setInputBlocked(blocked: Boolean)

    fun onShown()

}
