/*
 * Steps a progress value between 0 and 1 by a fixed amount per update() call, forward after
 * start() and backward after startReverse(). It tells a TimerCallback when a run finishes. The
 * progress is also exposed as alpha and opacity. A run started before the previous one finished
 * continues from the current progress instead of jumping to an end.
 */
package animation

class ProgressTimer(private val callback: TimerCallback) {

    private var elapsed: Int
    private var duration: Int
    private var step: Float

    private var state: ProgressTimerState

    var progress: Float

    /** The progress used as the opacity of the owner: 0 hidden, 1 fully shown. */
    var alpha: Float
        get() = progress
        set(value) { progress = value }
    val opacity: Float
        get() = progress

    private var active = true
    private var ready = true

    init {
        elapsed = 0
        duration = 0
        step = 0f
        progress = 1f
        state = ProgressTimerState.FINISHED
    }

    @Synchronized
    fun start(frames: Int) {
        duration = frames
        elapsed = 0
        step = 1f / frames
        // A finished forward run restarts from 0; otherwise the run resumes from wherever a
        // reverse left off.
        progress = if (progress >= 1) 0f else progress
        callback.setRunning(true)
        state = ProgressTimerState.RUNNING
    }

    @Synchronized
    fun update() {
        if (state == ProgressTimerState.FINISHED) return
        progress += step
        // The check runs before elapsed is incremented, so frames 4 finishes on the sixth call
        // (elapsed 5 > 4), where progress is pinned to exactly 1.
        if (elapsed > duration) {
            when (state) {
                ProgressTimerState.FINISHED -> {}
                ProgressTimerState.RUNNING -> {
                    progress = 1f
                    callback.onForwardComplete()
                }

                ProgressTimerState.RUNNING_REVERSE -> {
                    progress = 0f
                    // start() sets the running flag to true, and it goes back to false only here,
                    // when a reverse run ends.
                    callback.setRunning(false)
                    callback.onBackwardComplete()
                }
            }
            state = ProgressTimerState.FINISHED
        }
        elapsed++
    }

    @Synchronized
    fun startReverse(frames: Int) {
        duration = frames
        elapsed = 0
        step = -1f / frames
        progress = if (progress <= 0f) 1f else progress
        state = ProgressTimerState.RUNNING_REVERSE
    }

    private enum class ProgressTimerState {
        FINISHED,
        RUNNING,
        RUNNING_REVERSE
    }
}
