/*
 * Names fixed rectangles of one sprite sheet as Texture2 values. Each is built from an origin u,
 * v, a size w, h and atlasSize 2048, while opener, format and fileName go unchanged to BitmapRes.
 * Kotlin runs the BitmapRes constructor first, then every property initialiser and init block here
 * in source order, so each instance builds its whole set of regions once, at construction. Regions
 * mostly sit on grids of 64, 128, 146, 192, 256 or 320 pixels, and several share a pixel box with
 * another. The get() members hold no state: each call returns another member or the inherited
 * textureId.
 */
package app.sprites

import texture.BitmapRes
import texture.Texture2

/**
 * Keeps no reference to opener, format or fileName itself; all three are only forwarded, so
 * anything that reads them goes through BitmapRes.
 */
class PrimaryAtlas(
    opener: BitmapRes.StreamOpener,
    format: BitmapRes.TextureFormat,
    fileName: String
) : BitmapRes(
    opener = opener,
    format = format,
    fileName = fileName
) {
    /**
     * button1 spans u 64–128 and v 161–191 (161 + 30), which lies inside attackSquare's box of
     * 0–192 on both axes; button2, at u 256–320, lies inside defenseSquare's 192–384 in the same
     * way.
     */
    @JvmField val button1 = Texture2(u = 64, v = 161, w = 64, h = 30, atlasSize = 2048)
    @JvmField val button2 = Texture2(u = 256, v = 161, w = 64, h = 30, atlasSize = 2048)
    /**
     * buttonStd covers 32–160 on both axes, a 128-pixel box centred inside attackSquare's 0–192
     * box, since 32 + 128 + 32 = 192.
     */
    @JvmField val buttonStd = Texture2(u = 32, v = 32, w = 128, h = 128, atlasSize = 2048)
    @JvmField val attackSquare = Texture2(u = 0, v = 0, w = 192, h = 192, atlasSize = 2048)
    @JvmField val defenseSquare = Texture2(u = 192, v = 0, w = 192, h = 192, atlasSize = 2048)
    @JvmField val dashSquare = Texture2(u = 384, v = 0, w = 192, h = 192, atlasSize = 2048)
    @JvmField val ultimateSquare = Texture2(u = 576, v = 0, w = 192, h = 192, atlasSize = 2048)

    /**
     * Kotlin runs this block where it stands among the initialisers, after ultimateSquare and
     * before jumpSquareNotPressed. It builds six 64 × 192 strips at u 0, 64 … 320, so moving it
     * changes when they are constructed relative to the fields.
     */
    init {
        // constructed but not kept
        Texture2(u = 0, v = 0, w = 64, h = 192, atlasSize = 2048)
        Texture2(u = 64, v = 0, w = 64, h = 192, atlasSize = 2048)
        Texture2(u = 128, v = 0, w = 64, h = 192, atlasSize = 2048)
        Texture2(u = 192, v = 0, w = 64, h = 192, atlasSize = 2048)
        Texture2(u = 256, v = 0, w = 64, h = 192, atlasSize = 2048)
        Texture2(u = 320, v = 0, w = 64, h = 192, atlasSize = 2048)
    }

    /**
     * These six 64 × 192 strips continue the strips built in the init block above, stepping u by
     * 64 from 384 to 704. Together they split the dash and ultimate squares' 384–768 span into six
     * columns.
     */
    @JvmField val jumpSquareNotPressed = Texture2(u = 384, v = 0, w = 64, h = 192, atlasSize = 2048)
    @JvmField val debuffSquareNotPressed = Texture2(u = 448, v = 0, w = 64, h = 192, atlasSize = 2048)
    @JvmField val attackSquareNotPressed = Texture2(u = 512, v = 0, w = 64, h = 192, atlasSize = 2048)
    @JvmField val defenseSquareNotPressed = Texture2(u = 576, v = 0, w = 64, h = 192, atlasSize = 2048)
    @JvmField val dashSquareNotPressed = Texture2(u = 640, v = 0, w = 64, h = 192, atlasSize = 2048)
    @JvmField val ultimateSquareNotPressed = Texture2(u = 704, v = 0, w = 64, h = 192, atlasSize = 2048)
    /**
     * The second row of strips starts at v 192 and ends at 192 + 192 = 384. It steps u by 64 from
     * 0 to 320 in the same jump, debuff, attack, defense, dash, ultimate order as the row above.
     */
    @JvmField val jumpSquareNotPressed1 = Texture2(u = 0, v = 192, w = 64, h = 192, atlasSize = 2048)
    @JvmField val debuffSquareNotPressed1 = Texture2(u = 64, v = 192, w = 64, h = 192, atlasSize = 2048)
    @JvmField val attackSquarePressed1 = Texture2(u = 128, v = 192, w = 64, h = 192, atlasSize = 2048)
    @JvmField val defenseSquarePressed1 = Texture2(u = 192, v = 192, w = 64, h = 192, atlasSize = 2048)
    @JvmField val dashSquarePressed1 = Texture2(u = 256, v = 192, w = 64, h = 192, atlasSize = 2048)
    @JvmField val ultimateSquarePressed1 = Texture2(u = 320, v = 192, w = 64, h = 192, atlasSize = 2048)
    /**
     * 64-pixel cells form a three-by-three block at the sheet's corner. The column gives the
     * action (attack u 0, defense 64, dash 128) and the row gives the state: Pressed at v 0,
     * NotPressed at v 64 and the buttonAt names at v 128. Each buttonAt name gives its own origin,
     * so buttonAt64x128 is the cell at u 64, v 128.
     */
    @JvmField val attackButtonPressed = Texture2(u = 0, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val defenseButtonPressed = Texture2(u = 64, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val dashButtonPressed = Texture2(u = 128, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val attackButtonNotPressed = Texture2(u = 0, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val defenseButtonNotPressed = Texture2(u = 64, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val dashButtonNotPressed = Texture2(u = 128, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt0x128 = Texture2(u = 0, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt64x128 = Texture2(u = 64, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt128x128 = Texture2(u = 128, v = 128, w = 64, h = 64, atlasSize = 2048)
    /**
     * The next block of three columns (ultimate u 192, jump 256, debuff 320) holds NotPressed at v
     * 0 and Pressed at v 64, the reverse of the attack, defense and dash block beside it. The row
     * alone therefore does not tell the state.
     */
    @JvmField val ultimateButtonNotPressed = Texture2(u = 192, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jumpButtonNotPressed = Texture2(u = 256, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val debuffButtonNotPressed = Texture2(u = 320, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButtonPressed = Texture2(u = 192, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jumpButtonPressed = Texture2(u = 256, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val debuffButtonPressed = Texture2(u = 320, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt192x128 = Texture2(u = 192, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt256x128 = Texture2(u = 256, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt320x128 = Texture2(u = 320, v = 128, w = 64, h = 64, atlasSize = 2048)
    /**
     * A third block at u 384, 448 and 512 mixes names per cell rather than per row. For example,
     * ultimateButtonPressed1 is at (384, 0) and ultimateButtonNotPressed1 is at (384, 64); the
     * buttonAt names again give their own origin.
     */
    @JvmField val ultimateButtonPressed1 = Texture2(u = 384, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jumpButtonPressed1 = Texture2(u = 448, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val debuffButtonPressed1 = Texture2(u = 512, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButtonNotPressed1 = Texture2(u = 384, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val dashButtonPressed1 = Texture2(u = 448, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt512x64 = Texture2(u = 512, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val debuffButtonNotPressed1 = Texture2(u = 384, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val attackButtonNotPressed1 = Texture2(u = 448, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt512x128 = Texture2(u = 512, v = 128, w = 64, h = 64, atlasSize = 2048)
    /**
     * This row steps u by 60 rather than 64, at 388, 448 and 508. With w 64, its cells span
     * 388–452, 448–512 and 508–572 by v 0–64, and the next row repeats those spans at v 64–128.
     */
    @JvmField val buttonAt388x0 = Texture2(u = 388, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt448x0 = Texture2(u = 448, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jumpButtonNotPressed1 = Texture2(u = 508, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt388x64 = Texture2(u = 388, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonAt448x64 = Texture2(u = 448, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val dashButtonNotPressed1 = Texture2(u = 508, v = 64, w = 64, h = 64, atlasSize = 2048)
    /**
     * These three pass w = -64 and h = -64, so each spans u + w to u and v + h to v. For example,
     * 452 − 64 = 388 gives 388–452 by 0–64, the same pixel box as buttonAt388x0; likewise u 512
     * gives buttonAt448x0's box and u 572 gives jumpButtonNotPressed1's.
     */
    @JvmField val ultimateButton0 = Texture2(u = 452, v = 64, w = -64, h = -64, atlasSize = 2048)
    @JvmField val ultimateButton1 = Texture2(u = 512, v = 64, w = -64, h = -64, atlasSize = 2048)
    @JvmField val ultimateButton2 = Texture2(u = 572, v = 64, w = -64, h = -64, atlasSize = 2048)
    /**
     * The ultimate variants take three more columns at u 576, 640 and 704 (button 0, 1, 2), with
     * NotPressed at v 0, NotPressed1 at v 64 and Pressed at v 128. Since 704 + 64 = 768, they
     * close the same 0–768 span the four large squares cover.
     */
    @JvmField val ultimateButton0NotPressed = Texture2(u = 576, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButton1NotPressed = Texture2(u = 640, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButton2NotPressed = Texture2(u = 704, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButton0NotPressed1 = Texture2(u = 576, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButton1NotPressed1 = Texture2(u = 640, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButton2NotPressed1 = Texture2(u = 704, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButton0Pressed = Texture2(u = 576, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButton1Pressed = Texture2(u = 640, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val ultimateButton2Pressed = Texture2(u = 704, v = 128, w = 64, h = 64, atlasSize = 2048)
    /**
     * Three 64 × 192 strips at u 768, 832 and 896 (attack, defense, dash) continue the strip
     * columns past 768. The 64-pixel cells below reuse the same columns, so attackSquareStartTtb
     * is the top third (v 0–64) of attackSquareStartBtt's 0–192 strip.
     */
    @JvmField val attackSquareStartBtt = Texture2(u = 768, v = 0, w = 64, h = 192, atlasSize = 2048)
    @JvmField val defenseSquareStartBtt = Texture2(u = 832, v = 0, w = 64, h = 192, atlasSize = 2048)
    @JvmField val dashSquareStartBtt = Texture2(u = 896, v = 0, w = 64, h = 192, atlasSize = 2048)
    @JvmField val attackSquareStartTtb = Texture2(u = 768, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val defenseSquareStartTtb = Texture2(u = 832, v = 0, w = 64, h = 64, atlasSize = 2048)
    @JvmField val dashSquareStartTtb = Texture2(u = 896, v = 0, w = 64, h = 64, atlasSize = 2048)
    /**
     * These are rows two and three of those columns: v 64 for NotStartTtb and v 128 for StartTtb.
     * Each lies inside its column's StartBtt strip, since 128 + 64 = 192 is the strip's bottom.
     */
    @JvmField val attackButtonNotStartTtb = Texture2(u = 768, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val defenseButtonNotStartTtb = Texture2(u = 832, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val dashButtonNotStartTtb = Texture2(u = 896, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val attackButtonStartTtb = Texture2(u = 768, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val defenseButtonStartTtb = Texture2(u = 832, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val dashButtonStartTtb = Texture2(u = 896, v = 128, w = 64, h = 64, atlasSize = 2048)
    /**
     * Four 320-pixel regions start at v 384. Up (u 0–320) and Down (320–640) take positive sizes.
     * Left (u 320, w -320) spans 0–320, and Right (u 640, v 704, both sizes -320) spans 320–640 by
     * 384–704, so Left names Up's box and Right names Down's box.
     */
    @JvmField val attackPopUp = Texture2(u = 0, v = 384, w = 320, h = 320, atlasSize = 2048)
    @JvmField val attackPopDown = Texture2(u = 320, v = 384, w = 320, h = 320, atlasSize = 2048)
    @JvmField val attackPopLeft = Texture2(u = 320, v = 384, w = -320, h = 320, atlasSize = 2048)
    @JvmField val attackPopRight = Texture2(u = 640, v = 704, w = -320, h = -320, atlasSize = 2048)
    /**
     * From v 1024 the sheet's left half is a grid of 128-pixel cells, eight per row at u 0, 128 …
     * 896; a row that reaches 896 continues at u 0 on the next row, 128 lower.
     * defensePopLeftStartOff passes w = -128 from u 256, so it spans 128–256, the box of
     * defensePopDownStartOff.
     */
    @JvmField val defensePopUpStartOff = Texture2(u = 0, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val defensePopDownStartOff = Texture2(u = 128, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val defensePopLeftStartOff = Texture2(u = 256, v = 1024, w = -128, h = 128, atlasSize = 2048)

    /**
     * Both regions built here repeat named boxes: 256 − 128 = 128 gives the box of
     * defensePopLeftStartOff, and the second has defensePopDownStartOff's own u, v, w, h. Kotlin
     * runs this block between those fields and defensePopRightStartOff.
     */
    init {
        // constructed but not kept
        Texture2(u = 256, v = 1024, w = -128, h = 128, atlasSize = 2048)
        Texture2(u = 128, v = 1024, w = 128, h = 128, atlasSize = 2048)
    }

    @JvmField val defensePopRightStartOff = Texture2(u = 256, v = 1024, w = 128, h = 128, atlasSize = 2048)
    /**
     * The four StartFrom cells fill the rest of row 1024 at u 384, 512, 640 and 768, leaving 896
     * for dashPopUpStartOff.
     */
    @JvmField val defensePopUpStartFrom = Texture2(u = 384, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val defensePopDownStartFrom = Texture2(u = 512, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val defensePopLeftStartFrom = Texture2(u = 640, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val defensePopRightStartFrom = Texture2(u = 768, v = 1024, w = 128, h = 128, atlasSize = 2048)
    /**
     * Here is the wrap in practice: dashPopUpStartOff takes the last cell of row 1024 (u 896), so
     * dashPopDownStartOff starts the next row at (0, 1152). ultimatePopUpStartOff does the same at
     * (896, 1152), and ultimatePopDownStartOff moves to (0, 1280).
     */
    @JvmField val dashPopUpStartOff = Texture2(u = 896, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val dashPopDownStartOff = Texture2(u = 0, v = 1152, w = 128, h = 128, atlasSize = 2048)
    @JvmField val dashPopLeftStartOff = Texture2(u = 128, v = 1152, w = 128, h = 128, atlasSize = 2048)
    @JvmField val dashPopRightStartOff = Texture2(u = 256, v = 1152, w = 128, h = 128, atlasSize = 2048)
    @JvmField val dashPopUpStartFrom = Texture2(u = 384, v = 1152, w = 128, h = 128, atlasSize = 2048)
    @JvmField val dashPopDownStartFrom = Texture2(u = 512, v = 1152, w = 128, h = 128, atlasSize = 2048)
    @JvmField val dashPopLeftStartFrom = Texture2(u = 640, v = 1152, w = 128, h = 128, atlasSize = 2048)
    @JvmField val dashPopRightStartFrom = Texture2(u = 768, v = 1152, w = 128, h = 128, atlasSize = 2048)
    @JvmField val ultimatePopUpStartOff = Texture2(u = 896, v = 1152, w = 128, h = 128, atlasSize = 2048)
    @JvmField val ultimatePopDownStartOff = Texture2(u = 0, v = 1280, w = 128, h = 128, atlasSize = 2048)
    @JvmField val ultimatePopLeftStartOff = Texture2(u = 128, v = 1280, w = 128, h = 128, atlasSize = 2048)
    @JvmField val ultimatePopRightStartOff = Texture2(u = 256, v = 1280, w = 128, h = 128, atlasSize = 2048)
    @JvmField val ultimatePopUpStartFrom = Texture2(u = 384, v = 1280, w = 128, h = 128, atlasSize = 2048)
    @JvmField val ultimatePopDownStartFrom = Texture2(u = 512, v = 1280, w = 128, h = 128, atlasSize = 2048)
    @JvmField val ultimatePopLeftStartFrom = Texture2(u = 640, v = 1280, w = 128, h = 128, atlasSize = 2048)
    @JvmField val ultimatePopRightStartFrom = Texture2(u = 768, v = 1280, w = 128, h = 128, atlasSize = 2048)
    /**
     * jumpPopDownStartFrom passes w = -128 from u 896, so it spans 768–896 at v 1280, the box of
     * ultimatePopRightStartFrom. jumpPopDownStartOff then takes 896–1024, and jumpPopLeftStartOff
     * (u 1024, w -128) spans the same 896–1024 box again.
     */
    @JvmField val jumpPopDownStartFrom = Texture2(u = 896, v = 1280, w = -128, h = 128, atlasSize = 2048)
    @JvmField val jumpPopDownStartOff = Texture2(u = 896, v = 1280, w = 128, h = 128, atlasSize = 2048)
    @JvmField val jumpPopLeftStartOff = Texture2(u = 1024, v = 1280, w = -128, h = 128, atlasSize = 2048)
    /**
     * Row 1408 names cells at u 0 and 128, then jumps to 512 through 896; the cells at 256 and 384
     * of this row carry no field here.
     */
    @JvmField val jumpPopUpStartOff = Texture2(u = 0, v = 1408, w = 128, h = 128, atlasSize = 2048)
    @JvmField val jumpPopDownStartOff1 = Texture2(u = 128, v = 1408, w = 128, h = 128, atlasSize = 2048)
    @JvmField val jumpPopLeftStartOff1 = Texture2(u = 512, v = 1408, w = 128, h = 128, atlasSize = 2048)
    @JvmField val jumpPopUpStartFrom = Texture2(u = 640, v = 1408, w = 128, h = 128, atlasSize = 2048)
    @JvmField val jumpPopDownStartFrom1 = Texture2(u = 768, v = 1408, w = 128, h = 128, atlasSize = 2048)
    @JvmField val jumpPopLeftStartFrom = Texture2(u = 896, v = 1408, w = 128, h = 128, atlasSize = 2048)
    /**
     * Row 1536 holds the four debuff StartOff cells at u 0–384. On row 1664, the init block below
     * builds the cells at u 0 and 128 before the fields at 256 and 384.
     */
    @JvmField val debuffPopUpStartOff = Texture2(u = 0, v = 1536, w = 128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopDownStartOff = Texture2(u = 128, v = 1536, w = 128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopLeftStartOff = Texture2(u = 256, v = 1536, w = 128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopRightStartOff = Texture2(u = 384, v = 1536, w = 128, h = 128, atlasSize = 2048)

    init {
        // constructed but not kept
        Texture2(u = 0, v = 1664, w = 128, h = 128, atlasSize = 2048)
        Texture2(u = 128, v = 1664, w = 128, h = 128, atlasSize = 2048)
    }

    @JvmField val debuffPopLeftStartFrom = Texture2(u = 256, v = 1664, w = 128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopRightStartFrom = Texture2(u = 384, v = 1664, w = 128, h = 128, atlasSize = 2048)
    /**
     * Row 1792 alternates positive and negative widths, and each negative-width region names the
     * box of the positive one before it. For example, 128 − 128 = 0 gives debuffPopLeftStartOff1's
     * 0–128, 256 − 128 = 128 gives debuffPopLeftStartOff2's 128–256, and 384 − 128 = 256 gives
     * debuffPopLeftStartFrom1's 256–384.
     */
    @JvmField val debuffPopLeftStartOff1 = Texture2(u = 0, v = 1792, w = 128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopDownStartOff1 = Texture2(u = 128, v = 1792, w = -128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopLeftStartOff2 = Texture2(u = 128, v = 1792, w = 128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopDownStartFrom1 = Texture2(u = 256, v = 1792, w = -128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopLeftStartFrom1 = Texture2(u = 256, v = 1792, w = 128, h = 128, atlasSize = 2048)
    @JvmField val debuffPopDownStartOff2 = Texture2(u = 384, v = 1792, w = -128, h = 128, atlasSize = 2048)

    /**
     * Builds the first two 128-pixel cells of row 1920 (u 0 and 128); Kotlin runs it after
     * debuffPopDownStartOff2 and before starrySky.
     */
    init {
        // constructed but not kept
        Texture2(u = 0, v = 1920, w = 128, h = 128, atlasSize = 2048)
        Texture2(u = 128, v = 1920, w = 128, h = 128, atlasSize = 2048)
    }

    /**
     * The sheet's right half starts at u 1024 with 146-pixel cells along v 0, at u = 1024 + 146 ×
     * k for k = 0 … 6, so the seventh cell, at 1900, ends at 2046. playerBubbleLeft and
     * playerBubbleRight pass w = -146 and so span 1024–1170 and 1170–1316, the boxes of starrySky
     * and blackBk.
     */
    @JvmField val starrySky = Texture2(u = 1024, v = 0, w = 146, h = 146, atlasSize = 2048)
    @JvmField val blackBk = Texture2(u = 1170, v = 0, w = 146, h = 146, atlasSize = 2048)
    @JvmField val playerBubbleLeft = Texture2(u = 1170, v = 0, w = -146, h = 146, atlasSize = 2048)
    @JvmField val playerBubbleRight = Texture2(u = 1316, v = 0, w = -146, h = 146, atlasSize = 2048)
    @JvmField val playerBubble = Texture2(u = 1316, v = 0, w = 146, h = 146, atlasSize = 2048)
    @JvmField val playerBubbleTop = Texture2(u = 1462, v = 0, w = 146, h = 146, atlasSize = 2048)
    @JvmField val playerBubbleBottom = Texture2(u = 1608, v = 0, w = 146, h = 146, atlasSize = 2048)
    @JvmField val playerBubbleTopFlashlight = Texture2(u = 1754, v = 0, w = 146, h = 146, atlasSize = 2048)
    @JvmField val playerBubbleDownFlashlight = Texture2(u = 1900, v = 0, w = 146, h = 146, atlasSize = 2048)
    /**
     * The second 146-pixel row (v 146–292) repeats the column origins 1024, 1170 and 1316 for the
     * three bullet heads.
     */
    @JvmField val bulletHead0 = Texture2(u = 1024, v = 146, w = 146, h = 146, atlasSize = 2048)
    @JvmField val bulletHead1 = Texture2(u = 1170, v = 146, w = 146, h = 146, atlasSize = 2048)
    @JvmField val bulletHead2 = Texture2(u = 1316, v = 146, w = 146, h = 146, atlasSize = 2048)
    /**
     * Each tail is inset one pixel on every side of its 146-pixel cell: 1462 + 1 = 1463, 146 + 1 =
     * 147, and 1463 + 144 = 1607, one short of the next cell at 1608.
     */
    @JvmField val bulletTail0 = Texture2(u = 1463, v = 147, w = 144, h = 144, atlasSize = 2048)
    @JvmField val bulletTail1 = Texture2(u = 1609, v = 147, w = 144, h = 144, atlasSize = 2048)

    /**
     * Builds a third tail in the same inset pattern (1754 + 1 = 1755); Kotlin runs it between
     * bulletTail1 and boss1Mp3.
     */
    init {
        // constructed but not kept
        Texture2(u = 1755, v = 147, w = 144, h = 144, atlasSize = 2048)
    }

    /**
     * 256-pixel cells start from u 1024. The Mp row at v 512 runs 1024, 1280, 1536, 1792 with the
     * index falling from 3 to 0, and the Hp row at v 768 names only its first two cells, 1024 and
     * 1280.
     */
    @JvmField val boss1Mp3 = Texture2(u = 1024, v = 512, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Mp2 = Texture2(u = 1280, v = 512, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Mp1 = Texture2(u = 1536, v = 512, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Mp0 = Texture2(u = 1792, v = 512, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Hp3 = Texture2(u = 1024, v = 768, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Hp2 = Texture2(u = 1280, v = 768, w = 256, h = 256, atlasSize = 2048)
    /**
     * 128-pixel cells sit at v 1024 (u 1024, 1152, 1280) and at v 1152 (u 1024 only), each pair of
     * axes ending on a multiple of 128.
     */
    @JvmField val bulletPlayer0 = Texture2(u = 1024, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val bulletPlayer1 = Texture2(u = 1152, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val bulletPlayer2 = Texture2(u = 1280, v = 1024, w = 128, h = 128, atlasSize = 2048)
    @JvmField val bulletBoss0 = Texture2(u = 1024, v = 1152, w = 128, h = 128, atlasSize = 2048)
    /**
     * Back to 256-pixel cells: Touwei sits at v 1280 (u 1024, 1280), and Daifeng sits at v 1536
     * from u 1280 to 1792, where 1792 + 256 = 2048 equals the atlasSize passed.
     */
    @JvmField val boss1Touwei0 = Texture2(u = 1024, v = 1280, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Touwei1 = Texture2(u = 1280, v = 1280, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Daifeng1 = Texture2(u = 1280, v = 1536, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Daifeng2 = Texture2(u = 1536, v = 1536, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Daifeng3 = Texture2(u = 1792, v = 1536, w = 256, h = 256, atlasSize = 2048)
    /**
     * The Gangtie regions are 256 × 128 and reuse two boxes. Regions 1 and 2 both cover u
     * 1024–1280 by v 1792–1920, with 2 passing u 1280 and w -256. Regions 3, 4, Alt1 and Alt2 all
     * cover 1024–1280 by 1920–2048, with 4 and Alt2 passing v 2048 and h -128.
     */
    @JvmField val boss1Gangtie1 = Texture2(u = 1024, v = 1792, w = 256, h = 128, atlasSize = 2048)
    @JvmField val boss1Gangtie2 = Texture2(u = 1280, v = 1792, w = -256, h = 128, atlasSize = 2048)
    @JvmField val boss1Gangtie3 = Texture2(u = 1024, v = 1920, w = 256, h = 128, atlasSize = 2048)
    @JvmField val boss1Gangtie4 = Texture2(u = 1024, v = 2048, w = 256, h = -128, atlasSize = 2048)
    @JvmField val boss1GangtieAlt1 = Texture2(u = 1280, v = 1920, w = -256, h = 128, atlasSize = 2048)
    @JvmField val boss1GangtieAlt2 = Texture2(u = 1280, v = 2048, w = -256, h = -128, atlasSize = 2048)
    /**
     * Three 256-pixel cells at v 1792 run from u 1280 to 1792, the last ending at 2048 on both
     * axes.
     */
    @JvmField val boss1Xiexiang1 = Texture2(u = 1280, v = 1792, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Xiexiang2 = Texture2(u = 1536, v = 1792, w = 256, h = 256, atlasSize = 2048)
    @JvmField val boss1Xiexiang3 = Texture2(u = 1792, v = 1792, w = 256, h = 256, atlasSize = 2048)

    /*
     * Regions the screens, dialogs and game parts draw by name: icons, button faces, the
     * slices of nine-patch frames and panels. Each takes a 64 × 64 cell of the part of the sheet
     * the regions above leave free.
     */
    @JvmField val NINE_PATCH_NORMAL_BOTTOM_CENTER = Texture2(u = 960, v = 0, w = 64, h = 64, atlasSize = 2048)
    /**
     * The 64-pixel cells fill rows left to right and move on when a row reaches taken space.
     * Column 960 holds v 0, 64 and 128, then row 192 runs from u 384 to 960 and continues at 1920
     * and 1984, because the 146-pixel bullet rows cover 1024–1899 there.
     */
    @JvmField val NINE_PATCH_NORMAL_BOTTOM_LEFT = Texture2(u = 960, v = 64, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_BOTTOM_RIGHT = Texture2(u = 960, v = 128, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_CENTER_BOTTOM = Texture2(u = 384, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_CENTER_MID = Texture2(u = 448, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_CENTER_TOP = Texture2(u = 512, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_LEFT_BOTTOM = Texture2(u = 576, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_LEFT_MID = Texture2(u = 640, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_LEFT_TOP = Texture2(u = 704, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_MID_CENTER = Texture2(u = 768, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_MID_LEFT = Texture2(u = 832, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_MID_RIGHT = Texture2(u = 896, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_RIGHT_BOTTOM = Texture2(u = 960, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_RIGHT_MID = Texture2(u = 1920, v = 192, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_RIGHT_TOP = Texture2(u = 1984, v = 192, w = 64, h = 64, atlasSize = 2048)
    /**
     * Row 256 follows the same pattern: u 384 to 960, then 1920 and 1984.
     */
    @JvmField val NINE_PATCH_NORMAL_TOP_CENTER = Texture2(u = 384, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_TOP_LEFT = Texture2(u = 448, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_NORMAL_TOP_RIGHT = Texture2(u = 512, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_BOTTOM_CENTER = Texture2(u = 576, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_BOTTOM_LEFT = Texture2(u = 640, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_BOTTOM_RIGHT = Texture2(u = 704, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_CENTER_BOTTOM = Texture2(u = 768, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_CENTER_MID = Texture2(u = 832, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_CENTER_TOP = Texture2(u = 896, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_LEFT_BOTTOM = Texture2(u = 960, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_LEFT_MID = Texture2(u = 1920, v = 256, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_LEFT_TOP = Texture2(u = 1984, v = 256, w = 64, h = 64, atlasSize = 2048)
    /**
     * Row 320 runs from u 384 without a gap to 1984, since the 146-pixel rows end at v 292 and
     * leave 1024–1920 open here.
     */
    @JvmField val NINE_PATCH_PRESSED_MID_CENTER = Texture2(u = 384, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_MID_LEFT = Texture2(u = 448, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_MID_RIGHT = Texture2(u = 512, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_RIGHT_BOTTOM = Texture2(u = 576, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_RIGHT_MID = Texture2(u = 640, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_RIGHT_TOP = Texture2(u = 704, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_TOP_CENTER = Texture2(u = 768, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_TOP_LEFT = Texture2(u = 832, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val NINE_PATCH_PRESSED_TOP_RIGHT = Texture2(u = 896, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val activeTexture = Texture2(u = 960, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val adIcon = Texture2(u = 1024, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val adsIcon = Texture2(u = 1088, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val adsOffTexture = Texture2(u = 1152, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val adsOnTexture = Texture2(u = 1216, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val backButtonTexture = Texture2(u = 1280, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val backIcon = Texture2(u = 1344, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val backIconRtl = Texture2(u = 1408, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val backIconTex = Texture2(u = 1472, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val badgeTexture = Texture2(u = 1536, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val barLeft = Texture2(u = 1600, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val barMiddle = Texture2(u = 1664, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val barRight = Texture2(u = 1728, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bgBottom = Texture2(u = 1792, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bgBottomLeft = Texture2(u = 1856, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bgBottomRight = Texture2(u = 1920, v = 320, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bgCenter = Texture2(u = 1984, v = 320, w = 64, h = 64, atlasSize = 2048)
    /**
     * From row 384 down to 640 the runs start at u 640, past the 320-pixel pop regions at 0–640 by
     * 384–704. Rows 384 and 448 reach 1984, while rows 512, 576 and 640 stop at 960 because the
     * 256-pixel cells take u 1024 onward from v 512.
     */
    @JvmField val bgLeft = Texture2(u = 640, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bgRight = Texture2(u = 704, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bgTop = Texture2(u = 768, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bgTopLeft = Texture2(u = 832, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bgTopRight = Texture2(u = 896, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurBottomCenter = Texture2(u = 960, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurBottomLeft = Texture2(u = 1024, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurBottomRight = Texture2(u = 1088, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurMidCenter = Texture2(u = 1152, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurMidLeft = Texture2(u = 1216, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurMidRight = Texture2(u = 1280, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurTopCenter = Texture2(u = 1344, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurTopLeft = Texture2(u = 1408, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val blurTopRight = Texture2(u = 1472, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val borderBottom = Texture2(u = 1536, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val borderBottomLeft = Texture2(u = 1600, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val borderBottomRight = Texture2(u = 1664, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val borderLeft = Texture2(u = 1728, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val borderRight = Texture2(u = 1792, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val borderTop = Texture2(u = 1856, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val borderTopLeft = Texture2(u = 1920, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val borderTopRight = Texture2(u = 1984, v = 384, w = 64, h = 64, atlasSize = 2048)
    @JvmField val bulletIcon = Texture2(u = 640, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonBackground = Texture2(u = 704, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonBackgroundAlt = Texture2(u = 768, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonFill = Texture2(u = 832, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonFillPressed = Texture2(u = 896, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonForeground = Texture2(u = 960, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonForegroundAlt = Texture2(u = 1024, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonFrame = Texture2(u = 1088, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOffEfxL = Texture2(u = 1152, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOffEfxM = Texture2(u = 1216, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOffEfxR = Texture2(u = 1280, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOffL = Texture2(u = 1344, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOffM = Texture2(u = 1408, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOffR = Texture2(u = 1472, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOnEfxL = Texture2(u = 1536, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOnEfxM = Texture2(u = 1600, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOnEfxR = Texture2(u = 1664, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOnL = Texture2(u = 1728, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOnM = Texture2(u = 1792, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOnR = Texture2(u = 1856, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOverlay = Texture2(u = 1920, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonOverlayPressed = Texture2(u = 1984, v = 448, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonPressed = Texture2(u = 640, v = 512, w = 64, h = 64, atlasSize = 2048)
    @JvmField val buttonTexture = Texture2(u = 704, v = 512, w = 64, h = 64, atlasSize = 2048)
    @JvmField val cellHighlight = Texture2(u = 768, v = 512, w = 64, h = 64, atlasSize = 2048)
    @JvmField val checkCircleIcon2Tex = Texture2(u = 832, v = 512, w = 64, h = 64, atlasSize = 2048)
    @JvmField val checkIcon = Texture2(u = 896, v = 512, w = 64, h = 64, atlasSize = 2048)
    @JvmField val checkIconMirrored = Texture2(u = 960, v = 512, w = 64, h = 64, atlasSize = 2048)
    @JvmField val checkboxOff = Texture2(u = 640, v = 576, w = 64, h = 64, atlasSize = 2048)
    @JvmField val checkboxOn = Texture2(u = 704, v = 576, w = 64, h = 64, atlasSize = 2048)
    @JvmField val checkedIcon = Texture2(u = 768, v = 576, w = 64, h = 64, atlasSize = 2048)
    @JvmField val circleTexture = Texture2(u = 832, v = 576, w = 64, h = 64, atlasSize = 2048)
    @JvmField val closeIcon = Texture2(u = 896, v = 576, w = 64, h = 64, atlasSize = 2048)
    @JvmField val cloudToLocalIcon = Texture2(u = 960, v = 576, w = 64, h = 64, atlasSize = 2048)
    @JvmField val colorTexture = Texture2(u = 640, v = 640, w = 64, h = 64, atlasSize = 2048)
    @JvmField val cornerIcon = Texture2(u = 704, v = 640, w = 64, h = 64, atlasSize = 2048)
    @JvmField val cornerTexture = Texture2(u = 768, v = 640, w = 64, h = 64, atlasSize = 2048)
    @JvmField val cross = Texture2(u = 832, v = 640, w = 64, h = 64, atlasSize = 2048)
    @JvmField val emptyRadio = Texture2(u = 896, v = 640, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameBottom = Texture2(u = 960, v = 640, w = 64, h = 64, atlasSize = 2048)
    /**
     * Below v 704 the pop regions end, so row 704 starts again at u 0 and runs to 960.
     */
    @JvmField val frameBottomCenter = Texture2(u = 0, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameBottomLeft = Texture2(u = 64, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameBottomRight = Texture2(u = 128, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameCenter = Texture2(u = 192, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameLeft = Texture2(u = 256, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameMidCenter = Texture2(u = 320, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameMidLeft = Texture2(u = 384, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameMidRight = Texture2(u = 448, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameRight = Texture2(u = 512, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameTop = Texture2(u = 576, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameTopCenter = Texture2(u = 640, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameTopLeft = Texture2(u = 704, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameTopRight = Texture2(u = 768, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val freeJewelsIcon = Texture2(u = 832, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val fullRecoverFrame = Texture2(u = 896, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val gdprTexture = Texture2(u = 960, v = 704, w = 64, h = 64, atlasSize = 2048)
    @JvmField val glowTexture = Texture2(u = 0, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val grayButtonTexture = Texture2(u = 64, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val handLeftAbove = Texture2(u = 128, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val handLeftBelow = Texture2(u = 192, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val handRightAbove = Texture2(u = 256, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val handRightBelow = Texture2(u = 320, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val headerIconTexture = Texture2(u = 384, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val highlightIcon = Texture2(u = 448, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val highlightLeft = Texture2(u = 512, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val highlightRight = Texture2(u = 576, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val hintArrow = Texture2(u = 640, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val hintArrowLeftAbove = Texture2(u = 704, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val hintArrowLeftBelow = Texture2(u = 768, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val hintArrowRightAbove = Texture2(u = 832, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val hintArrowRightBelow = Texture2(u = 896, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val houseAdIcon = Texture2(u = 960, v = 768, w = 64, h = 64, atlasSize = 2048)
    /**
     * Rows 768 through 960 run u 0–960 and then continue at 1536, skipping 1024–1536 where
     * boss1Hp3 and boss1Hp2 sit. For example, houseAdIcon closes the left run of row 768 at 960,
     * and icon opens its right run at 1536.
     */
    @JvmField val icon = Texture2(u = 1536, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val iconLtr = Texture2(u = 1600, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val iconMirrored = Texture2(u = 1664, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val iconRtl = Texture2(u = 1728, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val iconTexture = Texture2(u = 1792, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val inactiveIcon = Texture2(u = 1856, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jewel = Texture2(u = 1920, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jewelBody = Texture2(u = 1984, v = 768, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jewelBodyMirrored = Texture2(u = 0, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jewelShadow = Texture2(u = 64, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val jewelShadowMirrored = Texture2(u = 128, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val languageIcon = Texture2(u = 192, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val languageTexture = Texture2(u = 256, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerFourLeft = Texture2(u = 320, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerFourMiddle = Texture2(u = 384, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerFourRight = Texture2(u = 448, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerOneLeft = Texture2(u = 512, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerOneMiddle = Texture2(u = 576, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerOneRight = Texture2(u = 640, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerThreeLeft = Texture2(u = 704, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerThreeMiddle = Texture2(u = 768, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerThreeRight = Texture2(u = 832, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerTwoLeft = Texture2(u = 896, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerTwoMiddle = Texture2(u = 960, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val layerTwoRight = Texture2(u = 1536, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val leftButtonTexture = Texture2(u = 1600, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val localToCloudIcon = Texture2(u = 1664, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val loginBonusIcon = Texture2(u = 1728, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val logoIcon = Texture2(u = 1792, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val mainPanelTexture = Texture2(u = 1856, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val menuIcon = Texture2(u = 1920, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val moreGamesIcon = Texture2(u = 1984, v = 832, w = 64, h = 64, atlasSize = 2048)
    @JvmField val newGameIcon = Texture2(u = 0, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val nextIcon = Texture2(u = 64, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val noIcon = Texture2(u = 128, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val noItemTexture = Texture2(u = 192, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val normalTexture = Texture2(u = 256, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val noteIcon = Texture2(u = 320, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val noteIconMirrored = Texture2(u = 384, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val noteOnIcon = Texture2(u = 448, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val noteOnIconMirrored = Texture2(u = 512, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val numPadIcon = Texture2(u = 576, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val offTexture = Texture2(u = 640, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val onTexture = Texture2(u = 704, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val optionIcon = Texture2(u = 768, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val overlayTexture = Texture2(u = 832, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelBottom = Texture2(u = 896, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelBottomLeft = Texture2(u = 960, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelBottomRight = Texture2(u = 1536, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelCenter = Texture2(u = 1600, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelCornerIcon = Texture2(u = 1664, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelLeft = Texture2(u = 1728, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelRight = Texture2(u = 1792, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelTop = Texture2(u = 1856, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelTopLeft = Texture2(u = 1920, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val panelTopRight = Texture2(u = 1984, v = 896, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pauseRingTexture = Texture2(u = 0, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pauseTexture = Texture2(u = 64, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pointedCellFrame = Texture2(u = 128, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pointer = Texture2(u = 192, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pointerMirrored = Texture2(u = 256, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pressedHighlightLeft = Texture2(u = 320, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pressedHighlightRight = Texture2(u = 384, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val rankingsIcon = Texture2(u = 448, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val recoverOneFrame = Texture2(u = 512, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val restartTexture = Texture2(u = 576, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val retryIcon = Texture2(u = 640, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val rewardIcon = Texture2(u = 704, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val rightButtonTexture = Texture2(u = 768, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val rowTexture = Texture2(u = 832, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val selectedRadio = Texture2(u = 896, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val selectedTexture = Texture2(u = 960, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val selectionTexture = Texture2(u = 1536, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val settingIcon = Texture2(u = 1600, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val shareIcon = Texture2(u = 1664, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val signInTexture = Texture2(u = 1728, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val spinnerIcon = Texture2(u = 1792, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val squareTexture = Texture2(u = 1856, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val star = Texture2(u = 1920, v = 960, w = 64, h = 64, atlasSize = 2048)
    @JvmField val starEmpty = Texture2(u = 1984, v = 960, w = 64, h = 64, atlasSize = 2048)
    /**
     * Rows 1024 and 1088 start at u 1408, right of the 128-pixel bullet cells that end there (1280
     * + 128), and row 1152 resumes at 1152, just past bulletBoss0.
     */
    @JvmField val starFilled = Texture2(u = 1408, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val starIcon = Texture2(u = 1472, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val starTexture = Texture2(u = 1536, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val starTextureA = Texture2(u = 1600, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val starTextureB = Texture2(u = 1664, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val stopAdsIcon = Texture2(u = 1728, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val surveyIcon = Texture2(u = 1792, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val texture = Texture2(u = 1856, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val tileLeft = Texture2(u = 1920, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val tileMiddle = Texture2(u = 1984, v = 1024, w = 64, h = 64, atlasSize = 2048)
    @JvmField val tileRight = Texture2(u = 1408, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val timerIcon = Texture2(u = 1472, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val titleTexture = Texture2(u = 1536, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val uncheckedIcon = Texture2(u = 1600, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val undoIcon = Texture2(u = 1664, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val undoIconMirrored = Texture2(u = 1728, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val videoFilledIcon = Texture2(u = 1792, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val volumeHigh = Texture2(u = 1856, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val volumeLow = Texture2(u = 1920, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val volumeMid = Texture2(u = 1984, v = 1088, w = 64, h = 64, atlasSize = 2048)
    @JvmField val volumeZero = Texture2(u = 1152, v = 1152, w = 64, h = 64, atlasSize = 2048)
    @JvmField val yesIcon = Texture2(u = 1216, v = 1152, w = 64, h = 64, atlasSize = 2048)

    /** The tutorial slot's frame (nine slices, plain and compact) with its overlay, and its marks. */
    @JvmField val compactFrameTopLeft = Texture2(u = 0, v = 1984, w = 64, h = 64, atlasSize = 2048)
    /**
     * The last row, v 1984, holds 32 cells of 64 pixels, exactly 2048. In order: nine compactFrame
     * slices from u 0, nine compactOverlay slices from 576, frameMiddleLeft and frameMiddleRight
     * at 1152 and 1216, nine frameOverlay slices from 1280, and three marks from 1856. Each
     * nine-slice set runs top row, middle row, bottom row, left to right.
     */
    @JvmField val compactFrameTop = Texture2(u = 64, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactFrameTopRight = Texture2(u = 128, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactFrameMiddleLeft = Texture2(u = 192, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactFrameCenter = Texture2(u = 256, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactFrameMiddleRight = Texture2(u = 320, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactFrameBottomLeft = Texture2(u = 384, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactFrameBottom = Texture2(u = 448, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactFrameBottomRight = Texture2(u = 512, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayTopLeft = Texture2(u = 576, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayTop = Texture2(u = 640, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayTopRight = Texture2(u = 704, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayMiddleLeft = Texture2(u = 768, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayCenter = Texture2(u = 832, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayMiddleRight = Texture2(u = 896, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayBottomLeft = Texture2(u = 960, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayBottom = Texture2(u = 1024, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val compactOverlayBottomRight = Texture2(u = 1088, v = 1984, w = 64, h = 64, atlasSize = 2048)
    /**
     * Only the middle pair of the plain frame is named in this row; the other plain slices use the
     * frame names higher up, such as frameTopLeft at (704, 704).
     */
    @JvmField val frameMiddleLeft = Texture2(u = 1152, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameMiddleRight = Texture2(u = 1216, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayTopLeft = Texture2(u = 1280, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayTop = Texture2(u = 1344, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayTopRight = Texture2(u = 1408, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayMiddleLeft = Texture2(u = 1472, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayCenter = Texture2(u = 1536, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayMiddleRight = Texture2(u = 1600, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayBottomLeft = Texture2(u = 1664, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayBottom = Texture2(u = 1728, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val frameOverlayBottomRight = Texture2(u = 1792, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val markerIcon = Texture2(u = 1856, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val specialIcon = Texture2(u = 1920, v = 1984, w = 64, h = 64, atlasSize = 2048)
    @JvmField val specialIconAlternate = Texture2(u = 1984, v = 1984, w = 64, h = 64, atlasSize = 2048)

    /** The white shadow cells drawn over a dialog's frame (the frame overlay ring, no centre). */
    val shadowTopLeft: Texture2 get() = frameOverlayTopLeft
    val shadowTopCenter: Texture2 get() = frameOverlayTop
    val shadowTopRight: Texture2 get() = frameOverlayTopRight
    val shadowMidLeft: Texture2 get() = frameOverlayMiddleLeft
    val shadowMidRight: Texture2 get() = frameOverlayMiddleRight
    val shadowBottomLeft: Texture2 get() = frameOverlayBottomLeft
    val shadowBottomCenter: Texture2 get() = frameOverlayBottom
    val shadowBottomRight: Texture2 get() = frameOverlayBottomRight

    /** The game keypad's tool pictures (Atlases.main). */
    @JvmField val undo = Texture2(u = 512, v = 1856, w = 64, h = 64, atlasSize = 2048)
    /**
     * Tool pictures run along v 1856 from u 512 in 64-pixel steps: undo at 512, redo at 576, their
     * left-handed forms at 640 and 704, and so on to techniqueHint at 1408.
     */
    @JvmField val redo = Texture2(u = 576, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val undoLeftHanded = Texture2(u = 640, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val redoLeftHanded = Texture2(u = 704, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val erase = Texture2(u = 768, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pending = Texture2(u = 832, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pendingActive = Texture2(u = 896, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val numLockOff = Texture2(u = 960, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val numLockOn = Texture2(u = 1024, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val autoPencilMark = Texture2(u = 1088, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val checkMistake = Texture2(u = 1152, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val markerOff = Texture2(u = 1216, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val markerLevel1 = Texture2(u = 1280, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val markerLevel2 = Texture2(u = 1344, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val techniqueHint = Texture2(u = 1408, v = 1856, w = 64, h = 64, atlasSize = 2048)

    /** The game screen's background patterns (Patterns.all), one per colour theme. */
    @JvmField val pattern0 = Texture2(u = 1472, v = 1856, w = 64, h = 64, atlasSize = 2048)
    /**
     * The six patterns carry on that row at 1472 + 64 × n for n = 0 … 5, so pattern5 sits at 1792
     * and the row ends at 1856.
     */
    @JvmField val pattern1 = Texture2(u = 1536, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pattern2 = Texture2(u = 1600, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pattern3 = Texture2(u = 1664, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pattern4 = Texture2(u = 1728, v = 1856, w = 64, h = 64, atlasSize = 2048)
    @JvmField val pattern5 = Texture2(u = 1792, v = 1856, w = 64, h = 64, atlasSize = 2048)

    /** The sheet's texture id under the names the screens use for the colour pass. */
    val color: Int get() = textureId
    /**
     * Like color, each of these reads textureId from BitmapRes at every call instead of copying
     * it, so all four return the same value as each other and as BitmapRes at that moment.
     */
    val accentColor: Int get() = textureId
    val tintColor: Int get() = textureId
    val dim: Int get() = textureId
}
