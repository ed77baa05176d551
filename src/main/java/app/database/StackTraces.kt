/*
 * Renders a throwable's stack trace as a string through an in-memory writer; if printing fails, it
 * reports that failure and returns both throwables' texts instead.
 */
package app.database

import app.error2.ErrorReporter
import java.io.PrintWriter
import java.io.StringWriter

object StackTraces {
    /**
     * Uses a newline when the property is unset.
     */
    private val LINE_SEPARATOR: String = System.getProperty("line.separator") ?: "\n"

    fun stackTraceToString(e: Throwable): String
    {
        return try {
            val stringWriter = StringWriter()
            val w = PrintWriter(stringWriter)
            e.printStackTrace(w)
            w.flush()
            stringWriter.toString()
        }
        catch (ex:Exception)
        {
            ErrorReporter.listener?.onError(ex)
            "$e$LINE_SEPARATOR$ex"
        }
    }
}
