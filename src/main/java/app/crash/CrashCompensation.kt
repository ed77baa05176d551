package app.crash

import app.collections.AppUtil
import logging.LogLevel
import app.web.HttpGetTask
import com.talderix.FirebaseToken
import com.talderix.firebase.Logging

object CrashCompensation {
  @JvmStatic
  fun log(s:String ) = Logging.logAt(LogLevel.INFO, "CrashCompensation", s)
  @JvmField
  var logger: HttpGetTask? = null
  /**
   * Logs the message and stack trace at INFO, reports the throwable, then marks a crash pending.
   */
  @JvmStatic
  fun reportCrash(message: String, e: Throwable) {
    // Percent markers set the message apart in the log.
    log("%%% " + message + " %%%")
    log(AppUtil.stackTraceFormatter.format(e))
    val inst = Logging
    val token = FirebaseToken("", FirebaseToken.decode("Paste this Token to list.", 1118), "")
    inst.logMessage(LogLevel.INFO, "ReportCrash", token.token)
    inst.reportFiltered(e)
    inst.crashPending = true
  }

  class CrashInfo (@JvmField val code: Int, @JvmField val message: String)
}
