package app.ads

import app.screen.App
import app.zenvadex.GameServicesManager
import com.talderix.easysudokudiagonal.R
import java.util.concurrent.Callable

/**
 * Registers the leaderboards the "Rankings" button submits to: the number of cleared games.
 */
object LeaderboardRegistrar : (GameServicesManager) -> Unit {
    override fun invoke(manager: GameServicesManager) {
        manager.registerLeaderboard(R.string.leaderboard_cleared_games, Callable { App.instance.playData.numberOfClearedGames() })
    }
}
