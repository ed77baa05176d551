/*
 * Declares the keyed settings and the one AppConfig store that reads them. Each TaggedHolder pairs
 * a key name with a typed value. Building the companion reads App.instance, so App.instance must
 * be usable before first access. ACCESSOR, store and requiredVersionCode reuse existing objects.
 */
package app.logging

import app.config.AppConfig
import app.config.TaggedHolder
import app.screen.App

/**
 * FireBase Config
 */
class FirebaseConfig {
	companion object {
		@JvmField
		val logOnStopAllDevice = TaggedHolder("LogOnStopAllDevice", true)
		@JvmField
		val logStoreToken = TaggedHolder("LogStoreToken", "")
		/**
		 * The key gets the build's versionCode appended. For example, versionCode 42 gives
		 * RequestUpdateVersionSinceApi42, so each build reads its own entry.
		 */
		@JvmField
		val requestUpdateVersionSinceApi = TaggedHolder(
			"RequestUpdateVersionSinceApi" + App.instance.metadata().build().versionCode,
			0
		)
		@JvmField
		val requestUpdateConstrainSinceApi = TaggedHolder(
			"RequestUpdateConstrainSinceApi" + App.instance.metadata().build().versionCode,
			false
		)
		@JvmField
		val crashCompensationAble = TaggedHolder("CrashCompensationAble", false)
		@JvmField
		val crashCompensationToken = TaggedHolder<String>("CrashCompensationToken", "")
		@JvmField
		val adnConfigTier = TaggedHolder<String>("AdnConfigTier", "")

		@JvmField
		val configStore = AppConfig(
			App.instance.appContext(),
			App.instance.config().configUrl,
			"qlTvOU4oeSA6MHhT4oeSAgBuRs6GCnzJiZt7h5wQT4YeQa9I2gLiWbwR2ajLDeRm",
			"az7EhESIraYdJJys0YUR2ajLDeRmHh9PciZt74z22dFDF9Zf6EQ9HuVk0S3SJA6W",
		)

		/**
		 * getValue and getString both return configStore.getString for the same key.
		 */
		fun getValue(key: TaggedHolder<String>): String = configStore.getString(key)

		fun getString(key: TaggedHolder<String>): String = configStore.getString(key)

		/** The store MainActivity fetches the remote settings into. */
		@JvmField
		val ACCESSOR: AppConfig = configStore

		/** The names the update prompt reads the store and its required-version key under. */
		@JvmField
		val store: AppConfig = configStore
		/**
		 * This is the same holder as requestUpdateVersionSinceApi, so it carries the
		 * build-specific key.
		 */
		@JvmField
		val requiredVersionCode = requestUpdateVersionSinceApi
	}
}
