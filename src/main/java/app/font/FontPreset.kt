package app.font

import app.graphics.GlTextureRenderer

/**
 * Bundles the regular, bold and small fonts that one script uses together.
 */
enum class FontPreset(
    val regular: GlTextureRenderer.NumericFont,
    val bold: GlTextureRenderer.NumericFont,
    val small: GlTextureRenderer.NumericFont
) {
    STANDARD(Fonts.sansRegular, Fonts.sansBold, Fonts.sansSmall),
    ARABIC(Fonts.arabicRegular, Fonts.arabicBold, Fonts.arabicSmall);

    /** The regular weight, the one drawn when no weight is named. */
    val font: GlTextureRenderer.NumericFont
        get() = regular

    /** The keypad's digit pictures: the style is the preset itself, its atlas the bold digit sheet. */
    val style: FontPreset
        get() = this
    val atlas: texture.TiledBitmapRes
        get() = bold.texture
}
