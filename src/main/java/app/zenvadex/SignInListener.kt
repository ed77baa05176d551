package app.zenvadex

/**
 * Methods here are implemented to reflect sign-in state and
 * display MainActivity components appropriately.
 * [GameServicesManager] delegates work to this.
 *
 */
interface SignInListener {

    fun onStatus(msg: String?)

    /**
     * Called at the start of onConnected2, before any game client exists.
     */
    fun onSignedIn()

    /**
     * Called once the current player is known (null when it could not be read): the player's name
     * becomes the status line.
     */
    fun onSignedIn(playerName: String?) = onStatus(playerName)

    fun onSignedOut()

}
