package app.housead

import android.content.Context
import com.talderix.firebase.Logging
import logging.LogLevel
import org.json.JSONArray
import java.io.File
import kotlin.random.Random

/**
 * The house ad: the apps listed in LIST_FILE of the files directory (their pictures beside it), and
 * the flags the "more games" dialog sets once it has built their showcases. The level list shows
 * its house-ad entry through callback; the quit, result and settings dialogs offer "more games"
 * while it is enabled. One instance per activity (activeAd), dropped when the activity is destroyed.
 */
class HouseAd private constructor() {

    /** Drawn once per instance: whether the house ad takes part in this run (one in two). */
    val showAd: Boolean = Random.nextBoolean()

    /** A showcase was built, house ads are on and this run shows them: the level list may show its entry. */
    var ready = false

    /** House ads are on and at least one showcase was built. */
    var enabled = false

    val isEnabled: Boolean get() = enabled
    val isAvailable: Boolean get() = enabled

    /** Set by the level list: told whether to show its house-ad entry, answers whether it does. */
    var callback: ((Boolean) -> Boolean)? = null

    /** Reads the listed apps; an entry without a package or picture file is skipped. */
    fun loadItems(context: Context): List<AdItem> {
        val file = File(context.filesDir, LIST_FILE)
        if (!file.exists()) {
            logDebug("loadItems: no $LIST_FILE")
            return emptyList()
        }
        val array = JSONArray(file.readText())
        val items = ArrayList<AdItem>()
        for (i in 0 until array.length()) {
            val o = array.getJSONObject(i)
            val packageName = o.optString("packageName")
            val fileName = o.optString("fileName")
            if (packageName.isEmpty() || fileName.isEmpty()) continue
            items.add(AdItem(packageName,
                    if (o.has("className")) o.getString("className") else null,
                    o.optString("title"),
                    if (o.has("iconUrl")) o.getString("iconUrl") else null,
                    fileName, o.optInt("width"), o.optInt("height")))
        }
        logDebug("loadItems: ${items.size} items")
        return items
    }

    fun logDebug(message: String) {
        Logging.log(LogLevel.DEBUG, "HouseAd", message)
    }

    companion object {
        const val LIST_FILE = "houseAd.json"

        /** The instance of the running activity; MainActivity clears it in onDestroy. */
        @JvmStatic
        var activeAd: HouseAd? = null

        val companion: Companion
            get() = this

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): HouseAd =
            activeAd ?: HouseAd().also { activeAd = it }

        fun get(context: Context): HouseAd = getInstance(context)
    }
}
