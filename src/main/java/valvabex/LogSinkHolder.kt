/*
 * Shared mutable slot for one optional LogSink; null means none is registered.
 */
package valvabex

internal object LogSinkHolder {

    @JvmField
    var sink: LogSink? = null
}
