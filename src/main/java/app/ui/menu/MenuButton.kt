/*
 * Base for menu tiles that splits the body into an icon row and a label row and leaves the drawing
 * of both to drawContent.
 */
package app.ui.menu

import android.content.Context
import app.locale.AppLanguage
import app.render.ShadedTile
import javax.microedition.khronos.opengles.GL10

abstract class MenuButton(
    context: Context,
    lang: AppLanguage?,
    screenWidth: Int,
    screenHeight: Int,
    buttonWidth: Float,
    buttonHeight: Float,
    leftW: Float,
    leftH: Float
) : ShadedTile(context, screenWidth, screenHeight, buttonWidth, buttonHeight, leftW, leftH) {
    // Languages at these positions get no extra vertical offset for the icon
    val offsetFactor: Float = when (lang!!.ordinal) {
        1, 4, 6, 8, 14, 15 -> 0.0f
        else -> 0.05f
    }

    @Synchronized
    public override fun drawBody(
        gl: GL10,
        bodyX: Float,
        bodyY: Float,
        bodyWidth: Float,
        bodyHeight: Float,
        offset: Float,
        selected: Float
    ) {
        // Icon edge is 22 percent of the body width. With height 100 and bodyY 0, the icon sits at
        // -13 when offsetFactor is 0.05 (or -18 at 0.0), and the label at 18.
        val iconSize = bodyWidth * 0.22f
        drawContent(
            gl,
            bodyX,
            bodyY,
            bodyWidth,
            bodyHeight,
            iconSize,
            (bodyHeight * offsetFactor) + (bodyY - bodyHeight * 0.18f),
            bodyHeight * 0.18f + bodyY,
            selected
        )
    }

    /**
     * Implementations draw the icon at iconY and the label at labelY, using alpha as the tint.
     */
    public abstract fun drawContent(
        gl: GL10,
        centerX: Float,
        centerY: Float,
        width: Float,
        height: Float,
        iconSize: Float,
        iconY: Float,
        labelY: Float,
        alpha: Float
    )

}
