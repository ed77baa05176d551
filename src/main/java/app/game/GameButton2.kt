/*
 * Draws a game button's picture and, when isBadgeVisible() allows, a corner badge showing how many
 * of the matching item remain, an out-of-items icon, or an active icon. drawOverlay recounts from
 * ItemType and the game status on every call, so the badge follows inventory changes without any
 * notification. markerState is shared between setMarkerActive and drawOverlay: state 3, set by
 * setMarkerActive(true), survives draws, while states 1 and 2 are worked out again on each draw.
 * Subclasses add layers through drawBackdrop, called after the badge base, and drawForeground,
 * called last.
 */
package app.game

import android.content.Context
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.property.ItemType
import app.screen.App
import app.sprites.Assets
import javax.microedition.khronos.opengles.GL10
import kotlin.math.min

/**
 * 絵の脇にアイテム残数などのバッジを描くボタン。
 */
open class GameButton2 (context:Context, column:Int, row:Int, x:Float, y:Float,
                   width:Float, height:Float,
                   picture:GameButtonPict, val atlas:FontPreset)
    : GameButton(context, column, row, x, y, width, height, picture)
{
    /**
     * バッジの表示状態。
     *   1 = 残数を数字で表示
     *   2 = 残数0（アイテム不足）のアイコンを表示
     *   3 = 残数を数えず、setMarkerActive(true) 用のアイコンを表示
     */
    private var markerState : Int = 1

    /**
     * Only true pins state 3. False returns to state 1, and the next drawOverlay turns it into 2
     * if the item count is zero or less.
     */
    fun setMarkerActive(isActive:Boolean){
        markerState = when(isActive){
            true -> 3   // 残数を数えない
            false -> 1  // 残数を表示
        }
    }

    /** バッジの背景に重ねる描画フック。デフォルトでは何もしない。 */
    open fun drawBackdrop(
        gl : GL10, x : Float, y : Float, size : Float,
        fade : Float
    ){
    }

    /** ボタン全体の上に重ねる描画フック。デフォルトでは何もしない。 */
    open fun drawForeground(
        gl : GL10, x : Float, y : Float, size : Float,
        fade : Float
    ){
    }

    /** 中央の絵と、残数バッジを描く。 */
    override fun drawOverlay(gl : GL10, x : Float, y : Float, width : Float, height : Float, alpha : Float) {
        // ボタン中央位置
        val buttonX : Float = x
        val buttonY : Float = y
        // 操作中は点灯、そうでなければ通常α
        val a = when (selected){
            // While selected, the picture and badge are drawn at full brightness whatever alpha is
            // passed in; a is used as the RGB tint, while config.alpha stays the opacity.
            true -> 1.0f // 操作中点灯
            false -> alpha
        }
        // 大きさ
        val size = min(width, height)
        // チェックミスの絵は少し下げて描く
        val pictY = if (picture.type == GameButtonPict.ButtonType.CHECK_MISTAKE) buttonY - 0.05f * size else buttonY
        // Example: width 120 and height 100 give size 100, a 75-unit picture, a 50-unit badge
        // centred at (x-30, y+30) and 30-unit badge content.
        val pictSize = size * 0.75f
        GlTextureRenderer.drawTextureCentered(gl, buttonX, pictY, pictSize, pictSize,
            picture.bitmap.textureId, picture.texture, a, a, a, config.alpha)

        // Types outside the listed cases, such as NOT_ITEM, keep count 0 and state 1, so their
        // badge shows the number 0.
        if (isBadgeVisible()) {
            // アイテム個数
            var count = 0

            // State 3 skips counting entirely, so the badge shows the active icon even when no
            // items remain.
            if(markerState != 3) {
                // The reset clears a state 2 left by an earlier draw once items are available
                // again.
                markerState = 1

                // ボタンの種類ごとに残数を数える。残0以下なら状態2にする
                when(picture.type){
                    GameButtonPict.ButtonType.MARKER_OFF,
                    GameButtonPict.ButtonType.MARKER_LEVEL1,
                    GameButtonPict.ButtonType.MARKER_LEVEL2,
                    GameButtonPict.ButtonType.MARKER_PAUSE,
                    -> {
                        count = ItemType.MARKER.count()
                        if (count <= 0) {
                            markerState = 2
                            count = 0
                        }
                    }
                    GameButtonPict.ButtonType.TECHNIQUE_HINT, // ヒントボタン
                    -> {
                        count = ItemType.TECHNIQUE_HINT.count()
                        if (count <= 0) {
                            markerState = 2
                            count = 0
                        }
                    }
                    // Example: an unused auto-fill with 2 items gives 1 + 2 = 3; a used one with 0
                    // items gives 0 and state 2.
                    GameButtonPict.ButtonType.AUTO_PENCILMARK, // 自動記入ボタン
                    -> {
                        // 未使用なら1回分を足す
                        count = (when(App.getInstance().getGameStatus().isAutoPencilmarkUsed()){
                                    false -> 1 // 未使用
                                    true -> 0 // 使用済み
                                }) + ItemType.AUTO_PENCILMARK.count()
                        if (count <= 0) {
                            markerState = 2
                            count = 0
                        }
                    }
                    GameButtonPict.ButtonType.CHECK_MISTAKE, // チェックミスボタン
                    -> {
                        count = ItemType.CHECK_MISTAKE.count()
                        if (count <= 0) {
                            markerState = 2
                            count = 0
                        }
                    }
                    else -> {
                    }
                } // when(picture.type)
            }
            // バッジの大きさ
            val buttonSize = size * 0.5f
            // バッジ内のアイコン・数字の大きさ
            val iconSize = buttonSize * 0.6f
            // バッジ位置
            val buttonLabelX = buttonX - size * 0.3f
            val buttonLabelY = buttonY + size * 0.3f
            val common = Assets.common
            // バッジの土台
            GlTextureRenderer.drawTextureCentered(gl, buttonLabelX, buttonLabelY, buttonSize, buttonSize,
                common.textureId, common.badgeTexture, a, a, a, config.alpha)
            // drawBackdrop receives the badge centre, the badge size and the selection-adjusted a,
            // so subclass layers sit between the badge base and its number or icon.
            drawBackdrop(gl, buttonLabelX, buttonLabelY, buttonSize, a)
            when (markerState) {
                1 -> {
                    // 残数
                    val color = a * 0.1f
                    // The count is drawn centred, in a dark grey at 10% of a.
                    GlTextureRenderer.drawNumber(gl, buttonLabelX, buttonLabelY, iconSize, iconSize,
                        atlas.font, count, -0.45f, true, GlTextureRenderer.NumericAlign.CENTER, false,
                        color, color, color, config.alpha)
                }
                2 -> {
                    // アイテム不足
                    GlTextureRenderer.drawTextureCentered(gl, buttonLabelX, buttonLabelY, iconSize, iconSize,
                        common.textureId, common.noItemTexture, a * 0.0f, a * 0.5f, a * 0.2f, config.alpha)
                }
                3 -> {
                    val color = a * 0.9f
                    GlTextureRenderer.drawTextureCentered(gl, buttonLabelX, buttonLabelY, iconSize, iconSize,
                        common.textureId, common.activeTexture, color, a * 0.2f, color, config.alpha)
                }
            }
            // Unlike drawBackdrop, this gets the whole button's centre and size and the raw alpha
            // rather than a, and it is reached only when the badge is visible.
            drawForeground(gl, buttonX, buttonY, size, alpha)
        }
    }
}
