/*
 * Top-level helpers: two logging shortcuts tagged "Inquiry", and composeEmail2, which opens a mail
 * app through an ACTION_SENDTO mailto: intent. composeEmail2 returns true only when an activity
 * resolves and is started; otherwise it logs at INFO and returns false, never throwing.
 */
@file:JvmName("InquiryKt")

package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.collections.AppUtil
import logging.LogLevel
import com.talderix.firebase.Logging

fun logInfo(msg: String) {
    Logging.logAt(LogLevel.INFO, "Inquiry", msg)
}

fun logVerbose(msg: String) {
    Logging.logMessage(LogLevel.VERBOSE, "Inquiry", msg)
}

fun composeEmail2(
    context: Context,
    addresses: Array<String>,
    subject: String,
    message: String
): Boolean {
    try {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setData(Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, addresses)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a non-Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            return true
        } else {
            logInfo("composeEmail() intent.resolveActivity is null.")
        }
    } catch (e: Exception) {
        logInfo("composeEmail() ${AppUtil.describeException(e)}")
    }
    return false
}
