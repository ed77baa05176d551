package app.config

/**
 * A typed key of the remote text config: [name] is looked up in the parsed file, and [default]
 * is used when the key is absent or does not parse (see AppConfig.getX).
 */
interface ReportData<T> {
    val name: String
    val default: T

    /**
     * The same value as [default], under the name the ads code reads.
     */
    val defaultValue: T get() = default
}

/**
 * The config-key name AbstractAdMob uses; it is the key role of [TaggedHolder].
 */
typealias ConfigKey<T> = TaggedHolder<T>
