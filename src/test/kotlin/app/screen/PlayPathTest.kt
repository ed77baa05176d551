package app.screen

import animation.FrameState
import app.database.AssetSQLiteOpenHelper
import app.dialog.ScrollWidget
import app.widget.SideLengthWidget
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameState
import level.Level2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A finger goes from the home menu to a puzzle and back: start, level 1 in the level list, skip its tutorial,
 * the first slot, Play, the start dialog's button; then pause and quit back to the slot list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayPathTest {
    private lateinit var app: AppDriver

    /** Draws frames until [ready] holds, then taps the widget of the dialog where the dialog draws it. */
    private fun tapWhen(ready: () -> Boolean, dialog: ScrollWidget, w: SideLengthWidget) {
        assertTrue(app.framesUntil(done = ready))
        app.tapAt(dialog.originX + w.centerX * dialog.scale, dialog.originY + w.centerY * dialog.scale)
    }

    @Test
    fun thePlayerReachesAPuzzleOfTheShippedDataAndQuitsBackToTheSlotList() {
        app = AppDriver().startToHomeMenu()
        val render = app.render
        val start = render.syncMenuScreen.startButton
        app.tapAt(start.centerX, start.centerY)
        assertTrue("the level list opens", app.framesUntil { render.levelSelectScreen.isActive() })

        val gauge = render.levelSelectScreen.levelSelectors.first { it.levelNo == Level2.L01 }
        app.tapAt(gauge.centerX, gauge.centerY)
        val skip = render.dialogScreen.tutorialSkipDialog
        // the button drawn with the "skip" label goes on to the level
        tapWhen({ skip.isShown() && !skip.isAnimating }, skip, skip.tutorialButton)
        val slots = render.gameLevelScreen
        assertTrue("the slot list opens", app.framesUntil {
            slots.isActive() && !slots.scroller.isAnimating() && !render.dialogScreen.isActive() })

        val slot = slots.levels.first()
        app.tapAt(slot.centerX, slot.centerY)
        val play = render.dialogScreen.playDialog
        tapWhen({ play.isShown() && !play.isAnimating }, play, play.playButton)
        val game = render.gameScreen
        tapWhen({ game.isActive() && game.startDialog.frameIoAnimation == FrameState.FRAME_IN && !game.startDialog.isAnimating },
            game.startDialog, game.startDialog.okButton)
        assertTrue("the game runs", app.framesUntil { game.header.gameState() == GameState.IN_PROGRESS })
        assertTrue(game.isActive() && !slots.isActive())
        val level = game.currentGameLevel()
        val db = AssetSQLiteOpenHelper(app.main, "puzzleData.db", 1, "sqlite/puzzleData.zip").readableDatabase
        db.rawQuery("SELECT PzDD FROM pz_table WHERE PzDA = ?", arrayOf(level.puzzleNo.toString())).use { c ->
            assertTrue(c.moveToFirst())
            assertArrayEquals("the board holds the puzzle's givens", c.getBlob(0), game.board.givenValues)
        }

        val pause = game.header.pauseButton
        app.tapAt(pause.centerX, pause.centerY)
        val pauseDialog = render.dialogScreen.pauseDialog
        tapWhen({ pauseDialog.isShown() && !pauseDialog.isAnimating }, pauseDialog, pauseDialog.quitButton)
        assertTrue("quit goes back to the slot list", app.framesUntil { slots.isActive() && !game.isActive() })
    }
}
