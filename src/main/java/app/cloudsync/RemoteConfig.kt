/*
 * Holds one cloud save record and converts it both ways between typed fields and JSON. The first
 * constructor takes a PropertyData.Snapshot2 and a list of play entries. It copies them into
 * fields and writes every field into the inherited store under short keys, with each PlayData
 * stored as a JSON object in an array and its byte arrays written as Base64 text. The second
 * constructor reads the same keys back, so the key names in both constructors must stay in step.
 * isSameAs compares two records field by field, and needsUpdate checks the stored version. The
 * useNewKeys setting picks some key names and how strictly certain fields are read.
 */
package app.cloudsync

import android.util.Base64
import app.zenvadex.SaveRecord
import app.property.PropertyData
import app.screen.App
import app.config.AppConfig
import app.logging.FirebaseConfig
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays

/**
 * Every field is set once, by one of the two constructors. The snapshot-derived values, enabled
 * through levelH, keep the snapshot's numbers unchanged.
 */
class RemoteConfig : SaveRecord {
    val name: String?
        get
    val version: Int
        get
    val limit: Int

    val enabled: Boolean

    val retries: Int

    val thresholdA: Int

    val thresholdB: Int

    val thresholdC: Int

    val thresholdD: Int

    val thresholdE: Int

    val thresholdF: Int

    val levelA: Int

    val levelB: Int

    val levelC: Int

    val levelD: Int

    val levelE: Int

    val levelF: Int

    val levelG: Int

    val levelH: Int

    val volume: Int
        get
    val flagA: Boolean

    val flagB: Boolean

    val flagC: Boolean

    val flagD: Boolean

    val flagE: Boolean

    /**
     * Order matters: the JSON form keeps list order, and isSameAs compares entries by position.
     */
    val playData: List<PlayData>

    val limitB: Int

    val tag: String?
        get
    /**
     * Holds 0 when the record was read without a usable RevB value.
     */
    val revisionTime: Long
        get

    /**
     * 指定版本，并根据传入的存档内容生成json
     */
    constructor(
        gaUpdateTime: Long,
        gaUpdateUUID: String,
        name: String?,
        version: Int,
        limit: Int,
        snapshot: PropertyData.Snapshot2,
        playDataContainerList: List<PlayData>,
        volume: Int,
        flagA: Boolean,
        flagB: Boolean,
        flagC: Boolean,
        flagD: Boolean,
        flagE: Boolean,
        limitB: Int,
        tag: String?,
        revisionTime: Long
    ) : super(
        gaUpdateTime,
        gaUpdateUUID
    ) {

        this.name = name
        this.version = version
        this.limit = limit

        // Each snapshot value is copied without conversion. This mapping must agree with the keys
        // written below and with the keys read in the JSON constructor.
        enabled = snapshot.adsEnabled
        retries = snapshot.iabLevel
        thresholdA = snapshot.jewels
        thresholdB = snapshot.stars
        thresholdC = snapshot.autoPencilmarks
        thresholdD = snapshot.coins
        thresholdE = snapshot.markers
        thresholdF = snapshot.tokens
        levelA = snapshot.otherClosed
        levelB = snapshot.otherShown
        levelC = snapshot.maioClosed
        levelD = snapshot.maioShown
        levelE = snapshot.admobClosed
        levelF = snapshot.admobShown
        levelG = snapshot.unityClosed
        levelH = snapshot.unityShown

        this.playData = playDataContainerList
        this.volume = volume
        this.flagA = flagA
        this.flagB = flagB
        this.flagC = flagC
        this.flagD = flagD
        this.flagE = flagE
        this.limitB = limitB
        this.tag = tag
        this.revisionTime = revisionTime

        // 存入
        putObject(KEY_VERSION_NAME, this.name)
        putInt(KEY_VERSION, this.version)
        putInt(KEY_VERSION_LIMIT, this.limit)
        // enabled and retries are stored under the PropertyData column names rather than literal
        // keys, so both writer and reader follow whatever those names hold.
        putBoolean(PropertyData.firstFlagColumn, enabled)
        putInt(PropertyData.secondFlagColumn, retries)
        if (App.instance.get().settings().useNewKeys) {
            putInt("PrDB", 0)
        }
        putInt("PrDE", thresholdA)
        putInt("PrDF", thresholdB)
        putInt("PrDG", thresholdC)
        putInt("PrDH", thresholdD)
        putInt("PrDI", thresholdE)
        putInt("PrDJ", thresholdF)
        putInt("PrDAA", levelA)
        putInt("PrDAB", levelB)
        putInt("PrDAC", levelC)
        putInt("PrDAD", levelD)
        putInt("PrDAE", levelE)
        putInt("PrDAF", levelF)
        putInt("PrDAG", levelG)
        putInt("PrDAH", levelH)

        // Entries are serialized in list order, and the JSON constructor rebuilds them in that
        // same order, which isSameAs relies on.
        val array = JSONArray()

        for (playItem in playDataContainerList) {
            val jsonObject = JSONObject().apply {
                put("PlDA", playItem.index)
                put("PlDB", playItem.kind)
                put("PlDC", playItem.group)
                put("PlDD", playItem.timestamp)
                put("PlDE", playItem.flags)
                put("PlDF", playItem.code)
                put("PlDG", playItem.stamp)
                put("PlDH", playItem.bits)
                put("PlDI", playItem.phase)
                put("PlDJ", playItem.rank)
                put("PlDK", playItem.tag)
                // The texts start as null. In org.json, put with a null value removes the key, so
                // a failed encoding is simply absent from the entry; the reader's getString then
                // throws and falls back to null.
                var keyAText: String? = null
                var keyBText: String? = null
                var keyCText: String? = null
                try {
                    // Base64.DEFAULT wraps long output and appends a newline.
                    // Decoding with flag 0 accepts that form.
                    keyAText = Base64.encodeToString(playItem.keyA, Base64.DEFAULT)
                    keyBText = Base64.encodeToString(playItem.keyB, Base64.DEFAULT)
                    keyCText = Base64.encodeToString(playItem.keyC, Base64.DEFAULT)
                } catch (unused: Exception) {
                    keyAText = null
                    keyBText = null
                }
                put("PlDL", keyAText)
                put("PlDM", keyBText)
                put("PlDN", keyCText)
                put("PlDO", playItem.level)
                put("PlDP", playItem.weight)
                put("PlDQ", playItem.scale)
                // keyD is encoded in its own try, so a failure here does not touch keys A to C.
                val keyDText: String? = try {
                    Base64.encodeToString(playItem.keyD, Base64.DEFAULT)
                } catch (unused2: Exception) {
                    null
                }
                put("PlDR", keyDText)
                put("PlDS", playItem.offset)
                put("PlDT", playItem.duration)
                put("PlDU", playItem.order)
                var blobAText: String? = null
                var blobBText: String? = null
                var blobCText: String? = null
                try {
                    blobAText = Base64.encodeToString(playItem.blobA, Base64.DEFAULT)
                    blobBText = Base64.encodeToString(playItem.blobB, Base64.DEFAULT)
                    blobCText = Base64.encodeToString(playItem.blobC, Base64.DEFAULT)
                } catch (unused3: Exception) {
                    // 任一编码失败时三项都写入null
                    blobAText = null
                    blobBText = null
                    blobCText = null
                }
                put("PlDV", blobAText)
                put("PlDW", blobBText)
                put("PlDX", blobCText)
                put("PlDY", playItem.priority)
            }

            array.put(jsonObject)
        }
        // The array key depends on useNewKeys as it stood when the companion object was
        // initialized.
        putObject(KEY_PMPDS, array)

        // These keys are read back with fallback values, so records that lack them still load.
        putInt("PrKA", volume)
        putBoolean("PrKB", flagA)
        putBoolean("PrKC", flagB)
        putBoolean("PrKD", flagC)
        putBoolean("PrKE", flagD)
        putBoolean("PrKF", flagE)
        putInt("PrKG", limitB)

        // tag is written through putObject like name, so a null tag is accepted.
        putObject("RevA", tag)

        // updateTime、updateUUID 两个键不允许在此写入
        require("RevB" != "updateTime" && "RevB" != "updateUUID") { "key:RevB value:$revisionTime" }
        container.put("RevB", revisionTime)
    }

    /**
     * 获取指定的版本
     */
    constructor(json: JSONObject) : super(json) {
        // The three-argument helpers pass a fallback. A record without the version keys loads as
        // version 1, limit 0 and name null.
        name = getString(json, KEY_VERSION_NAME, null)

        version = getInt(json, KEY_VERSION, 1)

        limit = getInt(json, KEY_VERSION_LIMIT, 0)

        // In new-key mode, enabled and levelA to levelH get fallbacks of false or 0, while retries
        // and thresholdA to thresholdF are still required. In old-key mode every one of these uses
        // a strict JSONObject getter, so any missing key throws JSONException and the whole
        // constructor fails.
        if (App.instance.get().settings().useNewKeys) {
            enabled = getBoolean(json, PropertyData.firstFlagColumn, false)

            retries = json.getInt(PropertyData.secondFlagColumn)

            thresholdA = json.getInt("PrDE")

            thresholdB = json.getInt("PrDF")

            thresholdC = json.getInt("PrDG")

            thresholdD = json.getInt("PrDH")

            thresholdE = json.getInt("PrDI")

            thresholdF = json.getInt("PrDJ")

            levelA = getInt(json, "PrDAA", 0)

            levelB = getInt(json, "PrDAB", 0)

            levelC = getInt(json, "PrDAC", 0)

            levelD = getInt(json, "PrDAD", 0)

            levelE = getInt(json, "PrDAE", 0)

            levelF = getInt(json, "PrDAF", 0)

            levelG = getInt(json, "PrDAG", 0)

            levelH = getInt(json, "PrDAH", 0)
        } else {
            enabled = json.getBoolean(PropertyData.firstFlagColumn)

            retries = json.getInt(PropertyData.secondFlagColumn)

            thresholdA = json.getInt("PrDE")

            thresholdB = json.getInt("PrDF")

            thresholdC = json.getInt("PrDG")

            thresholdD = json.getInt("PrDH")

            thresholdE = json.getInt("PrDI")

            thresholdF = json.getInt("PrDJ")

            levelA = json.getInt("PrDAA")

            levelB = json.getInt("PrDAB")

            levelC = json.getInt("PrDAC")

            levelD = json.getInt("PrDAD")

            levelE = json.getInt("PrDAE")

            levelF = json.getInt("PrDAF")

            levelG = json.getInt("PrDAG")

            levelH = json.getInt("PrDAH")
        }

        // The play-data array is required in both modes; getJSONArray throws if it is absent.
        val jsonArray: JSONArray = json.getJSONArray(KEY_PMPDS)

        val aLenth = jsonArray.length()

        val playDataData: MutableList<PlayData> = ArrayList(aLenth)

        var a = 0

        // a is advanced inside the getJSONObject call, so each pass reads exactly one element.
        while (a < aLenth) {

            val jsonObject = jsonArray.getJSONObject(a++)

            // Each scalar field of an entry is required. A missing or non-numeric value throws,
            // and the whole record fails to load.
            val index = jsonObject.getInt("PlDA")

            val kind = jsonObject.getInt("PlDB")

            val group = jsonObject.getInt("PlDC")

            val timestamp = jsonObject.getLong("PlDD")

            val flags = jsonObject.getInt("PlDE")

            val code = jsonObject.getInt("PlDF")

            val stamp = jsonObject.getLong("PlDG")

            val bits = jsonObject.getInt("PlDH")

            val phase = jsonObject.getInt("PlDI")

            val rank = jsonObject.getInt("PlDJ")

            val tag = jsonObject.getInt("PlDK")

            var keyA: ByteArray? = null
            var keyB: ByteArray? = null
            var keyC: ByteArray? = null

            // level is read in the same try as the three keys. If any key fails to decode, or PlDO
            // is missing, all three keys become null and level stays 0. Example: the keys decode
            // but PlDO is absent, so keyA to keyC are reset to null and level is 0.
            var level = 0

            try {
                keyA = Base64.decode(jsonObject.getString("PlDL"), 0)
                keyB = Base64.decode(jsonObject.getString("PlDM"), 0)
                keyC = Base64.decode(jsonObject.getString("PlDN"), 0)
                level = jsonObject.getInt("PlDO")
            } catch (unused: Exception) {
                keyA = null
                keyB = null
                keyC = null
            }

            val weight = jsonObject.getInt("PlDP")

            val scale = jsonObject.getInt("PlDQ")

            // keyD fails on its own: a missing or bad PlDR leaves it null without affecting any
            // other field.
            var keyD: ByteArray? = null

            try {
                keyD = Base64.decode(jsonObject.getString("PlDR"), 0)
            } catch (unused: Exception) {

            }

            val offset = jsonObject.getInt("PlDS")

            val duration = jsonObject.getLong("PlDT")

            val order = jsonObject.getInt("PlDU")

            // blobC starts null and is set only by the last decode, so any failure leaves all
            // three blobs null.
            var blobA: ByteArray? = null
            var blobB: ByteArray? = null
            var blobC: ByteArray? = null

            try {
                blobA = Base64.decode(jsonObject.getString("PlDV"), 0)

                blobB = Base64.decode(jsonObject.getString("PlDW"), 0)

                blobC = Base64.decode(jsonObject.getString("PlDX"), 0)
            } catch (unused: Exception) {
                blobA = null
                blobB = null
            }

            val priority = jsonObject.getInt("PlDY")


            // The argument order must match PlayData's constructor. Many neighbouring parameters
            // share a type, so swapping two of them would still compile.
            playDataData.add(
                PlayData(
                    index,
                    kind,
                    group,
                    timestamp,
                    flags,
                    code,
                    stamp,
                    bits,
                    phase,
                    rank,
                    tag,
                    keyA,
                    keyB,
                    keyC,
                    level,
                    weight,
                    scale,
                    keyD,
                    offset,
                    duration,
                    order,
                    blobA,
                    blobB,
                    blobC,
                    priority
                )
            )
        }

        playData = playDataData

        // The fallbacks differ per field: flagA, flagC, flagD and flagE default to true, flagB to
        // false, and volume and limitB to 0.
        volume = getInt(json, "PrKA", 0)

        flagA = getBoolean(json, "PrKB", true)

        flagB = getBoolean(json, "PrKC", false)

        flagC = getBoolean(json, "PrKD", true)

        flagD = getBoolean(json, "PrKE", true)

        flagE = getBoolean(json, "PrKF", true)

        limitB = getInt(json, "PrKG", 0)

        tag = getString(json, "RevA", null)

        // RevB is optional; a missing or non-numeric value leaves revisionTime at 0.
        var cv: Long = 0

        try {
            cv = json.getLong("RevB")
        } catch (unused: Exception) {

        }

        revisionTime = cv
    }

    /**
     * 跟另一个存档进行比较
     */
    override fun isSameAs(cloudData: SaveRecord?): Boolean {
        // A null argument never matches. An argument that is not a RemoteConfig makes the cast
        // throw ClassCastException instead of returning false.
        if (cloudData == null) return false
        cloudData as RemoteConfig
        // The checks stop at the first difference. name is not compared, so two records that
        // differ only in name count as the same.
        if (this.version != cloudData.version) return false

        if (this.limit != cloudData.limit) return false

        if (enabled != cloudData.enabled) return false

        if (this.retries != cloudData.retries) return false

        if (this.thresholdA != cloudData.thresholdA) return false

        if (this.thresholdB != cloudData.thresholdB) return false

        if (this.thresholdC != cloudData.thresholdC) return false

        if (this.thresholdD != cloudData.thresholdD) return false

        if (this.thresholdE != cloudData.thresholdE) return false

        if (this.thresholdF != cloudData.thresholdF) return false

        if (this.levelA != cloudData.levelA) return false

        if (this.levelB != cloudData.levelB) return false

        if (this.levelC != cloudData.levelC) return false

        if (this.levelD != cloudData.levelD) return false

        if (this.levelE != cloudData.levelE) return false

        if (this.levelF != cloudData.levelF) return false

        if (this.levelG != cloudData.levelG) return false

        if (this.levelH != cloudData.levelH) return false

        // Play entries must match in count and in position, so the same entries in a different
        // order compare unequal.
        val size1: Int = playData.size
        val size2 = cloudData.playData.size
        if (size1 != size2) {
            return false
        }
        var a = 0

        while (a < size1) {

            val playItemA = this.playData[a]
            val playItemB = cloudData.playData[a++]
            // Byte arrays are compared by content with Arrays.equals. Two null arrays are equal,
            // but a null array and an empty array are not.
            if (!(playItemA.index == playItemB.index
                        && playItemA.kind == playItemB.kind
                        && playItemA.group == playItemB.group
                        && playItemA.timestamp == playItemB.timestamp
                        && playItemA.flags == playItemB.flags
                        && playItemA.code == playItemB.code
                        && playItemA.stamp == playItemB.stamp
                        && playItemA.bits == playItemB.bits
                        && playItemA.phase == playItemB.phase
                        && playItemA.rank == playItemB.rank
                        && playItemA.tag == playItemB.tag
                        && Arrays.equals(playItemA.keyA, playItemB.keyA)
                        && Arrays.equals(playItemA.keyB, playItemB.keyB)
                        && Arrays.equals(playItemA.keyC, playItemB.keyC)
                        && playItemA.level == playItemB.level
                        && playItemA.weight == playItemB.weight
                        && playItemA.scale == playItemB.scale
                        && Arrays.equals(playItemA.keyD, playItemB.keyD)
                        && playItemA.offset == playItemB.offset
                        && playItemA.duration == playItemB.duration
                        && playItemA.order == playItemB.order
                        && Arrays.equals(playItemA.blobA, playItemB.blobA)
                        && Arrays.equals(playItemA.blobB, playItemB.blobB)
                        && Arrays.equals(playItemA.blobC, playItemB.blobC)
                        && playItemA.priority == playItemB.priority)
                ) {
                return false
            }
        }

        if (this.volume != cloudData.volume) return false

        if (this.flagA != cloudData.flagA) return false

        if (this.flagB != cloudData.flagB) return false

        if (this.flagC != cloudData.flagC) return false

        if (this.flagD != cloudData.flagD) return false

        if (this.flagE != cloudData.flagE) return false

        if (this.limitB != cloudData.limitB) return false

        if (this.tag != cloudData.tag) return false

        // revisionTime is part of equality, so two otherwise identical records with different
        // revision times differ.
        if (this.revisionTime != cloudData.revisionTime) return false
        return true
    }

    /**
     * 比较版本大小
     */
    override fun needsUpdate(): Boolean {
        // Example: version 5 gives true, while a record read without the version key gets version
        // 1 and gives false.
        return version > 4
    }

    /**
     * These key names are chosen once, when the companion object is first initialized, from the
     * useNewKeys setting at that moment; App.instance must already be available by then. The
     * constructors, by contrast, read the setting anew on each call.
     */
    companion object {

        @JvmField
        val KEY_VERSION_NAME: String = if (App.instance.get().settings().useNewKeys) {
            "upDev"
        } else {
            "GaDB"
        }

        private const val KEY_VERSION: String = "GaDA"

        /**
         * GaDB is the name key in old-key mode but the limit key in new-key mode, so records
         * written under one mode are not interchangeable with the other.
         */
        @JvmField
        val KEY_VERSION_LIMIT: String = if (App.instance.get().settings().useNewKeys) {
            "GaDB"
        } else {
            "GaDC"
        }

        @JvmField
        val KEY_PMPDS: String = if (App.instance.get().settings().useNewKeys) {
            "PDs"
        } else {
            "GaDD"
        }

        /**
         * The remote app configuration (the text config fetched from the config host), read by the
         * "please update" prompt.
         */
        val values: AppConfig
            get() = FirebaseConfig.configStore

        /** Whether the update prompt may not be closed (forced update) for this build. */
        val UPDATE_CONSTRAIN
            get() = FirebaseConfig.requestUpdateConstrainSinceApi
    }

    /**
     * This is a plain class, not a data class, so == between two entries compares identity; that
     * is why isSameAs compares each field on its own.
     */
    class PlayData(
        val index: Int,
        val kind: Int,
        val group: Int,
        val timestamp: Long,
        val flags: Int,
        val code: Int,
        val stamp: Long,
        val bits: Int,
        val phase: Int,
        val rank: Int,
        val tag: Int,
        val keyA: ByteArray?,
        val keyB: ByteArray?,
        val keyC: ByteArray?,
        val level: Int,
        val weight: Int,
        val scale: Int,
        val keyD: ByteArray?,
        val offset: Int,
        val duration: Long,
        val order: Int,
        val blobA: ByteArray?,
        val blobB: ByteArray?,
        val blobC: ByteArray?,
        val priority: Int
    )

}
