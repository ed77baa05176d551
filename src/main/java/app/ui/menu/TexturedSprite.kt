/*
 * A button sprite whose bounds come from the first texture's aspect and a size mode, and which
 * draws its textures from one bitmap set tinted by the display scale. The constructor centres the
 * rectangle on the given point and init copies the textures into a holder. loadTextures and
 * deleteTextures pass the GL texture lifecycle through to the bitmap set.
 */
package app.ui.menu

import android.content.Context
import app.dialog.ButtonSprite
import app.widget.SizeMode
import util.holder.ArrayHolder
import com.talderix.easysudoku.core.Game
import javax.microedition.khronos.opengles.GL10
import kotlin.NoWhenBranchMatchedException
import texture.BitmapRes
import texture.GlTextureSet
import texture.Texture2
import texture.TextureSet
import app.graphics.GlTextureRenderer

/**
 * At least one texture is required and the first must be non-null. The base receives centerX minus
 * half the width and centerY plus half the height, then the opposite corner.
 */
class TexturedSprite(
    context: Context,
    screenWidth: Int,
    screenHeight: Int,
    centerX: Float,
    centerY: Float,
    sizeMode: SizeMode?,
    size: Float,
    spriteSetRes: BitmapRes,
    vararg textures: Texture2?
) : ButtonSprite(
    context,
    screenWidth,
    screenHeight,
    centerX - widthOf(textures[0]!!, sizeMode, size) / 2f,
    centerY + heightOf(textures[0]!!, sizeMode, size) / 2f,
    centerX + widthOf(textures[0]!!, sizeMode, size) / 2f,
    centerY - heightOf(textures[0]!!, sizeMode, size) / 2f
), GlTextureSet {
    val spriteSet: TextureSet

    /**
     * Holds a copy of the vararg array, so later writes to the caller's array don't reach it.
     */
    val textures: ArrayHolder<Texture2?>

    init {
        this.spriteSet = TextureSet(spriteSetRes)
        this.textures = ArrayHolder(*textures.copyOf())
    }

    public override fun drawFrame(gl: GL10) {
        // Red, green and blue tint all follow the display scale; alpha is multiplied by the state
        // machine's alpha.
        val s = Game.display.scale
        padding.blue = s
        padding.green = s
        padding.red = s
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        // An empty holder draws every texture, otherwise only the last one
        if (textures.size == 0) {
            // Null entries are skipped here, while the else branch requires the last entry to be
            // non-null.
            for (texture in textures.items) GlTextureRenderer.drawTextureCentered(
                gl, button.getCenterX(), button.getCenterY(), button.getDeltaX(), button.getDeltaY(),
                spriteSet.bitmapRes[0].textureId,
                texture ?: continue,
                padding.red, padding.green, padding.blue, padding.alpha * stateMachine.alpha
            )
        } else GlTextureRenderer.drawTextureCentered(
            gl, button.getCenterX(), button.getCenterY(), button.getDeltaX(), button.getDeltaY(),
            spriteSet.bitmapRes[0].textureId,
            textures.items[textures.size - 1]!!,
            padding.red, padding.green, padding.blue, padding.alpha * stateMachine.alpha
        )
        gl.glDisable(GL10.GL_BLEND)
    }

    public override fun loadTextures(context: Context, gl: GL10) {
        spriteSet.loadTextures(context, gl)
    }

    public override fun deleteTextures(gl: GL10) {
        spriteSet.deleteTextures(gl)
    }

    override fun release() {
    }

    companion object {
        // Ordinal 0: size is the width; ordinal 1: size is the height
        private fun widthOf(
            texture: Texture2,
            sizeMode: SizeMode?,
            size: Float
        ): Float {
            val width: Float
            // Example: ordinal 1 with aspectX 1.5 and size 40 gives width 60 and height 40. abs
            // keeps both positive for a negative aspect, and a null mode throws.
            when (sizeMode!!.ordinal) {
                0 -> {
                    width = size
                }

                1 -> {
                    width = Math.abs(texture.aspectX * size)
                }

                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }

            return width
        }

        private fun heightOf(
            texture: Texture2,
            sizeMode: SizeMode?,
            size: Float
        ): Float {
            val height: Float
            when (sizeMode!!.ordinal) {
                0 -> {
                    height = Math.abs(texture.aspectY * size)
                }

                1 -> {
                    height = size
                }

                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }

            return height
        }
    }
}
