/*
 * Names one 960-pixel region, gridMp, at the origin, passing atlasSize 1024; the constructor
 * arguments go to BitmapRes.
 */
package app.sprites

import texture.BitmapRes
import texture.Texture2

class SquareAtlas(
    opener: BitmapRes.StreamOpener,
    format: BitmapRes.TextureFormat,
    fileName: String
) : BitmapRes(
    opener = opener,
    format = format,
    fileName = fileName
) {
    @JvmField val gridMp = Texture2(u = 0, v = 0, w = 960, h = 960, atlasSize = 1024)
}
