package app.cloud

/** The game's cloud save record under the name the sync dialog uses: [app.cloudsync.RemoteConfig]. */
typealias CloudGameDataContainer = app.cloudsync.RemoteConfig
