package app.property

/**
 * Lives as PropertyData.getRecoveryInfo leaves them: the lives held (at most 5) and the time until the next one
 * comes back (one per 30 minutes; 0 when full).
 */
class RecoveryInfo {
    var charges: Int = 0
    var millisToNext: Long = 0L

    /** The names the dialogs read. */
    val count: Int get() = charges
    val lives: Int get() = charges
    val time: Long get() = millisToNext
}
