/*
 * Downloads a configuration text from a URL no more often than a given interval, caches it in the
 * app's files directory and passes it to the subclass's parseConfig. The constructor derives two
 * file names from the URL, one for the cached text and one for the last fetch time in epoch
 * seconds. fetch reads that time, decides whether the interval has passed, downloads with key and
 * secret when both are non-null, writes the cache, parses it, then stores the new time. subInit
 * parses the cached file without touching the network. Both run on a fresh coroutine scope on
 * Dispatchers.Default, so parseConfig and the fetch callback run off the caller's thread.
 */
package app.config

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.collections.AppUtil
import app.error2.ErrorReporter
import logging.LogLevel
import app.web.HttpGet
import java.io.IOException
import java.net.URL
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * アプリの外部設定ファイル群の基底クラス
 * ネットワークからデータを取得し、ローカルファイルにキャッシュする
 * - [url] : フェッチ先URL
 * - [key] : 認証付きフェッチ時の key
 * - [secret] : 認証付きフェッチ時の secretKey
 */
abstract class AbstractAppConfig(val url: String, val key: String?, val secret: String?) {
    
    /** フェッチした時刻の保存ファイル名 */
    val fetchedTimeFile: String
    /** キャッシュファイル名 */
    val cacheFile: String
    
    /**
     * With host "h" and path "/a/b.json", abbr becomes "h.a.b.json", because each of < > : * ? " /
     * \ | is replaced by a dot. The query string is not used, so URLs that differ only by query
     * share the same files. A malformed url makes the URL constructor throw here.
     */
    init {
        // フェッチURLをファイル名に適した文字列に変換する
        // ホスト名＋パス
        val abbr = URL(url).run { host + path }
                // ファイル名に使えない記号を置換
                .replace(Regex("([<>:*?\"/\\\\|])"), ".")
        
        // フェッチ時刻を保存するファイル名を生成
        fetchedTimeFile = "${abbr}_AppConfigFetchedTime"
        // キャッシュファイル名を生成
        cacheFile = "${abbr}_AppConfigCache"
    }
    
    /**
     * コンテキストを利用してネットワークからの取得処理を提供する
     * [context] : コンテキスト
     * [min] : 最終取得時刻から設定する最短時間
     * [callback] : 取得動作後のコールバック, didは取得動作を行ったか、successは取得に成功したか
     */
    fun fetch(context: Context, min: Long, callback: (did: Boolean, success: Boolean) -> Unit) {
        // Each call creates its own scope with a new Job that no caller holds, so a running fetch
        // cannot be cancelled from outside.
        CoroutineScope(Job() + Dispatchers.Default).launch {
            // ネットワークからのコンフィグを取得するフェーズ
            // ログの識別用
            var shortName = "n/a"
            // 実行に成功したかどうか
            var isSuccess = false
            // フェッチを実行するか
            var did = false
            // The finally block makes sure the callback runs once, whatever the outcome of the
            // steps inside.
            try {
                // 現在の時間を取得
                val time: Long = System.currentTimeMillis() / 1000L
                // 保存先ディレクトリ
                val filesDir = context.filesDir
                
                // 最終フェッチ時刻をローカルファイルから読み込む
                val fetchedTime = try {
                    (AppUtil.readFileText(filesDir, fetchedTimeFile).toLong()).let {
                        // 端末の時計が取得時刻より前になっている場合
                        // 強制的にやり直す
                        if (time >= it) it else 0L
                    }
                } catch (e: Exception) {
                    // A missing file, as on the first run, or non-numeric content falls back to 0.
                    // That also happens when the stored time is later than the clock, so any of
                    // these cases forces a fetch.
                    logError("fetch read $e")
                    0L
                }
                
                // 最低の取得間隔を超える場合にフェッチを行う
                did = (time > min + fetchedTime)
                
                // ログ用処理
                try {
                    // ファイル名を取得
                    shortName = url.split("/").let { it[it.size - 1] }
                    // ログ用プリント
                    logInfo((if (did) "    DO     Fetch file: " else 
                            "    DO NOT Fetch file: ") + 
                            "$shortName  " + 
                            " (fetched(UTC):${AppUtil.sdf_HH_mm_ss_UTC.format(Date(fetchedTime * 1000))}" + 
                            " cache:${min / 60}min)")
                } catch (e: Exception) {
                    logError("fetch logging error $e $url")
                }
                
                // Times are in seconds. With min 3600 and a stored time of 1000, a time of 4601
                // fetches and 4600 does not, because the comparison is strict.
                if (did) {
                    /**
                     * アプリ設定の取得処理
                     */
                    try {
                        // 認証情報がある場合
                        (if (key != null && secret != null) {
                            // 認証付きで取得する
                            HttpGet.get(url, key, secret)
                        } else {
                            // HTTP/HTTPSのRESTを使う
                            HttpGet.fetchText(url)
                        }).run {
                            // キャッシュファイルを生成
                            AppUtil.writeText(filesDir, cacheFile, this, false)
                            // 設定解析処理を実行
                            parseConfig(this)
                        }
                        // フェッチした時刻を保存
                        AppUtil.writeText(filesDir, fetchedTimeFile, time.toString(), false)
                        // This is reached only after the cache write, parseConfig and the time
                        // write all succeed. If parseConfig throws, the cache is already
                        // overwritten but the time is not saved, so the next call fetches again.
                        isSuccess = true
                    } catch (e: Exception) {
                        // 成功しなかった場合の追加処理
                        ("fetch error isNetworkAlive:" + 
                                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // On API 23 and later the network counts as alive when the
                                    // active network has cellular, Wi-Fi or VPN transport. When
                                    // there is no active network, caps is null and the result is
                                    // false.
                                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
                                    val active = cm.activeNetwork;
                                    val caps = cm.getNetworkCapabilities(active);
                                    
                                    // モバイルデータ・Wi-Fi・VPNのいずれかで接続されているか
                                    if (caps != null && 
                                            (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || 
                                            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || 
                                            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN))) 
                                        true else false
                                } else {
                                    // Older APIs use activeNetworkInfo instead, and treat a null
                                    // value as not connected.
                                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
                                    val active = cm.activeNetworkInfo;
                                    if (active != null && active.isConnected) {
                                        true
                                    } else false
                                }).toString() + " [$url] " + e).apply {
                            
                            // ログに記録
                            logError(this)
                            // エラーを通知
                            ErrorReporter.handler?.onError(IOException(this, e))
                        }
                    }
                }
            } finally {
                // The final SUCCESS or FAILURE line is logged only when a fetch was tried, but the
                // callback is called in every case.
                if (did)
                // ログ用処理
                    ((if (isSuccess) "   SUCCESS Fetch file: " else 
                            "   FAILURE Fetch file: ") + shortName + 
                            "   (Did:$did -> Success:$isSuccess)").apply {
                        if (isSuccess) logInfo(this) else 
                                logError(this)
                    }
                // フェッチを行ったかと実行に成功したかをリスナーへ通知
                callback(did, isSuccess)
            }
        }
    }
    
    /** ネットワークから取得したデータを解析する */
    @Throws(JSONException::class)
    abstract fun parseConfig(data: String)
    
    /**
     * キャッシュファイルから設定を読み込む
     */
    fun subInit(context: Context) {
        // The scope has no dispatcher, and withContext moves the parse onto Dispatchers.Default. A
        // missing cache file, for example before any fetch, is only logged.
        CoroutineScope(Job()).launch {
            withContext(Dispatchers.Default) {
                // キャッシュファイルのパース処理を実行する
                try {
                    val f = context.filesDir
                    
                    // キャッシュを取得する
                    (AppUtil.readFileText(f, cacheFile)).run {
                        // 設定に反映
                        parseConfig(this)
                    }
                } catch (e: Exception) { logError("read local $e") }
            }
        }
    }
    
    /** エラーログを出力する */
    private fun logError(log: String) {
        // Because of the safe call, logs are dropped while ErrorReporter.handler is null.
        ErrorReporter.handler?.onLog(LogLevel.ERROR, "AbstractAppConfig", log)
    }
    
    /** 情報ログを出力する */
    private fun logInfo(log: String) {
        ErrorReporter.handler?.onLog(LogLevel.INFO, "AbstractAppConfig", log)
    }
}
