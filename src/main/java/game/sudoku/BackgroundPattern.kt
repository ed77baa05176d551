/*
 * Lists the background patterns, each with a fixed integer code.
 */
package game.sudoku

enum class BackgroundPattern constructor(val code: Int) {
    BASIC    (0),
    DIAGONAL (1),
    WINDOW   (2),
    SINUSOID (3),
    COLORS   (4),
    ZIGZAG   (5);
}
