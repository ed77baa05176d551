package flags

/**
 * Switches of the app's look that are not player settings.
 */
object AppFlags {
    /** The tutorial slot that is not yet played shows the alternate form of its special icon. */
    @JvmField
    var alternateIcons: Boolean = false
}
