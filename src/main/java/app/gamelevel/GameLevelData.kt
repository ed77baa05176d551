/*
 * Builds the ordered list of board cells for one level from a level database packed in the app's
 * assets, then hands that list to the play data. setUpGameLevels opens the database through
 * AssetSQLiteOpenHelper and reads one row per cell in ascending GlDA order. It makes a
 * TutorialBoard or a NumericCell from each row, and fills any shortfall with NumericCells that
 * continue from the last row. The cells are chained through linkedCell and passed to
 * attachPlayData, whose return value becomes the result.
 */
package app.gamelevel

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Typeface
import app.database.AssetSQLiteOpenHelper
import app.font.FontPreset
import app.screen.App
import app.screen.Palette
import com.talderix.MyFatalException
import com.talderix.firebase.Logging
import java.io.File
import java.util.Locale
import level.Level2
import logging.LogLevel

class GameLevelData {

    /**
     * Appends to gameLevels without clearing it, so the caller should pass an empty list; the gap
     * fill and the linking use list indices that assume the list holds only this level's cells.
     */
    suspend fun setUpGameLevels(context:Context, fontTypeFace:Typeface,
                                numericType: FontPreset,
                                level2: Level2, gameLevels:MutableList<BaseSudokuCell>,
                                width:Int, boxHeight:Float):BaseSudokuCell {

        val isTutorial = (level2 == Level2.TUTORIAL)
        // The level number is zero-padded to three digits, so levelNo 7 gives level007.db inside
        // sqlite/level007.zip.
        val levelNumber = String.format(Locale.US,"%03d",level2.levelNo)
        val levelDb = "level$levelNumber"
        val dbZipPath = dbDirPrefix+levelDb+".zip"

        val myDbHelper: SQLiteOpenHelper = AssetSQLiteOpenHelper(context, levelDb+".db", 1118, dbZipPath)
        var cursor: Cursor? = null
        // The database is opened before the try, so the finally block that closes it runs only
        // once the open has succeeded.
        val db = myDbHelper.readableDatabase
        try{
            Logging.log(LogLevel.INFO, "GameLevelData", "DB path:${db.path} version:${db.version}")

            val columnsString = "GlDA , GlDB , GlDC"
            val sql = String.format("SELECT %s FROM %s ORDER BY %s ASC",
                columnsString, "game_level_data_table", "GlDA")
            cursor = db.rawQuery(sql, null)

            var c = 0
            var prevCell:BaseSudokuCell? = null
            while (cursor.moveToNext() ) {
                val level = cursor.getInt(0)
                val answer = cursor.getInt(1)
                val colorIndex = cursor.getInt(2)
                // Tutorial levels build a TutorialBoard for every row, and all other levels build
                // NumericCells, which also receive the running row index c.
                val cell:BaseSudokuCell = if(isTutorial) {
                                                 TutorialBoard(
                                                     context, fontTypeFace, level2,
                                                     level, answer, level,
                                                     width.toFloat(), boxHeight,
                                                     colorIndex.toLong(), Palette.theme
                                                 )
                                             } else {
                                                    NumericCell(context, numericType,
                                                         level2, level, answer, width.toFloat(), boxHeight, c, colorIndex.toLong(), Palette.theme
                                                ) }
                gameLevels.add(cell)
                c++

                if (level2.rows < c) {
                    val msg = "GameLevelDB has more then the number of questions the level was expected. :$levelNumber"
                    Logging.recordException(MyFatalException(msg))
                    break
                }
            }
            if (level2.rows != c) {
                val msg = "GameLevelDB has less then the number of questions the level was expected. :$levelNumber"
                Logging.recordException(MyFatalException(msg))

                // Fill the missing levels by continuing from the previous one
                for (i in c ..< level2.rows) {
                    // Each filled cell continues from the one before it: if the last cell had
                    // level 40 and value 12, the next gets level 41 and answer 13, a fixed color
                    // value and its list index.
                    prevCell = gameLevels[i-1]
                    val level = prevCell.level + 1
                    val answer = prevCell.value + 1
                    val cell = NumericCell(context, numericType,
                        level2, level, answer, width.toFloat(), boxHeight, i, 480_000L, Palette.theme
                    )
                    gameLevels.add(cell)
                }
            }

            // Links every cell to the next one in list order, and the last cell ends the chain
            // with null.
            for (i in 0 ..< gameLevels.size - 1) { gameLevels[i].linkedCell  = gameLevels[i+1] }
            gameLevels[gameLevels.size-1].linkedCell  = null
            val p = App.getInstance().getPlayData()
            return p.attachPlayData(context, gameLevels)

        } finally {
            // The cursor and database are closed both on return and when an exception is thrown.
            cursor?.close()
            db.close()
        }
    }

    companion object {
        val dbDirPrefix = "sqlite"+ File.separator
    }
}
