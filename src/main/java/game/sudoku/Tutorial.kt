/*
 * Lists the tutorials, each tied to a technique tier and to a title string id read from App's
 * string ids when the enum loads. Lookup goes through findById, which scans the entries in
 * declaration order and accepts either the id or its altId. The companion's values and all point
 * to the same array, built once.
 */
package game.sudoku

import app.screen.App

/** [altId] is [id] offset by -1000; [findById] matches either of them. */
enum class Tutorial(
    val id: Int,
    val technique: TechniqueTier,
    val stringResId: Int
) {
    /**
     * Every entry calls App.instance() while the enum initializes, so App.instance() must be
     * available before Tutorial is first used.
     */
    HOW_TO_PLAY     (0,   TechniqueTier.A_m1, App.instance().stringIds().tutorialHowToPlay),
    CRBE            (1,   TechniqueTier.A_00, App.instance().stringIds().tutorialCrbe),
    NUMLOCK         (2,   TechniqueTier.A_1,  App.instance().stringIds().tutorialNumlock),
    MARKER_MODE_1   (3,   TechniqueTier.A_1,  App.instance().stringIds().tutorialMarkerMode1),
    NAKED_SINGLE    (4,   TechniqueTier.B_1,  App.instance().stringIds().tutorialNakedSingle),
    AUTO_PENCILMARK (5,   TechniqueTier.B_2,  App.instance().stringIds().tutorialAutoPencilmark),
    HIDDEN_SINGLE   (6,   TechniqueTier.C_1,  App.instance().stringIds().tutorialHiddenSingle),
    MARKER_MODE_2   (7,   TechniqueTier.C_2,  App.instance().stringIds().tutorialMarkerMode2),
    NAKED_PAIR      (8,   TechniqueTier.D_1,  App.instance().stringIds().tutorialNakedPair),
    HIDDEN_PAIR     (9,   TechniqueTier.E_1,  App.instance().stringIds().tutorialHiddenPair),
    CCM             (10,  TechniqueTier.F_1,  App.instance().stringIds().tutorialCcm),
    NAKED_TRIPLE    (11,  TechniqueTier.G_1,  App.instance().stringIds().tutorialNakedTriple),
    /**
     * The ids and the tiers run in different orders: NAKED_TRIPLE_2 (12) uses I_1, while
     * HIDDEN_TRIPLE (13) uses H_1.
     */
    NAKED_TRIPLE_2  (12,  TechniqueTier.I_1,  App.instance().stringIds().tutorialNakedTriple2),
    HIDDEN_TRIPLE   (13,  TechniqueTier.H_1,  App.instance().stringIds().tutorialHiddenTriple),
    QUAD            (14,  TechniqueTier.J_1,  App.instance().stringIds().tutorialQuad),
    X_WING          (15,  TechniqueTier.K_1,  App.instance().stringIds().tutorialXWing),
    SWORD_FISH      (16,  TechniqueTier.L_1,  App.instance().stringIds().tutorialSwordFish),
    XY_WING         (17,  TechniqueTier.M_1,  App.instance().stringIds().tutorialXyWing),
    XY_WING_2       (18,  TechniqueTier.N_1,  App.instance().stringIds().tutorialXyWing2),
    JELLY_FISH      (19,  TechniqueTier.O_1,  App.instance().stringIds().tutorialJellyFish);

    /**
     * HOW_TO_PLAY's altId is -1000 and JELLY_FISH's is -981, while the ids run from 0 to 19, so
     * the two ranges don't overlap.
     */
    val altId = id - 1000

    /** The id, as the play data and the engine name it (the tutorial slot's ordinal id). */
    val ordinalId: Int get() = id
    /** The names GameScreen2 uses: titleRes is stringResId, index the id. */
    val titleRes: Int get() = stringResId
    val index: Int get() = id

    companion object {
        @JvmField
        val values = values()
        @JvmField
        val all = values

        fun findById(id: Int) : Tutorial? {
            for (k in Tutorial.values()) {
                // The first match wins; since no altId equals any id, at most one entry can match.
                if (id == k.id || id == k.altId) return k
            }
            // An id that matches nothing gives null, which GameKind's TUTORIAL case handles with a
            // generic title.
            return null
        }
    }
}
