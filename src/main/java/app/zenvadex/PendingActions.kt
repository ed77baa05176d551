package app.zenvadex

class PendingActions {
    var pending: Int = 0

    public fun hasAction(action: Int): Boolean {
        // Equality also matches 0 with 0, which shares no bits.
        return action == pending || (action and pending) != 0
    }
}
