/*
 * Checks every row of pz_table in the shipped puzzle database: each solution must hold 1 to 9 once
 * in every row, column, 3×3 box and both main diagonals, every given must be 0 or equal its
 * solution digit, and each first-column code from 0 to 3 must occur in at least two rows.
 */
package app.database

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The puzzle database ships as a zipped asset and opens through AssetSQLiteOpenHelper. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShippedDataTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Cells are numbered row * 9 + column, 0 to 80; nine rows, nine columns, nine boxes and two
     * diagonals make 29 groups of nine indexes.
     */
    private fun houses(): List<List<Int>> {
        val rows = (0 until 9).map { r -> (0 until 9).map { r * 9 + it } }
        val columns = (0 until 9).map { c -> (0 until 9).map { it * 9 + c } }
        // For box 5 and its fifth cell (it = 4): ((1 * 3 + 1) * 9) + 2 * 3 + 1 = 43, which is row
        // 4, column 7.
        val boxes = (0 until 9).map { b -> (0 until 9).map { ((b / 3) * 3 + it / 3) * 9 + (b % 3) * 3 + it % 3 } }
        val diagonals = listOf((0 until 9).map { it * 10 }, (0 until 9).map { it * 8 + 8 })
        return rows + columns + boxes + diagonals
    }

    @Test
    fun everyPuzzleIsADiagonalSudokuWithItsSolution() {
        val db = AssetSQLiteOpenHelper(context, "puzzleData.db", 1, "sqlite/puzzleData.zip").readableDatabase
        val perCode = HashMap<Int, Int>()
        db.rawQuery("SELECT PzDC, PzDD, PzDG FROM pz_table", null).use { c ->
            while (c.moveToNext()) {
                val givens = c.getBlob(1)
                val solution = c.getBlob(2)
                // A house has nine cells, so equality with {1..9} means each digit appears exactly
                // once.
                for (house in houses()) assertEquals((1..9).toSet(), house.map { solution[it].toInt() }.toSet())
                for (i in 0 until 81) assertTrue(givens[i].toInt() == 0 || givens[i] == solution[i])
                perCode.merge(c.getInt(0), 1, Int::plus)
            }
        }
        // A code with no rows reads as 0 and fails.
        for (code in 0..3) assertTrue("tier $code", (perCode[code] ?: 0) >= 2)
    }
}
