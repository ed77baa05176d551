/*
 * Chooses the NotSkippable:Skippable ratio for the next interstitial from a short log of how
 * recent videos ended. countUp adds one coded outcome under the key after the last one and writes
 * the whole log back as "key:value," pairs, which init reads back on an IO coroutine.
 * getInterstitialTypeRatio scans the newest entries for streaks and the Skippable completion rate.
 * countUp waits on the latch before touching the log.
 */
package valvabex

import android.content.Context
import app.collections.LruCache
import app.config.TaggedHolder
import app.error2.ErrorReporter
import logging.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch

class MaioRatioDelivery(context: Context, url: String?, layoutName: String?,
                        user: String?, pass: String?, defaultZones: Array<ZoneConfig>
)
	: RisDelivery(context, url, layoutName, user, pass, "Maio", defaultZones) {

	companion object {
		// 判定に使う直近ログの件数
		val logCountKey = TaggedHolder("IS_LogCount", 4)
		// インタースティシャル A -> B の閾値 Skippable完了率
		val thresholdAbKey = TaggedHolder("IS_TH_AB", 0.5f)
		// インタースティシャル B -> C の閾値 Skippable完了率
		val thresholdBcKey = TaggedHolder("IS_TH_BC", 0.2f)
		// 出現比率A (NotSkippable:Skippable)
		val typeAKey = TaggedHolder("IS_Type_A", "0:2")
		// 出現比率B (NotSkippable:Skippable)
		val typeBKey = TaggedHolder("IS_Type_B", "1:2")
		// 出現比率C (NotSkippable:Skippable)
		val typeCKey = TaggedHolder("IS_Type_C", "2:2")
		// 直前のSkippableが完了した場合、Skippableの代わりに非Skip動画を流す
		val reverseCpcvKey = TaggedHolder("IS_REV_CPCV", false)
		// 非Skip動画の連続再生回数ここまで制限
		val notSkipCcKey = TaggedHolder("IS_NotSkip_CC", 2)
	}

	/** 内部初期化状態 */
	private var initialized = false
	/**
	 * The application context is what the prefs singleton and the loading coroutine receive.
	 */
	private val context = context.applicationContext

	/** ログ <保存時管理番号, 完了状態(1: NotSkippable, 2/-2: Skippable 完了/未完了)>
	 *  不正なデータが入っていた場合はクリア
	 */
	private val completionLog: MutableMap<Int, Int> =
		// 動画完了をどこまでログに保存するか
		LruCache(20)

	/** 保存済みログの読み込み完了 */
	private val loaded = CountDownLatch(1)

	init {
		// Loading runs in an IO coroutine, so calls other than countUp made before it finishes see
		// an empty log and trigger the not-initialized report in getCompletionLog. countUp waits for it.
		CoroutineScope(Dispatchers.IO).launch {
			try {
				val logString = MaioRatioDeliveryPrefs.getInstance(this@MaioRatioDelivery.context).getString(MaioRatioDeliveryPrefs.LOG_KEY, null)
				logInfo("init load completedLog: $logString")
				logString?.let {
					// IDコンマ区切りで復元
					it.trim().removePrefix(",").removeSuffix(",").split(",").forEach {
						// Empty pieces from doubled commas are skipped; a piece without ":" or
						// with a non-number throws, and the catch below drops the whole log.
						if (it.isNotEmpty()) {
							val ics = it.split(":")
							val i = ics[0].toInt()
							val c = ics[1].toInt()
							completionLog += i to c
						}
					}
				}
			} catch (e: Exception) {
				// Partly restored entries are cleared, and the next countUp then overwrites the
				// stored string with only new entries.
				completionLog.clear()
				ErrorReporter.handler?.onError(e)
			}
			// Reached after success and after a caught failure, so countUp is released even when
			// the stored string was corrupt.
			initialized = true
			loaded.countDown()
			logInfo("completedLog: $completionLog")
		}
	}

	private fun logInfo(message: String) {
		val logPriority = LogLevel.INFO
		ErrorReporter.handler?.log(logPriority, "MaioRatioDelivery", message)
	}

	/** 動画再生完了状態を更新する
	 *  adType    : 今回見た広告の意図 AdType
	 *  completed : 1回の動画を完了した か
	 */
	fun countUp(valid: Boolean, adType: AdType, completed: Boolean) {
		if (!valid) {
			logInfo("countUp() valid: false => does NOT update log")
			return
		}
		// Keys are computed from the restored log, not an empty one.
		loaded.await()
		// 保存するカウント数 現状最新
		var currentCount = 0
		// The key of the last entry in iteration order is taken, not the largest; an empty log
		// gives key 1, and keys 7, 8, 9 give 10.
		getCompletionLog().forEach { currentCount = it.key }
		val newCount = currentCount + 1
		// NotSkippable: 1, Skippable: 完了 2 / 未完了 -2
		val result = when (adType) {
			// Evenness marks Skippable and sign marks completion.
			AdType.INTERSTITIAL_SKIPPABLE,
			AdType.REWARDED_INTERSTITIAL -> if (completed) 2 else -2
			AdType.REWARD_NOT_SKIPPABLE -> 1
		}
		getCompletionLog()[newCount] = result
		// log保存
		val sb = StringBuilder()
		// Every entry held is written, so the stored string mirrors the map after each call.
		getCompletionLog().forEach {
			sb.append(it.key).append(":").append(it.value).append(",")
		}
		val logStr = sb.toString()
		MaioRatioDeliveryPrefs.getInstance(context).saveString(MaioRatioDeliveryPrefs.LOG_KEY, logStr)
		logInfo("countUp() save log: $logStr")
	}

	/** 初期化前に呼ばれた場合はエラーを報告する */
	fun getCompletionLog(): MutableMap<Int, Int> {
		// Only the first early access is reported; the flag then silences later calls.
		if (!initialized) {
			ErrorReporter.handler?.onError(IllegalStateException("MaioRatioDelivery sharedPref has Not been initialized yet."))
			initialized = true
		}
		return completionLog
	}

	/** 直近のログから次のインタースティシャル出現比率(NotSkippable:Skippable)を返す */
	fun getInterstitialTypeRatio(): String {
		val logSb = StringBuilder("getInterstitialTypeRatio() log: ")

		// With 6 entries and cc 4, ignoreCount is 2, so the first two entries are only logged.
		val cc = getInt(logCountKey).coerceAtLeast(4)
		// 検査の際、最新cc件以外のlogは除外する
		val ignoreCount = getCompletionLog().size - cc
		// 総動画数
		var allVideoCount = 0
		// Skippable動画数
		var skippableVideoCount = 0
		// 完了したSkippable動画数
		var completedVideoCount = 0
		// 直前 完了?
		var isLastCompleted = false
		// 直前 Skippable?
		var isLastSkipped = false
		// 非完了連続回数
		var notCompletedRC = 0
		// 非Skip連続回数
		var notSkipRC = 0
		getCompletionLog().forEach { it: Map.Entry<Int, Int> ->
			val id = it.key
			val state = it.value
			allVideoCount++
			if (allVideoCount <= ignoreCount) {
				// 古い方
				logSb.append("(").append(id).append(":").append(state).append("),")
			}else {
				// In Kotlin, -2 % 2 is 0, so 2 and -2 are Skippable and 1 is not; 1 and 2 are
				// positive, so NotSkippable counts as completed.
				isLastSkipped = state % 2 == 0
				// Each streak counter ends holding its trailing run: notCompletedRC of -2 entries,
				// notSkipRC of 1 entries.
				isLastCompleted = state > 0
				// 完了以外
				notCompletedRC = if (isLastCompleted) 0 else ++notCompletedRC
				// Skip以外
				notSkipRC = if (isLastSkipped) 0 else ++notSkipRC
				// カウント
				if (isLastSkipped) {
					if (isLastCompleted) ++completedVideoCount
					++skippableVideoCount
				}
				logSb.append(id).append(":").append(state).append(",")
			}
		}
		val resultLog = logSb.toString()
		logInfo(resultLog)

		// 最新が完了している
		if(isLastCompleted) {
			// A completed Skippable last entry decides alone; reverseCpcvKey swaps the
			// Skippable-only answer for NotSkippable-only.
			if(isLastSkipped) {
				return if(getBoolean(reverseCpcvKey)) {
					logInfo("getInterstitialTypeRatio() last skippable & completed: true => set not skippable (1:0) [REVERSE_CPCV]")
					"1:0"
				}else {
					logInfo("getInterstitialTypeRatio() last skippable & completed: true => set skippable (0:1)")
					"0:1"
				}
			}
			// 直前はNotSkippable(常に完了扱い)
			val notSkipLimit = getInt(notSkipCcKey).coerceAtLeast(2)
			// The last entry was NotSkippable; a run reaching the limit (never below 2) forces
			// Skippable-only, a shorter one falls through to the rate check.
			if(notSkipRC >= notSkipLimit) {
				logInfo("getInterstitialTypeRatio() NotSkippable $notSkipRC times in a row => set skippable (0:1)")
				return "0:1"
			}else {
				logInfo("getInterstitialTypeRatio() NotSkippable $notSkipRC times in a row ( < config:$notSkipLimit ) => through")
			}
		}else if(notCompletedRC >= 2) {
			// Skippableが2回連続で未完了ならNotSkippableにする
			logInfo("getInterstitialTypeRatio() NotCompleted twice in a row => set NotSkippable (1:0)")
			// Reached only when the log ends in two unfinished Skippable entries.
			return "1:0"
		}
		// Skippableの完了率で出現比率を決める
		val completionRate = if(ignoreCount >= 0 && skippableVideoCount >= 1) completedVideoCount.toFloat() / skippableVideoCount else 1F
		logInfo("getInterstitialTypeRatio() completionRate:$completedVideoCount/$skippableVideoCount = $completionRate")
		// The rate stays 1, selecting type A, while the log holds fewer than cc entries or no
		// Skippable entry is in the window. With cc 4 and thresholds 0.2 and 0.5, entries 2, -2,
		// -2, 1 end in one NotSkippable, pass through, and give 1/3, below 0.5 but not 0.2, so
		// typeBKey's string returns.
		if(completionRate < getFloat(thresholdBcKey)) {
			return getString(typeCKey)
		}
		if(completionRate < getFloat(thresholdAbKey)) {
			return getString(typeBKey)
		}
		return getString(typeAKey)
	}

	/** MaioAdNetwork's names for [getInterstitialTypeRatio] and [countUp]. */
	fun getInterstitialTypeRatio2(): String = getInterstitialTypeRatio()

	/**
	 * Calls here also wait on the latch.
	 */
	fun countUp3(valid: Boolean, adType: AdType, completed: Boolean) = countUp(valid, adType, completed)
}
