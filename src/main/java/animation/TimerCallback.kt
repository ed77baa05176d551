/*
 * Receives ProgressTimer notices: changes to its running flag and the end of a forward or backward
 * run.
 */
package animation

interface TimerCallback {

    fun onForwardComplete()

    fun setRunning(running: Boolean)

    fun onBackwardComplete()

}
