/*
 * Names a cell for display by kind of play. GAME joins the cell's grid position label with its
 * value, and TUTORIAL shows the title string of the tutorial that matches the cell's level.
 */
package game.sudoku

import android.content.Context
import app.gamelevel.BaseSudokuCell
import com.talderix.MyFatalException
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import java.util.Locale

enum class GameKind {
    GAME {
        override fun getName(context: Context, locale: Locale, cell: BaseSudokuCell): String {
            val position = cell.gridPosition.label(context)
            val value = String.format(locale, "%d", cell.value)
            // A cell with value 7 gives its position label followed by " - 7", with both parts
            // formatted in the given locale.
            return String.format(locale, "%s - %s", position, value)
        }
    },
    TUTORIAL {
        override fun getName(context: Context, locale: Locale, cell: BaseSudokuCell): String {
            val tutorial = Tutorial.findById(cell.level)
            // An unknown level is recorded as an exception but still returns the generic tutorial
            // title.
            if (tutorial == null) {
                val msg = "GameKind TUTORIAL#getName tutorial is null."
                Logging.recordException(MyFatalException(msg))
                return context.getString(R.string.app_tutorial)
            } else
                return context.getString(tutorial.stringResId)
        }
    };

    abstract fun getName(context: Context, locale: Locale, cell: BaseSudokuCell): String

    /** The name as the game screen's header title. */
    fun title(context: Context, locale: Locale, cell: BaseSudokuCell): String = getName(context, locale, cell)
}
