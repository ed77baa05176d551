/*
 * Keeps an in-memory copy of one named SharedPreferences file and serves reads from that copy. The
 * constructor loads every stored entry into the synchronized cache and reports through
 * ErrorReporter if loading runs on the main thread. The save and put methods queue each disk
 * commit on one background thread and return at once. The commit methods queue the same kind of
 * work but block the caller until it finishes and return whether it worked. In every write path
 * the cache changes only after the disk commit succeeds.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.talderix.sharedpref.SharedPrefException
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.LogLevel
import app.error2.ErrorReporter

abstract class AbstractSharedPreferences(
	context: Context,
	prefsName: String
) {
	
	/**
	 * Null when getSharedPreferences threw; after that every save and commit reports a failure and
	 * leaves the cache unchanged.
	 */
	val prefs: SharedPreferences?
	val cache: MutableMap<String, Any>
	/**
	 * Backed by a single thread, so queued writes run one at a time in the order they were
	 * submitted.
	 */
	val scope: CoroutineDispatcher
	
	//----
	// init
	
	init {
		// all disk writes run one after another on a single background thread
		scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
		prefs =
			try {
				context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
			} catch (e:Exception){
				ErrorReporter.handler?.onError(
					SharedPrefException("Caught Exception [${e}]").apply { addSuppressed(e) }
				)
				null
			}
		// Synchronized because the write coroutines update the map on the background thread
		// without holding the instance lock that the getters take.
		cache = Collections.synchronizedMap(LinkedHashMap())
		val threadInfo = Thread.currentThread().toString()
		
		// Null values are skipped because the cache type does not allow them.
		prefs?.all?.forEach { (key, value) ->
			if(value != null) cache[key] = value
		}
		
		ErrorReporter.handler?.onLog(
			LogLevel.DEBUG,
			"[SharedPref($prefsName)]",
			"size:${cache.size}    $threadInfo"
		)
		
		// loading on the main thread is reported
		if(threadInfo.contains("Thread[main,")){
			ErrorReporter.handler?.onError(
				Exception("[SharedPref($prefsName)] $threadInfo")
			)
		}
	}
	
	//----
	// get
	
	@Synchronized
	fun getBoolean(key: String, defaultValue: Boolean): Boolean {
		return try {
			// The safe cast yields null on a type mismatch, so the default is returned. For
			// example, a key stored as the Boolean true makes getInt return defaultValue.
			return (cache[key] as? Boolean) ?: defaultValue
		} catch (e: Exception) {
			ErrorReporter.handler?.onError(
				SharedPrefException("load failed k:$key Caught Exception [${e}]").apply { addSuppressed(e) }
			)
			defaultValue
		}
	}
	
	@Synchronized
	fun getInt(key: String, defaultValue: Int): Int {
		return try {
			return (cache[key] as? Int) ?: defaultValue
		} catch (e: Exception) {
			ErrorReporter.handler?.onError(
				SharedPrefException("load failed k:$key Caught Exception [${e}]").apply { addSuppressed(e) }
			)
			defaultValue
		}
	}
	
	@Synchronized
	fun getLong(key: String, defaultValue: Long): Long {
		return try {
			return (cache[key] as? Long) ?: defaultValue
		} catch (e: Exception) {
			ErrorReporter.handler?.onError(
				SharedPrefException("load failed k:$key Caught Exception [${e}]").apply { addSuppressed(e) }
			)
			defaultValue
		}
	}
	
	@Synchronized
	fun getString(key: String, defaultValue: String?): String? {
		return try {
			// This is a hard cast, unlike the other getters: a non-String value such as an Int 5
			// throws ClassCastException, which is reported, and defaultValue is returned.
			cache[key] as String? ?: defaultValue
		} catch (e: Exception) {
			ErrorReporter.handler?.onError(
				SharedPrefException("load failed k:$key Caught Exception [${e}]").apply { addSuppressed(e) }
			)
			defaultValue
		}
	}
	
	//----
	// save
	
	@Synchronized
	fun saveBoolean(key: String, value: Boolean) {
		// Returns before the write happens, so a get made right after a save can still see the old
		// value.
		CoroutineScope(scope).launch {
			val editor = prefs?.edit()
			editor?.putBoolean(key, value)
			// The editor is null when prefs is null; both that case and a false commit are
			// reported as a failure.
			if (editor == null || !editor.commit()) {
				ErrorReporter.handler?.onError(
					SharedPrefException("save failed k:$key v:$value")
				)
			} else {
				cache[key] = value
			}
		}
	}
	
	@Synchronized
	fun saveInt(key: String, value: Int) {
		CoroutineScope(scope).launch {
			val editor = prefs?.edit()
			editor?.putInt(key, value)
			if (editor == null || !editor.commit()) {
				ErrorReporter.handler?.onError(
					SharedPrefException("save failed k:$key v:$value")
				)
			} else {
				cache[key] = value
			}
		}
	}
	
	@Synchronized
	fun saveLong(key: String, value: Long) {
		CoroutineScope(scope).launch {
			val editor = prefs?.edit()
			editor?.putLong(key, value)
			if (editor == null || !editor.commit()) {
				ErrorReporter.handler?.onError(
					SharedPrefException("save failed k:$key v:$value")
				)
			} else {
				cache[key] = value
			}
		}
	}
	
	@Synchronized
	fun saveString(key: String, value: String?) {
		CoroutineScope(scope).launch {
			val editor = prefs?.edit()
			editor?.putString(key, value)
			if (editor == null || !editor.commit()) {
				ErrorReporter.handler?.onError(
					SharedPrefException("save failed k:$key v:$value")
				)
			} else {
				// A null value deletes the key on disk, so the cache drops the key as well.
				if (value != null) {
					cache[key] = value
				} else {
					cache.remove(key)
				}
			}
		}
	}

	/** The put* names some callers use for the save* writes above. */
	fun putBoolean(key: String, value: Boolean) = saveBoolean(key, value)

	fun putInt(key: String, value: Int) = saveInt(key, value)

	fun putLong(key: String, value: Long) = saveLong(key, value)

	fun putString(key: String, value: String?) = saveString(key, value)
	
	//----
	// commit
	
	@Synchronized
	fun commitLong(key: String, value: Long): Boolean {
		// Runs on the same single thread as the save jobs, so any saves queued earlier finish
		// before this commit.
		val deferred = CoroutineScope(scope).async {
			val editor = prefs?.edit()
			editor?.putLong(key, value)
			val isSuccess = editor?.commit() ?: false
			if (isSuccess) {
				cache[key] = value
			} else {
				ErrorReporter.handler?.onError(
					SharedPrefException("save failed k:$key v:$value")
				)
			}
			isSuccess
		}
		// Blocks the calling thread until the commit is done; returns false if prefs is null or
		// the commit fails.
		return runBlocking { deferred.await() }
	}
	
	@Synchronized
	fun commitString(key: String, value: String?): Boolean {
		val deferred = CoroutineScope(scope).async {
			val editor = prefs?.edit()
			editor?.putString(key, value)
			val isSuccess = editor?.commit() ?: false
			if(isSuccess) {
				if (value != null) {
					cache[key] = value
				} else {
					cache.remove(key)
				}
			} else {
				ErrorReporter.handler?.onError(
					SharedPrefException("save failed k:$key v:$value")
				)
			}
			isSuccess
		}
		return runBlocking { deferred.await() }
	}
}
