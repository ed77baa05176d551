// Stand-in for the app's own servers (a server is not rebuilt: this lets the app's code run against
// them): the config server www.studio-config.example (the remote config esd1_cfg.txt, the ad files
// under ads/ and the crash compensation esd1_crash_comp.php, asked with Basic auth), the server time
// www.app-vendor.example/apps/module/unixtime.php, the text pages of www.sudoku-apps.example (the
// open-source licences, privacy, terms) and the feedback posts (feedback.php on feedback.example and
// www.app-support.example). One HTTP server on 127.0.0.1 answers them all by path; the app reaches it
// through app.web.ServiceHosts.baseUrl. Files are the data files beside this one (stubs/servers, read
// from the project directory), the ad files alike for every country ("us_adn.txt" is "_adn.txt").
// Every request is written to the log under "AppServers", a post with its body after a tab.
package servers

import android.util.Log
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

object AppServers {
    /** The Basic-auth pair the app sends to the config server (FirebaseConfig, MainActivity, InterstitialRunner). */
    private const val USER = "qlTvOU4oeSA6MHhT4oeSAgBuRs6GCnzJiZt7h5wQT4YeQa9I2gLiWbwR2ajLDeRm"
    private const val PASSWORD = "az7EhESIraYdJJys0YUR2ajLDeRmHh9PciZt74z22dFDF9Zf6EQ9HuVk0S3SJA6W"
    private val data = File("stubs/servers")
    private var server: HttpServer? = null

    /** Starts the servers once, on a free port of this machine; returns their address. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> answer(exchange) }
            it.start()
            server = it
        }
        return "http://127.0.0.1:" + running.address.port
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val name = path.substringAfterLast('/')
        val posted = exchange.requestBody.bufferedReader().readText()
        val auth = "Basic " + Base64.getEncoder().encodeToString("$USER:$PASSWORD".toByteArray())
        val file = File(data, if ("/ads/" in path) "_" + name.substringAfter('_') else name)
        val (code, body) = when {
            path.startsWith("/apps/config/") && exchange.requestHeaders.getFirst("Authorization") != auth -> 401 to ""
            // the jewels and apology of a crash, for the push token the app found in the config's list
            name == "esd1_crash_comp.php" -> 200 to (token(exchange.requestURI.rawQuery)
                .let { if (it.isEmpty()) "false" else "300;Sorry for the crash.\\nThank you." })
            name == "unixtime.php" -> 200 to (System.currentTimeMillis() / 1000L).toString()
            // a post is recorded here (the log) and accepted as the app counts it: "200"
            name == "feedback.php" && exchange.requestMethod == "POST" -> 200 to "200"
            file.isFile -> 200 to file.readText()
            else -> 404 to ""
        }
        Log.i("AppServers", "${exchange.requestMethod} ${exchange.requestURI} $code" + if (posted.isEmpty()) "" else "\t$posted")
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun token(query: String?): String = (query ?: "").split('&')
        .firstOrNull { it.startsWith("token=") }?.let { URLDecoder.decode(it.substringAfter('='), "UTF-8") } ?: ""
}
