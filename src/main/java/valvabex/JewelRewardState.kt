package valvabex

import android.content.Context

class JewelRewardState private constructor(context: Context) {

    companion object {
        /** The same instance, in the form the free-jewels panel calls (as app.ads.AdsRewardJewel). */
        fun get(context: Context): JewelRewardState = getInstance(context)

        @Volatile
        private var INSTANCE: JewelRewardState? = null

        fun getInstance(context: Context): JewelRewardState {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: JewelRewardState(context).also {
                    INSTANCE = it
                }
            }
        }
    }

    private val mContext = context.applicationContext

    /**
     * Read once from prefs when the singleton is built; assigning these fields changes memory
     * only, nothing here saves them.
     */
    var rewardJewelCount: Int = AdsRewardJewelPrefs.getInstance(mContext).getInt(
        "RJC", 0
    )

    var rewardJewelTime: Long = AdsRewardJewelPrefs.getInstance(mContext).getLong(
        "RJT", 0L
    )

    /** The panel's names: rewarded-jewel ads seen in the current hour, and the last one's time. */
    var count: Int
        get() = rewardJewelCount
        set(value) { rewardJewelCount = value }

    var lastTime: Long
        get() = rewardJewelTime
        set(value) { rewardJewelTime = value }

    val context: Context get() = mContext
}
