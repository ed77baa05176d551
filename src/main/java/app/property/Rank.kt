/*
 * Ranks ordered by an integer level, from 3 down to 0.
 */
package app.property

enum class Rank private constructor(val level: Int) {
    LARGE(3),
    SMALL(2),
    TRY(1),
    ZERO(0);
}
