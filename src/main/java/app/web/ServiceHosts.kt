package app.web

/**
 * The hosts of the app's own servers are settings: the code names each server by its public
 * address, and these properties say where that address is reached. For runs and tests they point
 * at this machine over plain http (PlainHttpFetch / HttpPostPlain carry it); setting [baseUrl] (or
 * the system property "app.services.baseUrl") moves all of them, a single host can be set apart.
 */
object ServiceHosts {
    @JvmStatic
    var baseUrl: String = System.getProperty("app.services.baseUrl") ?: "http://127.0.0.1:8080"

    /** Remote app config and crash compensation (studio-config). */
    @JvmStatic
    var studioConfig: String? = null
        get() = field ?: baseUrl

    /** Server time for the cloud-save stamp (app-vendor). */
    @JvmStatic
    var appVendor: String? = null
        get() = field ?: baseUrl

    /** Text panels such as the open-source licences (sudoku-apps). */
    @JvmStatic
    var sudokuApps: String? = null
        get() = field ?: baseUrl

    /** Feedback form posts (feedback). */
    @JvmStatic
    var feedback: String? = null
        get() = field ?: baseUrl

    /** Feedback form posts with a reply address (app-support). */
    @JvmStatic
    var appSupport: String? = null
        get() = field ?: baseUrl

    /** True for an http(s) address on this machine. */
    @JvmStatic
    fun isLocal(url: String): Boolean {
        val host = try { java.net.URL(url).host } catch (e: Exception) { return false }
        return host == "127.0.0.1" || host == "localhost" || host == "::1" || host == "[::1]"
    }
}
