/*
 * Marker button that paints a shrinking coloured sector and a ring behind its item badge and, for
 * the pause marker, a tinted pause icon over the button. Reassigning picture picks the marker
 * colour from MarkerType according to the button type. onProgress, called through
 * SudokuBoard.OnMarkerUpdateListener, turns progress into the sector's angle. drawBackdrop and
 * drawForeground read these values while GameButton2.drawOverlay draws the badge, so a progress
 * update shows on the next frame.
 */
package app.game

import android.content.Context
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.sprites.Assets
import com.talderix.MyFatalException
import com.talderix.firebase.Logging
import game.sudoku.MarkerType
import javax.microedition.khronos.opengles.GL10

/**
 * マーカーボタン
 */
class GameMarkerButton (context: Context, column:Int, row:Int, x : Float, y : Float,
                        width : Float, height : Float,
                        gameButtonPict: GameButtonPict, atlas: FontPreset)
    : GameButton2(context, column, row, x, y, width, height, gameButtonPict, atlas),
    SudokuBoard.OnMarkerUpdateListener{

    /**
     * 設定時にボタンの種類に応じてマーカー色を決める
     */
    override var picture: GameButtonPict = pict
        set(value) {
            // The property initializer stores pict without running this setter, and the colour
            // fields below are initialized after it, so marker colours are set only by assigning
            // picture after construction; MARKER_OFF makes them fully transparent black.
            field = value
            // ボタンによって、マーカー色配色
            when(picture.type){
                GameButtonPict.ButtonType.MARKER_OFF ->{
                    red = 0f
                    green = 0f
                    blue = 0f
                    alpha = 0f
                }
                GameButtonPict.ButtonType.MARKER_LEVEL1 ->{
                    red = MarkerType.MARKER_LEVEL1.red
                    green = MarkerType.MARKER_LEVEL1.green
                    blue = MarkerType.MARKER_LEVEL1.blue
                    alpha = MarkerType.MARKER_LEVEL1.alpha
                }
                GameButtonPict.ButtonType.MARKER_LEVEL2 ->{
                    red = MarkerType.MARKER_LEVEL2.red
                    green = MarkerType.MARKER_LEVEL2.green
                    blue = MarkerType.MARKER_LEVEL2.blue
                    alpha = MarkerType.MARKER_LEVEL2.alpha
                }
                GameButtonPict.ButtonType.MARKER_PAUSE ->{
                    red = MarkerType.MARKER_PAUSE.red
                    green = MarkerType.MARKER_PAUSE.green
                    blue = MarkerType.MARKER_PAUSE.blue
                    alpha = MarkerType.MARKER_PAUSE.alpha
                }
                else -> {
                    // Any non-marker type is reported, but the previous colours stay in place.
                    Logging.reportSolo(MyFatalException("GameButtonMarker set GameButtonPict Unexpected. $picture"))
                }
            }
        }

    // マーカー色
    private var red : Float = 0f
    private var green : Float = 0f
    private var blue : Float = 0f
    private var alpha : Float = 0f
    // 扇形の角度（ラジアン）
    private var angle : Float = 0f


    override fun drawBackdrop(
        gl: GL10, x: Float, y: Float, size: Float,
        fade: Float
    ) {
        // The white sector is drawn first and the marker-coloured one over it with the same span,
        // so a translucent marker colour is seen against white rather than the badge. Both span 0
        // to 2π minus angle, at a radius of 0.4 of the badge size.
        val buttonX : Float = x
        val buttonY : Float = y
        // 大きさ
        val buttonSize = size
        // マーカーの時だけ扇形とリングを描く
        if (picture.type == GameButtonPict.ButtonType.MARKER_LEVEL1
            || picture.type == GameButtonPict.ButtonType.MARKER_LEVEL2
            || picture.type == GameButtonPict.ButtonType.MARKER_PAUSE
        ){
            // 白の扇形
            GlTextureRenderer.drawSector(
                gl, buttonX, buttonY, 90, buttonSize * 0.4f,
                0f ,2 * Math.PI.toFloat() - angle, 90f,
                1f, 1f, 1f, config.alpha)
            // マーカー色の扇形
            GlTextureRenderer.drawSector(
                gl, buttonX, buttonY, 90, buttonSize * 0.4f,
                0f , 2 * Math.PI.toFloat() - angle, 90f,
                red* fade,green* fade,blue* fade,alpha* config.alpha
            )
            // リング
            val a = Assets.common
            // The ring covers the full badge size on top of both sectors and is tinted only by
            // fade.
            GlTextureRenderer.drawTextureCentered(gl, buttonX, buttonY, buttonSize, buttonSize,
                a.textureId, a.pauseRingTexture, fade,fade,fade, config.alpha)
        }
    } // drawBackdrop

    override fun drawForeground(
        gl: GL10, x: Float, y: Float, size: Float,
        fade: Float
    ) {
        val buttonX : Float = x
        val buttonY : Float = y
        // 大きさ
        val buttonSize = size
        // 一時停止マーカーの時だけ、マーカー色のアイコンを重ねて描く
        if (picture.type == GameButtonPict.ButtonType.MARKER_PAUSE){
            val a = Assets.common
            // Example: button size 100 puts a 50-unit icon centred at (x+20, y-20); it is tinted
            // with the marker colour alone, without fade.
            GlTextureRenderer.drawTextureCentered(gl, buttonX + buttonSize / 5f, buttonY - buttonSize / 5f,
                buttonSize / 2f, buttonSize / 2f,
                a.textureId, a.pauseTexture, red, green, blue, alpha * config.alpha)
        }

    } // drawForeground

    // 進捗（0〜1）を扇形の角度にする
    override fun onProgress(progress: Float) {
        // Example: progress 0.25 gives angle π/2, so the sector spans 3π/2, and progress 1 leaves
        // an empty sector. Values outside 0 to 1 are not clamped.
        angle = progress * 2 * Math.PI.toFloat()
    }

}
