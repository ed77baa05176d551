package texture

import kotlin.math.abs

/**
 * One region of a square texture atlas: u, v are the pixel origin, w, h the pixel size (a negative
 * size runs back from the origin, which draws the region flipped) and atlasSize the side of the
 * atlas bitmap. The region is handed to the draw calls either as a pixel crop rectangle (cropX..,
 * also named left, top, right, bottom in the order the crop calls take them: x, y, width, height)
 * or as normalised texture coordinates (u0, v0 origin and u1, v1 extent, in 0..1).
 */
class Texture2(val u: Int, val v: Int, val w: Int, val h: Int, val atlasSize: Int) {

    val cropX: Int get() = u
    val cropY: Int get() = v
    val cropWidth: Int get() = w
    val cropHeight: Int get() = h

    val x: Int get() = u
    val y: Int get() = v
    val width: Int get() = w
    val height: Int get() = h

    val left: Int get() = u
    val top: Int get() = v
    val right: Int get() = w
    val bottom: Int get() = h

    val u0: Float = u.toFloat() / atlasSize
    val v0: Float = v.toFloat() / atlasSize
    val u1: Float = w.toFloat() / atlasSize
    val v1: Float = h.toFloat() / atlasSize

    /** Width over height. */
    val aspectX: Float get() = if (h == 0) 0f else abs(w.toFloat() / h)
    /** Height over width. */
    val aspectY: Float get() = if (w == 0) 0f else abs(h.toFloat() / w)
    /** Width over height and height over width, as aspectX and aspectY. */
    val widthRatio: Float get() = aspectX
    val heightRatio: Float get() = aspectY

    /** Width over height, as aspectX. */
    val aspectRatio: Float get() = aspectX

    override fun toString(): String = "Texture2($u, $v, $w, $h / $atlasSize)"
}
