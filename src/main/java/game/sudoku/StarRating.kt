package game.sudoku

/**
 * value and starCount are equal for every rating; only weight varies between them.
 */
enum class StarRating constructor(
        val value: Int,
        val starCount: Int,
        val weight: Float) {
    NOT_YET(0, 0, 1.0f),
    STAR_1(1, 1, -100f),
    STAR_2(2, 2, 1.5f),
    STAR_3(3, 3, 1.0f);

    /** The names callers use: stars is starCount, id the stored value, rank the message row of the cleared dialog. */
    val stars: Int get() = starCount
    val id: Int get() = value
    val rank: Int get() = starCount
}
