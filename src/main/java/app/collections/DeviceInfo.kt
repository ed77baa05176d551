/*
 * Builds short text about the device and the installed app for reports. getDeviceName finds the
 * SDK code name by reflection and appends it to Build.DEVICE. getAppInstallTime formats the first
 * install time in UTC. Failures go to ErrorReporter.listener, and fallback text is returned
 * instead of an exception.
 */
package app.collections

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.error2.ErrorReporter
import java.util.Locale

object DeviceInfo {
    /**
     * Scans VERSION_CODES fields and takes the name of the first one whose value equals SDK_INT.
     * For a field named "TIRAMISU" the result is Build.DEVICE followed by "Tiramisu". With no
     * match or a reflection failure, only Build.DEVICE is returned.
     */
    fun getDeviceName(): String {
        var androidTypeName: String
        try {
            val fields = Build.VERSION_CODES::class.java.declaredFields
            androidTypeName = ""
            for (field in fields) {
                field.isAccessible = true
                val fieldValue = field[Build.VERSION_CODES::class.java]
                if (fieldValue != null && Build.VERSION.SDK_INT == fieldValue.toString().toInt()) {
                    androidTypeName = field.name
                    break
                }
            }
        } catch (ex: IllegalAccessException) {
            ErrorReporter.listener?.onError(ex)
            androidTypeName = ""
        } catch (ex: IllegalArgumentException) {
            // Robolectric's instrumented VERSION_CODES holds an instance field (__robo_data__), whose read with the
            // class as receiver throws this: the code name is then left out, as above.
            ErrorReporter.listener?.onError(ex)
            androidTypeName = ""
        }
        // Title-cases only names longer than one character, so a one-letter name stays as it is.
        if (androidTypeName.length > 1) {
            val first = Character.toTitleCase(androidTypeName[0])
            androidTypeName = first.toString() + androidTypeName.substring(1).lowercase(Locale.US)
        }
        return if (androidTypeName.isNotEmpty()) Build.DEVICE + " " + androidTypeName else Build.DEVICE
    }

    /**
     * The result is yyyyMMdd_HHmmss text in UTC; any failure, such as an unknown package, is
     * reported and gives "n/a".
     */
    fun getAppInstallTime(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            val timeText = if (packageInfo == null) null else AppUtil.formatUtcDateTime(packageInfo.firstInstallTime)
            if (timeText != null) return timeText
            ErrorReporter.listener?.onError(NullPointerException("packageInfo: $packageInfo"))
        } catch (ex: Exception) {
            ErrorReporter.listener?.onError(ex)
        }
        return "n/a"
    }
}
