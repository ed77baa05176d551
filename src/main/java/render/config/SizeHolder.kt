package render.config

/**
 * One shared ScaledSizes, built on first access from whatever ConfigHolder.source holds at that
 * moment.
 */
internal object SizeHolder {
    @JvmField
    internal val sizes = ScaledSizes()

    /** The same sizes, under the name other callers use. */
    internal val empty: ScaledSizes
        get() = sizes
}
