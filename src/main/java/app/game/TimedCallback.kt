package app.game

/**
 * Told by the header clock when the game goes on after a pause (with how long it was paused) and when it is
 * paused.
 */
interface TimedCallback {
    fun onTick(pausedTime: Long)

    fun onDone()
}
