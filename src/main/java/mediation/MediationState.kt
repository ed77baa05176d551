package mediation

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Per-process mediation draw: the first AdsController stores whether AdMob mediation is armed,
 * later controllers keep that value until the process ends.
 */
object MediationState {
    @JvmField
    val armedOnce = AtomicBoolean(false)

    @Volatile
    @JvmField
    var armed = false

    /** Wall-clock time this process first touched the ads layer. */
    @JvmField
    val launchTime = System.currentTimeMillis()
}
