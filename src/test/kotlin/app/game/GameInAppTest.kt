/*
 * Drives the started app through AppDriver with taps on screen objects and dialog buttons, then
 * reads the game, board and dialog state. The getters fetch the render's game and dialog screens
 * on every access, so they follow whatever the driver currently shows. The first test starts with
 * no lives and checks the lives dialog, the life cost, pausing, restarting and clearing. The other
 * two tests call play(), which refills lives before opening a slot, so they avoid that dialog.
 */
package app.game

import android.app.Instrumentation
import app.screen.App
import app.screen.FontSettings
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameState
import gl.StubGl10
import game.sudoku.ToggleState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Play jobs in the started app (AppDriver), by fingers at their screen places and the dialogs' own buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app outlives a test: the no-life test plays level 1's first slot before the others
class GameInAppTest {
    private val app = AppDriver()
    private val game get() = app.render.gameScreen
    private val board get() = game.board
    private val dialogs get() = app.render.dialogScreen
    /**
     * A cell counts as empty when its user value is 0, so a cell leaves this list once the test
     * fills it.
     */
    private fun empties() = (0 until 81).filter { board.userValues[it].toInt() == 0 }
    private fun answer(cell: Int) = game.controller.answer[cell].toInt()
    /**
     * Waits for frames until the header reports IN_PROGRESS, which is how each dialog close is
     * awaited.
     */
    private fun runs() = app.playUntil { game.header.gameState() == GameState.IN_PROGRESS }
    private fun play() {
        app.startToHomeMenu()
        // Five lives let the slot open straight into the game rather than into the lives dialog.
        App.instance.propertyData.life = 5
        app.toSlotList().playSlot()
    }

    @Test
    fun aLockedSlotTakesNoTapWithNoLifeTheSlotOpensTheLivesDialogAGameSpendsALifeLeavingPausesItRestartEmptiesItAndAClearEndsIt() {
        app.startToHomeMenu()
        val property = App.instance.propertyData
        property.life = 0
        // A recovery time of now means no life has come back yet when the slot is tapped.
        property.lifeRecoveredTime = System.currentTimeMillis()
        // a locked slot takes no tap
        val locked = app.toSlotList().render.gameLevelScreen.levels.first { !it.isPlayable() }
        app.tapAt(locked.centerX, locked.centerY)
        // No dialog may become active within the 1_000 limit, since a locked slot ignores the tap.
        assertFalse(app.framesUntil(1_000) { dialogs.isActive() })
        // The lambda answers the lives dialog that appears in place of the play dialog, before the
        // game goes on.
        app.playSlot({
            assertTrue(app.framesUntil { dialogs.lifeDialog.isShown() && !dialogs.playDialog.isShown() })
            property.life = 5 // as its buy button does
            app.tapOn(dialogs.lifeDialog, dialogs.lifeDialog.continueButton)
        })
        // The five lives set in the dialog, minus the one the game spends.
        assertEquals(4, property.life)
        // leaving the app pauses the game; back, the pause dialog's play on goes on
        Instrumentation().callActivityOnPause(app.main)
        assertEquals(GameState.PAUSE, game.header.gameState())
        Instrumentation().callActivityOnResume(app.main)
        app.tapOn(dialogs.pauseDialog, dialogs.pauseDialog.playOnButton)
        runs()
        // A correct digit goes into the first empty cell, so the restart has something to empty.
        val cell = empties().first()
        app.tapCell(cell)
        app.tap(app.digit(answer(cell)))
        app.tapAt(game.header.pauseButton.centerX, game.header.pauseButton.centerY)
        app.tapOn(dialogs.pauseDialog, dialogs.pauseDialog.restartButton)
        // After a restart the start dialog's OK must be tapped before play resumes.
        app.tapOn(dialogs.gameStartDialog, dialogs.gameStartDialog.okButton)
        runs()
        assertEquals("restart empties the board", 0, board.userValues[cell].toInt())
        app.solveByTouches()
        assertEquals(GameState.END, game.header.gameState())
        app.playUntil { dialogs.clearedDialog.isShown() && !game.effectParts.isShown } // the result follows the clear effect
    }

    @Test
    fun numberLockPutsTheChosenDigitIntoEachTappedCellAndIsKept() {
        play()
        app.tap(game.numLockButton)
        assertEquals(ToggleState.ON, game.controller.numLock)
        val (a, b) = empties()
        // With the lock on, the digit is chosen first and every cell tapped afterwards receives
        // it: both a and b end up holding 4.
        app.tap(app.digit(4))
        app.tapCell(a)
        app.tapCell(b)
        assertEquals(listOf(4, 4), listOf(a, b).map { board.userValues[it].toInt() })
        assertTrue("kept (written on a worker)", app.framesUntil { FontSettings.getInstance(app.main).getInt("PrKA", 0) == 1 })
        app.tap(game.numLockButton)
    }

    @Test
    fun theTechniqueHintShowsItsPanelOverTheBoard() {
        play()
        app.tap(game.techniqueHintButton)
        val hint = game.hintParts
        assertTrue(app.framesUntil { hint.isShown() && hint.isShowingHint && !hint.hintAnimating })
        // The panel must name a technique and point at one or more cells.
        assertTrue(hint.technique != null && hint.hintTargetCells.isNotEmpty())
        // Its text stands in the panel: a frame draws a quad of the text's texture.
        app.frame()
        val drawn = mutableListOf<Int>()
        // Records textures: glBindTexture keeps the last bound id, and each glDrawTexfOES appends
        // that id, so drawn lists the texture of every quad drawn.
        val recording = object : StubGl10() {
            var bound = 0
            override fun glBindTexture(target: Int, texture: Int) { bound = texture }
            override fun glDrawTexfOES(x: Float, y: Float, z: Float, width: Float, height: Float) { drawn.add(bound) }
        }
        // The recorded frame is drawn on the GL thread through onGlThread.
        app.onGlThread { app.render.onDrawFrame(recording) }
        // Texture name 0 is GL's "no texture", so a nonzero id that appears in drawn means the
        // hint text was drawn as a quad.
        assertTrue(hint.textContent.textureId != 0 && hint.textContent.textureId in drawn)
    }
}
