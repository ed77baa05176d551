package app.zenvadex

class PendingActions {
    var pending: Int = 0

    public fun hasAction(action: Int): Boolean {
        // Equality also matches 0 with 0, which shares no bits.
        return action == pending || (action and pending) != 0
    }

    /** The form the Java callbacks use. */
    fun contains(action: Int): Boolean = hasAction(action)

    /** The pending action under the name the sign-in dialog uses. */
    var action: Int
        get() = pending
        set(value) { pending = value }
}
