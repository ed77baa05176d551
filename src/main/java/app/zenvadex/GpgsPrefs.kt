/*
 * Keeps the game-services settings in one shared preferences store and gives each install a
 * lasting random device id. The first getInstance call builds the only instance; later calls
 * return it. The manager reads and writes its settings through it, and cloud saves are stamped
 * with the device id.
 */
package app.zenvadex

import android.content.Context
import app.error2.ErrorReporter
import app.prefs.AbstractSharedPreferences
import java.util.UUID
import java.util.prefs.BackingStoreException

/**
 * Preferences of the game services, including a generated device id.
 */
class GpgsPrefs private constructor(context: Context) : AbstractSharedPreferences(context, "Libs_GPGS") {

    public val deviceUuid: String

    companion object {
        @Volatile private var instance: GpgsPrefs? = null
        @JvmField val factory = PrefsFactory()

        /** The same instance, in the form the cloud-to-local path calls. */
        fun get(context: Context): GpgsPrefs = factory.getInstance(context)
    }

    /**
     * Reads the stored id and, while none is stored, writes a new random UUID and reads it back.
     * The loop exits once a read returns an id.
     */
    init {
        var i = 0
        var deviceUUID: String? = null
        try {
            while (true) {
                deviceUUID = getString("DEVICE_UUID", null)
                if (deviceUUID != null) {
                    break
                }
                val generated = UUID.randomUUID().toString()
                commitString("DEVICE_UUID", generated)
                // This caps the attempts at twelve writes (i from 0 to 11). After the twelfth
                // write the loop exits without another read, so the id stays null.
                if (i > 10) {
                    break
                }
                i++
            }
        } catch (e: Exception) {
            ErrorReporter.handler?.onError(e)
        }
        // An id that was never read back, including after an exception, becomes a fixed string for
        // every device. A BackingStoreException is reported for it.
        if (deviceUUID == null) {
            deviceUUID = "UnableToStoreGeneratedUUID"
            val error = BackingStoreException(deviceUUID)
            ErrorReporter.handler?.onError(error)
        }
        this.deviceUuid = deviceUUID
    }



    public class PrefsFactory {
        /**
         * First call of this method initializes this sharedPreference.
         *
         * @return instance
         */
        fun getInstance(context: Context): GpgsPrefs {
            // The instance is read once without the lock and checked again inside it, so only one
            // instance is built. Only the first caller's context is used.
            var result = instance
            if (result == null) {
                synchronized(this) {
                    result = instance
                    if (result == null) {
                        instance = GpgsPrefs(context)
                        result = instance
                    }
                }
            }
            return result!!
        }
    }
}
