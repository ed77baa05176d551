package app.tracking

/** Holds the single application-wide [Tracker] instance. */
object TrackerHolder {
    /**
     * Compiled as a public static field, so Java reads it directly; null when unset.
     */
    @JvmField
    var tracker: Tracker? = null

    fun setTracker(value: Tracker?) {
        tracker = value
    }
}
