/*
 * Builds a device identifier as the 32-digit uppercase hex MD5 of the ANDROID_ID setting. When the
 * build properties match an emulator, or the ID cannot be read, it hashes the text "emulator"
 * instead. Hashing is tried up to three times, and the result is null if it never succeeds.
 */
@file:JvmName("DeviceIdKt")

package valvabex

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

@SuppressLint("HardwareIds")
fun getHashedDeviceId(context: Context): String? {
    return computeDeviceId(context)
}

@SuppressLint("HardwareIds")
private fun computeDeviceId(context: Context): String? {
    // Falls back to "emulator" both when there is no content resolver and when the setting returns
    // null.
    val androidId = context.contentResolver?.let {
        Settings.Secure.getString(it,
            Settings.Secure.ANDROID_ID
        )
    } ?: "emulator"

    val isEmulator = Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || "google_sdk" == Build.PRODUCT

    val base = if (isEmulator) "emulator" else androidId
    repeat(3) {
        try {
            val md = MessageDigest.getInstance("MD5")
            val bytes = base.toByteArray(Charsets.UTF_8)
            md.update(bytes)
            val md5Bytes = md.digest()
            // Signum 1 reads the digest as a positive number, so no minus sign appears, and %032X
            // pads leading zeros to the full 32 digits.
            val bigInt = BigInteger(1, md5Bytes)
            val hex = String.format(Locale.US,"%032X", bigInt)
            return hex
        } catch (e: NoSuchAlgorithmException) {
            // try again
        } catch (e: ArithmeticException) {
            // The loop is not retried here; only a missing algorithm moves on to the next of the
            // three attempts.
            return null
        }
    }
    return null
}
