/*
 * A two-valued answer; NO is declared first, so its ordinal is 0.
 */
package game.sudoku

enum class YesNo {
    NO,
    YES;
}
