/*
 * Builds the six numeric fonts that FontPreset groups into regular, bold and small trios: a Noto
 * Sans set and a num_amiri set. Each font wraps a TiledBitmapRes sheet. The sheet is read from the
 * image directory through the asset opener in NORMAL texture format. Every font gets the same
 * 1.35f, 0f, null and .ttf name arguments. All six sit in the companion object, so they are
 * created together the first time any of them is read.
 */
package app.font

import app.graphics.GlTextureRenderer
import app.sprites.Assets
import texture.BitmapRes
import texture.TiledBitmapRes

class Fonts {
    companion object {
        /**
         * The regular and bold sheets pass 512 as the last TiledBitmapRes argument, and the small
         * sheets pass 256.
         */
        val sansRegular = GlTextureRenderer.NumericFont(
            TiledBitmapRes(
                BitmapRes.StreamOpener.Openers.assetOpener, BitmapRes.TextureFormat.NORMAL,
                Assets.imageDir + "noto_sans.png", 512
            ), 1.35f, 0f, null, "NotoSans-Regular.ttf"
        )
        val sansBold = GlTextureRenderer.NumericFont(
            TiledBitmapRes(
                BitmapRes.StreamOpener.Openers.assetOpener, BitmapRes.TextureFormat.NORMAL,
                Assets.imageDir + "noto_sans_bold.png", 512
            ), 1.35f, 0f, null, "NotoSans-Regular.ttf"
        )
        val sansSmall = GlTextureRenderer.NumericFont(
            TiledBitmapRes(
                BitmapRes.StreamOpener.Openers.assetOpener, BitmapRes.TextureFormat.NORMAL,
                Assets.imageDir + "noto_sans_s.png", 256
            ), 1.35f, 0f, null, "NotoSans-Regular.ttf"
        )

        val arabicRegular = GlTextureRenderer.NumericFont(
            TiledBitmapRes(
                BitmapRes.StreamOpener.Openers.assetOpener, BitmapRes.TextureFormat.NORMAL,
                Assets.imageDir + "num_amiri.png", 512
            ), 1.35f, 0f, null, "NotoSans-Regular.ttf"
        )
        val arabicBold = GlTextureRenderer.NumericFont(
            TiledBitmapRes(
                BitmapRes.StreamOpener.Openers.assetOpener, BitmapRes.TextureFormat.NORMAL,
                Assets.imageDir + "num_amiri_bold.png", 512
            ), 1.35f, 0f, null, "NotoSans-Regular.ttf"
        )
        val arabicSmall = GlTextureRenderer.NumericFont(
            TiledBitmapRes(
                BitmapRes.StreamOpener.Openers.assetOpener, BitmapRes.TextureFormat.NORMAL,
                Assets.imageDir + "num_amiri_s.png", 256
            ), 1.35f, 0f, null, "NotoSans-Regular.ttf"
        )
    }

}
