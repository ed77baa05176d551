package app.error2

object ErrorReporter {

    @JvmField
    var handler: ErrorListener? = null

    // The names the callers read the same sink under.
    val listener get() = handler
    val reporter get() = handler
    val default get() = handler
    val current get() = handler

    /**
     * With no handler set, the error is dropped without notice.
     */
    fun reportError(t: Throwable) {
        handler?.onError(t)
    }

    fun report(t: Throwable) = reportError(t)

}
