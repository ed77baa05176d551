package game.sudoku

/**
 * value matches the ordinal: OFF is 0 and ON is 1.
 */
enum class ToggleState constructor(val value: Int) {
    OFF(0),
    ON(1);

    /** The stored value, as LoadPreferencesCoroutine names it. */
    val id: Int get() = value

    companion object {
    }
}
