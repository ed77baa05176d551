package zenvadex

/** The game-services preferences (updateTime, updateUUID ...) under the name the renderer uses: [app.zenvadex.GpgsPrefs]. */
typealias CloudPreferences = app.zenvadex.GpgsPrefs
