/*
 * Declares the sink for named events with string-keyed parameters.
 */
package app.tracking

interface Tracker {
    fun track(name: String, params: Map<String, String>)
}
