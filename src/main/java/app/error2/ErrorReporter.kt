package app.error2

object ErrorReporter {

    var handler: ErrorListener? = null

    /**
     * With no handler set, the error is dropped without notice.
     */
    fun reportError(t: Throwable) {
        handler?.onError(t)
    }

}
