/*
 * Sync directions, cloud to local or local to cloud, plus putting the sync off.
 */
package app.zenvadex

enum class SyncChoice {
    CLOUD_TO_LOCAL,
    LOCAL_TO_CLOUD,
    NOT_NOW
}
