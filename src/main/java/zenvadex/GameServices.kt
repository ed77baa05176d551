package zenvadex

/** The game-services controller under the name the renderer uses: it is [app.zenvadex.GameServicesManager]. */
typealias GameServices = app.zenvadex.GameServicesManager
