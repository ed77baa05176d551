package tutorial

import app.tutorial.TutorialReference

/**
 * The tutorial reference of every level, in level.Level2 order: the daily level, the tutorial
 * level, levels 1 to 15 and the house-ad level.
 */
class TutorialList(vararg references: TutorialReference) {
    val references: List<TutorialReference> = references.toList()

    init {
        require(this.references.size == 18) { "18 tutorial references expected, got ${this.references.size}" }
    }

    val daily get() = references[0]
    val tutorial get() = references[1]
    val level01 get() = references[2]
    val level02 get() = references[3]
    val level03 get() = references[4]
    val level04 get() = references[5]
    val level05 get() = references[6]
    val level06 get() = references[7]
    val level07 get() = references[8]
    val level08 get() = references[9]
    val level09 get() = references[10]
    val level10 get() = references[11]
    val level11 get() = references[12]
    val level12 get() = references[13]
    val level13 get() = references[14]
    val level14 get() = references[15]
    val level15 get() = references[16]
    val houseAd get() = references[17]
}
