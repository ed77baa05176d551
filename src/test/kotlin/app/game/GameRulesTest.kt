/*
 * Checks two rules. For every visible level, the slot the level list would offer next is prepared
 * and started in the started app's engine. The loaded givens and answer must match the database
 * row with that puzzle number, and the row's code must fall in the level's range. The second test
 * sets PropertyData's life count and recovery time, then reads getRecoveryInfo for the refilled
 * count and the time to the next life.
 */
package app.game

import android.graphics.Typeface
import app.database.AssetSQLiteOpenHelper
import app.font.FontPreset
import app.gamelevel.GameLevelData
import app.screen.App
import app.screen.AppServices
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameKind
import game.sudoku.Tutorial
import kotlinx.coroutines.runBlocking
import level.Level2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The rules under the play: the puzzle store's choice by a level's tier (AppServices.gameRecordStore, into the started
 * app's engine) and the lives' recovery (PropertyData).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameRulesTest {
    @Test
    fun everyLevelLoadsAPuzzleOfItsTierFromTheShippedData() {
        val app = AppDriver().startToHomeMenu()
        val engine = app.render.gameScreen.controller
        val store = AppServices.get().gameRecordStore()
        val db = AssetSQLiteOpenHelper(app.main, "puzzleData.db", 1, "sqlite/puzzleData.zip").readableDatabase
        for (level in Level2.visibleLevels) {
            // the slot the level list offers next
            val slot = runBlocking { GameLevelData().setUpGameLevels(app.main, Typeface.DEFAULT, FontPreset.STANDARD, level, ArrayList(), 1080, 200f) }
            // prepare comes before startNewGame, the same order TutorialScriptsTest uses.
            store.prepare(slot)
            runBlocking { store.startNewGame(slot, engine, engine.board, 0) }
            val givens = engine.board.givenValues
            // A new game has nothing entered yet, so the user values equal the givens.
            assertArrayEquals("$level", givens, engine.board.userValues)
            val table = if (slot.kind == GameKind.TUTORIAL) "tu_table" else "pz_table"
            // A tutorial slot's code must equal its technique's code exactly. Any other level
            // accepts the range between its two style codes, sorted so that codes 2 and 1 give
            // 1..2.
            val codes = if (slot.kind == GameKind.TUTORIAL) Tutorial.findById(slot.level)!!.technique.code.let { it..it }
                else listOf(level.selectedStyle.code, level.normalStyle.code).sorted().let { it[0]..it[1] }
            // The row is looked up by PzDA with the puzzle number bound as a string; PzDD holds
            // the givens and PzDG the answer.
            db.rawQuery("SELECT PzDC, PzDD, PzDG FROM $table WHERE PzDA = ?", arrayOf(slot.puzzleNo.toString())).use {
                assertTrue("$level puzzle ${slot.puzzleNo}", it.moveToFirst())
                assertTrue("$level tier ${it.getInt(0)}", it.getInt(0) in codes)
                assertArrayEquals(it.getBlob(1), givens)
                assertArrayEquals(it.getBlob(2), engine.answer)
            }
        }
        db.close()
    }

    @Test
    fun livesComeBackOneEachHalfHourUpToFive() {
        val property = App.instance.propertyData
        // Half an hour is 1,800,000 ms.
        val halfHour = 30 * 60 * 1000L
        property.life = 4
        property.lifeRecoveredTime = System.currentTimeMillis()
        assertEquals(4, property.getRecoveryInfo().charges)
        // With the recovery time set to now, the next life is at most half an hour away. The
        // minute of slack covers the time that passes between the lines.
        assertTrue(property.getRecoveryInfo().millisToNext in (halfHour - 60_000)..halfHour)
        // Moving the stamp back half an hour brings one life back: 4 + 1 = 5.
        property.lifeRecoveredTime -= halfHour
        assertEquals(5, property.getRecoveryInfo().charges)
        property.life = 1
        // Ten half-hours from one life would give 11, but the count stops at 5.
        property.lifeRecoveredTime = System.currentTimeMillis() - 10 * halfHour
        assertEquals(5, property.getRecoveryInfo().charges)
    }
}
