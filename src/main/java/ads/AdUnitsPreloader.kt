/*
 * Fetches the manager's preload ad unit configs, logs their count and list, and returns them
 * unchanged.
 */
package ads

import valvabex.ZoneConfig

class AdUnitsPreloader(val manager: AbstractAdMob) : () -> List<ZoneConfig> {
    override fun invoke(): List<ZoneConfig> {
        val list = manager.preLoadUnits()
        manager.logInfo("preLoadAdUnits: (${list.size}) $list")
        return list
    }
}
