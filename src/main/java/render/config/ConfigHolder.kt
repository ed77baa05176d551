/*
 * Holds the shared ConfigSource, a DefaultConfig until a caller replaces it.
 */
package render.config

internal object ConfigHolder {
    @JvmField
    internal var source: ConfigSource = DefaultConfig()
}
