package app.game

import android.content.Context
import level.HouseAdGauge
import level.Level2
import level.LevelGauge

/**
 * Sets each level gauge to the share of its puzzle slots cleared (at least one star), and returns the gauge the
 * level list should show first: the first unlocked level not fully cleared (the tutorial while the tutorials are
 * not done), else the last level gauge. Runs on PlayData.getExecutor(), not on its database thread.
 */
@Suppress("FunctionName")
fun LoadLevelClearedCoroutine(property: PlayData, context: Context, list: List<LevelGauge>): LevelGauge {
    var focus: LevelGauge? = null
    var last: LevelGauge = list[0]
    for (gauge in list) {
        if (gauge is HouseAdGauge || gauge.level == Level2.HOUSE_AD) continue
        val level = gauge.level
        val cleared = property.countClearedGamesByLevel(level.id)
        val percent = if (level.rows > 0) (cleared * 100f / level.rows).coerceIn(0f, 100f) else 0f
        gauge.setPercent(percent)
        last = gauge
        if (focus == null && percent < 100f && (level == Level2.TUTORIAL || property.isLevelUnlocked(level))) {
            focus = gauge
        }
    }
    return focus ?: last
}
