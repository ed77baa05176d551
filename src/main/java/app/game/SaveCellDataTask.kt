/*
 * Holds column values and an ordinal and, on run, passes them to PlayData.updateByOrdinal.
 */
package app.game

import android.content.ContentValues

class SaveCellDataTask(
    private val playData:PlayData,
    private val values:ContentValues, private val ordinal:Int
) {
    fun run(){
        playData.updateByOrdinal(values, ordinal)
    }
}
