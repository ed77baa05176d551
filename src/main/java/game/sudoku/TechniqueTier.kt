package game.sudoku

import sudoku.solver.HintFinder.Technique

/**
 * Difficulty tier of a solving technique; [isAdvanced] is false for the A tiers.
 */
enum class TechniqueTier constructor(
    val code: Int,
    val isAdvanced: Boolean,
    val technique: Technique
) {
    /**
     * code runs from -1 to 21 in declaration order, so code is always ordinal minus one. Several
     * tiers share one technique, for example four tiers map to CRBE, so a technique does not
     * identify a tier.
     */
    A_m1(-1, false, Technique.FILL_LAST_ONE),
    A_00(0, false, Technique.CRBE),
    A_1 (1, false, Technique.CRBE),
    A_2 (2, false, Technique.CRBE),
    A_3 (3, false, Technique.CRBE),
    B_1 (4, true, Technique.NAKED_SINGLE),
    B_2 (5, true, Technique.NAKED_SINGLE),
    C_1 (6, true, Technique.HIDDEN_SINGLE),
    C_2 (7, true, Technique.HIDDEN_SINGLE),
    D_1 (8, true, Technique.NAKED_PAIR),
    E_1 (9, true, Technique.HIDDEN_PAIR),
    F_1 (10, true, Technique.CCM),
    G_1 (11, true, Technique.NAKED_TRIPLE),
    H_1 (12, true, Technique.HIDDEN_TRIPLE),
    I_1 (13, true, Technique.NAKED_QUAD),
    J_1 (14, true, Technique.HIDDEN_QUAD),
    K_1 (15, true, Technique.X_WING),
    L_1 (16, true, Technique.SWORD_FISH),
    M_1 (17, true, Technique.XY_WING),
    N_1 (18, true, Technique.XY_WING),
    O_1 (19, true, Technique.JERRY_FISH),
    P_1 (20, true, Technique.UNEXPECTED),
    Z(21, true, Technique.UNEXPECTED);

    /** The technique a hint is expected to need at this tier (for the solver's error report). */
    val expectedTechnique: Technique get() = technique

    /** The advanced tiers need pencil marks, so the mistake check looks at them too. */
    val pencilmarkRequired: Boolean get() = isAdvanced
}
