package app.game

import android.content.Context
import android.graphics.Typeface
import app.locale.AppLanguage
import com.talderix.easysudokudiagonal.R

/**
 * The game screen's own pause notice: the pause message and a play-on button, shown and closed
 * like the start dialog (play on slides it out, the close icon and Back close it at once).
 */
class PauseDialog(
    context: Context,
    typeface: Typeface,
    lang: AppLanguage,
    width: Int,
    height: Int,
) : StartDialog(context, typeface, lang, width, height, R.string.app_play_on) {
    init {
        setMessage(getStringRes(R.string.app_pause_message))
    }
}
