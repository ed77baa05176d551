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

  /** The pending compensation request, under the names MainActivity and the screens use. */
  var crashCompensationTask: HttpGetTask?
    get() = logger
    set(value) { logger = value }
  var httpGet: HttpGetTask?
    get() = logger
    set(value) { logger = value }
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

  @JvmStatic
  fun report(message: String, e: Throwable) = reportCrash(message, e)

  open class CrashInfo (@JvmField val code: Int, @JvmField val message: String?) {
    /** The code is the number of jewels granted. */
    val jewel: Int get() = code
  }

  /** The compensation (jewels and apology text) under the names the dialog (Info) and the renderer (Result) use. */
  open class Info(jewel: Int, message: String?) : CrashInfo(jewel, message)

  class Result(jewel: Int, message: String?) : Info(jewel, message)
}
