/*
 * Names the ad analytics events and sends them through TrackerHolder's tracker, sending nothing
 * when no tracker is set. sendEvent turns a null map into an empty one and null values into empty
 * strings. Only ADVERTS_ overrides send, which appends the network name to the event name; every
 * other entry's send tracks the plain event and also reports an error. The companion buckets
 * counts and millisecond durations into fixed range labels.
 */
package valvabex

import app.error2.ErrorReporter
import app.tracking.TrackerHolder
import com.talderix.MonetizeException

@Suppress("EnumEntryName", "SpellCheckingInspection", "EnumEntryName", "SpellCheckingInspection")
enum class AdsEvent(val eventName :String) {

    ADS_Impression("ADS_Impression"),
    ADS_ImpressionEnd("ADS_ImpressionEnd"),
    ADS_InterstitialAwait("ADS_InterstitialAwait"),
    ADS_InterstitialTimeUp("ADS_InterstitialTimeUp"),

    ADS_Setting("ADS_Setting"),
    ADS_Setting_MaioPlayable("ADS_Setting_MaioPlayable"),

    @Suppress("ClassName")
    ADVERTS_("ADVERTS_") {
        // Tracks under a combined name such as "ADVERTS_" followed by the network, and reports no
        // error.
        override fun send(network: String, params :Map<String,String>) {
            TrackerHolder.tracker?.track(eventName + network, params)
        }
    };

    open fun send(network: String, params :Map<String,String>) {

        // The event is tracked under its own name only, so the network argument does not reach the
        // tracker.
        sendEvent(params)
        // The exception is built only to be handed to ErrorReporter.handler, with event, network
        // and params in its message; it is never thrown.
        val ex = MonetizeException("This should NOT be called. $eventName $network $params")
        ErrorReporter.handler?.onError(ex)
    }

    fun sendEvent(params :Map<String,String?>?) {
        // A missing map and missing values are sent as empty, so the tracker always gets non-null
        // strings.
        TrackerHolder.tracker?.track(eventName, params.orEmpty().mapValues { it.value.orEmpty() })
    }

    /** The same as [sendEvent], under the controller's name. */
    fun logEvent(params: Map<String, String?>?) = sendEvent(params)

    companion object {
        /** Load times in milliseconds go into the same ranges as counts. */
        fun formatMillis(millis: Long): String = formatCountRange(millis)

        // Every range starts at 0, so the first upper bound at or above the count wins: 1000 gives
        // "0 ~ 1,000", 1500 fails 0..1000 and matches 0..2000, giving "1,000 ~ 2,000", and 45000
        // falls to "30,000 ~".
        fun formatCountRange(count: Long): String {
            return when {
                count == 0L -> "0"
                count in 0..1000 -> "0 ~ 1,000"
                count in 0..2000 -> "1,000 ~ 2,000"
                count in 0..3000 -> "2,000 ~ 3,000"
                count in 0..4000 -> "3,000 ~ 4,000"
                count in 0..5000 -> "4,000 ~ 5,000"
                count in 0..6000 -> "5,000 ~ 6,000"
                count in 0..7000 -> "6,000 ~ 7,000"
                count in 0..8000 -> "7,000 ~ 8,000"
                count in 0..9000 -> "8,000 ~ 9,000"
                count in 0..10000 -> "9,000 ~ 10,000"
                count in 0..15000 -> "10,000 ~ 15,000"
                count in 0..20000 -> "15,000 ~ 20,000"
                count in 0..30000 -> "20,000 ~ 30,000"
                else -> "30,000 ~"
            }
        }
    }
}
