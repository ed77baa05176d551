package migration

import valvabex.ZoneConfig

/**
 * AppLovin's setup: first is the name of its zone delivery file, second the default zones used
 * until that file is fetched.
 */
class MigrationHandler(val first: String, val second: Array<ZoneConfig>)
