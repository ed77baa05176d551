/*
 * Pairs a button type with its checkable flag, bitmap resource and texture; GameButton2 and
 * GameMarkerButton branch on type to choose badge counts, colours and extra layers.
 */
package app.game

import texture.BitmapRes
import texture.Texture2

/**
 * ゲームボタンの種類と、その絵
 */
class GameButtonPict(
    val type : ButtonType,
    val checkable : Boolean,
    val bitmap: BitmapRes,
    val texture : Texture2)
{
    enum class ButtonType{
        NOT_ITEM, // アイテムなし
        AUTO_PENCILMARK, // 自動記入
        CHECK_MISTAKE, // チェックミス
        MARKER_OFF, // マーカーoff
        MARKER_LEVEL1,
        MARKER_LEVEL2,
        MARKER_PAUSE,
        TECHNIQUE_HINT, // ヒント
    }
}
