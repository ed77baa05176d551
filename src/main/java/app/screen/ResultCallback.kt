/*
 * Receives a finished Game through a single onResult callback.
 */
package app.screen

import com.talderix.easysudoku.core.Game

interface ResultCallback {
    fun onResult(game: Game)
}
