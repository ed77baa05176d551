/*
 * Callback contract receiving event and report messages as plain strings.
 */
package valvabex

interface LogSink {

    fun onEvent(message: String)

    fun onReport(message: String)
}
