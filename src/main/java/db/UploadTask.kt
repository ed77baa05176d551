package db

/**
 * maio's setup: first is the media id (a String), second the default zones (Array<ZoneConfig>);
 * the network casts both.
 */
class UploadTask(val first: Any, val second: Any)
