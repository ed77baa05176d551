/*
 * Handles the result of the referrer connection that InstallReferrer starts. On success it parses
 * the referrer into the shared InstallReferrer and persists the values with the "local" flag, so
 * later launches restore them instead of reconnecting. It then sends the parsed parameters to the
 * tracker and closes the client. Whatever the response code, it logs the elapsed setup time.
 */
package app.referrer

import android.content.SharedPreferences
import android.os.RemoteException
import app.error2.ErrorReporter
import logging.LogLevel
import app.tracking.TrackerHolder
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

internal class InstallReferrerListener(
    val referrer2: InstallReferrer, val client: InstallReferrerClient, val preferences: SharedPreferences,
    val startTime: Long
) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        referrer2.logInfo("init onInstallReferrerSetupFinished responseCode: $responseCode")
        // Code 0 is InstallReferrerResponse.OK. Other codes skip parsing and caching but still
        // reach the timing log below.
        if (responseCode == 0) {
            try {
                val details = client.installReferrer
                with(referrer2) {
                    parseReferrer(details.installReferrer)
                }
                referrer2.referrerClickTime = details.referrerClickTimestampSeconds
                referrer2.appInstallTime = details.installBeginTimestampSeconds
                referrer2.installVersion = details.installVersion
                // These keys must match the ones read in InstallReferrer's init exactly, including
                // "appInstallTime ", or the restored values come back as defaults.
                preferences.edit().putString("referrerUrl", referrer2.referrerUrl)
                    .putLong("referrerClickTime", referrer2.referrerClickTime)
                    .putLong("appInstallTime ", referrer2.appInstallTime)
                    .putString("installVersion", referrer2.installVersion)
                    .putBoolean("local", true).apply()
                // parseReferrer always assigns a map, so this branch runs even when no parameters
                // were parsed, and the event is then sent with an empty map.
                val params = referrer2.referrerParams?.let { LinkedHashMap(it) }
                if (params != null) {
                    val tracker = TrackerHolder.tracker
                    if (tracker != null) {
                        tracker.track("APP_InstallReferrerData", params)
                    }
                    val msg = "APP_InstallReferrerData$params"
                    val handler = ErrorReporter.handler
                    if (handler != null) {
                        handler.onLog(LogLevel.DEBUG, "InstallReferrer", msg)
                    }
                }
                with(referrer2) {
                    logInfo("init onInstallReferrerSetupFinished${describe()}")
                }
                client.endConnection()
            } catch (err: RemoteException) {
                val handlerErr = ErrorReporter.handler
                if (handlerErr != null) {
                    handlerErr.onError(err)
                }
            }
        }
        // The nanoTime difference divided by 1,000,000 gives milliseconds, e.g. 250,000,000 ns
        // becomes 250 ms.
        val elapsedMs = (System.nanoTime() - this.startTime) / 1000000L
        referrer2.logInfo("init onInstallReferrerSetupFinished " + elapsedMs + "ms")
    }

    override fun onInstallReferrerServiceDisconnected() {
        referrer2.logInfo("init onInstallReferrerServiceDisconnected ")
    }
}
