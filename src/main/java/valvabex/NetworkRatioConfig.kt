/*
 * Lazily created singleton holding a network-weight string chosen from six presets, each giving
 * one network weight 987, picked by how many instances have been built so far.
 */
package valvabex

internal class NetworkRatioConfig(flag: Boolean) {

    @JvmField
    val ratioData: String

    @JvmField
    val ratioCopy: String

    init {
        // Count 0 puts 987 on admob and count 7 gives 7 % 6 = 1, putting it on applovin; the else
        // branch is reached only if creationCount has been set negative.
        ratioData = when (creationCount % 6) {
            0 -> "admob:987,applovin:1,chartboost:1,maio:1,tapjoy:1,unityads:1,"
            1 -> "admob:123,applovin:987,chartboost:1,maio:1,tapjoy:1,unityads:1,"
            2 -> "admob:123,applovin:1,chartboost:987,maio:1,tapjoy:1,unityads:1,"
            3 -> "admob:123,applovin:1,chartboost:1,maio:987,tapjoy:1,unityads:1,"
            4 -> "admob:123,applovin:1,chartboost:1,maio:1,tapjoy:987,unityads:1,"
            5 -> "admob:123,applovin:1,chartboost:1,maio:1,tapjoy:1,unityads:987,"
            else -> "admob:1,applovin:1,chartboost:1,maio:1,tapjoy:1,unityads:1,"
        }
        ratioCopy = ratioData
        creationCount += 1
    }

    companion object {
        @Volatile
        var instance: NetworkRatioConfig? = null

        var creationCount = 0x00

        fun getInstance(flag: Boolean): NetworkRatioConfig {
            return instance ?: synchronized(this) {
                instance ?: NetworkRatioConfig(flag).also { instance = it }
            }
        }
    }
}
