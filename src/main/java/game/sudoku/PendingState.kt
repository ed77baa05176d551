/*
 * Pairs each pending state with its stored integer value.
 */
package game.sudoku

enum class PendingState constructor(val value: Int) {
    NONE(0),
    PENDING1(1);

    companion object {
    }
}
