/*
 * Callback contract whose default onConfigReady passes the choice and RemoteConfig to
 * syncCloudUserSelect.
 */
package app.cloudsync

import app.zenvadex.SyncChoice

interface ConfigListener {
    fun onConfigReady(result: SyncChoice, config: RemoteConfig) = syncCloudUserSelect(result, config)

    fun syncCloudUserSelect(choice: SyncChoice, cloudData: RemoteConfig)
}
