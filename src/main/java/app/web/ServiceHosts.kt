package app.web

/**
 * Where the app's own servers are reached: the code names each by its public address; with the
 * setting [baseUrl] (the system property "app.services.baseUrl", e.g. the stand-in on this
 * machine) a request to one of [hosts] goes there instead, the path and query kept. Without it the
 * app asks the addresses it names.
 */
object ServiceHosts {
    @JvmStatic
    var baseUrl: String? = System.getProperty("app.services.baseUrl")

    /** The hosts of the app's servers: config, server time, text panels, feedback (two). */
    val hosts = setOf("www.studio-config.example", "www.app-vendor.example", "www.sudoku-apps.example",
        "www.app-support.example", "feedback.example")

    /** [url] as it is asked: at [baseUrl] when that is set and [url] names one of [hosts]. */
    @JvmStatic
    fun reach(url: String): String {
        val base = baseUrl ?: return url
        val u = try { java.net.URL(url) } catch (e: Exception) { return url }
        return if (u.host in hosts) base.removeSuffix("/") + u.file else url
    }

    /** True for an http(s) address on this machine. */
    @JvmStatic
    fun isLocal(url: String): Boolean {
        val host = try { java.net.URL(url).host } catch (e: Exception) { return false }
        return host == "127.0.0.1" || host == "localhost" || host == "::1" || host == "[::1]"
    }
}
