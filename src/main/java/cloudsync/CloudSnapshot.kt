package cloudsync

/** The game's cloud save record under the name the renderer uses: [app.cloudsync.RemoteConfig]. */
typealias CloudSnapshot = app.cloudsync.RemoteConfig
