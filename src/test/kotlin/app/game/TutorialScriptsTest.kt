package app.game

import android.graphics.Typeface
import android.os.Looper
import app.font.FontPreset
import app.gamelevel.BaseSudokuCell
import app.locale.AppLanguage
import app.property.ItemType
import app.screen.App
import app.screen.AppServices
import app.screen2.GameDialogListener
import app.touch.EventDispatcher
import app.touch.TouchListener
import game.sudoku.PendingState
import game.sudoku.Tutorial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sudoku.solver.HintFinder
import java.lang.reflect.Proxy

/**
 * The tutorials as the game screen runs them: each tutorial slot (GameScreen2.tutorialLevels) loads its puzzle
 * from tu_table and its pages from tutorialData (TutorialData) with their strings; a technique hint offers the
 * tutorial of the technique it found, and that tutorial's guide (TutorialView) runs to its last page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScaledTextShadow::class])
class TutorialScriptsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun screen() = GameScreen2(context, Typeface.DEFAULT, FontPreset.STANDARD, AppLanguage.values()[0], 1080, 1920, 216).also {
        it.invokeDialogListener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GameDialogListener::class.java)) { _, method, _ ->
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as GameDialogListener
    }

    /** A new game of the slot, as GameScreen2.onSetGameMain starts it. */
    private fun startNewGame(screen: GameScreen2, slot: BaseSudokuCell) {
        val engine = screen.controller
        screen.header.level = slot
        engine.prepareBoard(slot)
        slot.puzzleNo = 0
        val store = AppServices.get().gameRecordStore()
        store.prepare(slot)
        runBlocking { store.startNewGame(slot, engine, engine.board, 0) }
        runBlocking { withContext(App.instance.playData.ioContext) {} }
    }

    private fun idleMain() = repeat(200) { shadowOf(Looper.getMainLooper()).runToEndOfTasks() }

    private fun marks(board: SudokuBoard, cell: Int) = (1..9).filter { board.getCellState(cell, it) != PendingState.NONE }.toSet()

    @Test
    fun everyTutorialSlotLoadsItsPuzzleAndItsPagesWithTheirStrings() {
        val screen = screen()
        val data = TutorialData(context)
        for (tutorial in Tutorial.all) {
            val slot = screen.tutorialLevels[tutorial.index]
            assertEquals(tutorial, Tutorial.findById(slot.level))
            startNewGame(screen, slot)
            val givens = screen.controller.board.givenValues
            assertTrue("$tutorial puzzle", slot.puzzleNo != 0 && givens.any { it.toInt() == 0 })
            runBlocking { data.load(CoroutineScope(Dispatchers.Default), slot.level, true).await() }
            val pages = data.stringIds.size
            assertTrue("$tutorial pages", pages >= 3)
            for (id in data.stringIds) {
                assertNotEquals("$tutorial page string", 0, id)
                assertTrue(context.getString(id).isNotBlank())
            }
            // The last page is the flagged one, where the technique hint's tutorial hands back to the game.
            assertEquals("$tutorial", pages - 1, data.lastOrdinalId)
            // What the pages point at, check, fill or clear are empty cells of this puzzle.
            for (p in 0 until pages) {
                val cells = (data.pointedCellIndexes[p] ?: ByteArray(0)) + (data.assignIndexes[p] ?: ByteArray(0))
                for (c in cells) assertEquals("$tutorial page $p cell $c", 0, givens[c.toInt()].toInt())
                data.checkedIndexes[p].takeIf { it != -1000 }?.let { assertEquals(0, givens[it].toInt()) }
            }
        }
    }

    @Test
    fun aTutorialFromTheLevelListAdvancesOnTheTappedCellAndTheRightNumber() {
        val screen = screen()
        val engine = screen.controller
        val slot = screen.tutorialLevels[Tutorial.NAKED_SINGLE.index]
        screen.setGame(slot, ItemType.NO)
        val deadline = System.currentTimeMillis() + 10_000
        while (!synchronized(GameScreen2.LOCK) { screen.tutorialPending } && System.currentTimeMillis() < deadline) Thread.sleep(5)
        // The start dialog closes: the guide starts at its first page.
        screen.startDialog.onClose!!.onEvent(screen.startDialog, 0)
        val guide = screen.controlParts
        val data = guide.levelData
        assertTrue(screen.board.tutorialEnabled)
        while (screen.board.tutorialEnabled) {
            val page = guide.stepIndex
            val pointed = data.pointedCellIndexes[page]?.firstOrNull()?.toInt()
            when {
                data.nextAbles[page] -> guide.listener!!.dispatch(guide.noteToggle, 0)
                // A cell tap on the board (board.onCellClick), then the number's button.
                pointed != null && data.boardAbles[page] -> engine.selectCell(pointed)
                data.numKeyAbles[page] -> engine.selectNumber(engine.answer[data.checkedIndexes[page]].toInt())
            }
            idleMain()
            assertTrue("page $page stays", page != guide.stepIndex || !screen.board.tutorialEnabled)
        }
        // The naked single is placed, and the guide has closed after its last page.
        val cell = data.checkedIndexes.first { it != -1000 }
        assertEquals(engine.answer[cell], engine.board.userValues[cell])
        assertEquals(data.stringIds.size - 1, guide.stepIndex)
    }

    @Test
    fun aTechniqueHintOffersItsTutorialWhichRunsToItsLastPage() {
        val screen = screen()
        val engine = screen.controller
        val events = ArrayList<Int>()
        screen.listener = object : EventDispatcher {
            override fun dispatch(parts: TouchListener, id: Int) { synchronized(events) { events.add(id) } }
        }
        // A game on the naked-pair board (stuck for singles): the hint writes the candidates and finds the pair.
        val slot = screen.tutorialLevels[Tutorial.NAKED_PAIR.index]
        startNewGame(screen, slot)
        engine.showTechniqueHint(slot)
        val panel = screen.hintParts
        assertEquals(HintFinder.Technique.NAKED_PAIR, panel.technique)
        val pair = panel.conflictCells.toSet()
        assertEquals(2, pair.size)

        // Its tutorial button opens the naked-pair tutorial (the tutorial's own cells are the hint's).
        panel.onClick!!.onEvent(panel.tutorialButton, 0)
        val guide = screen.controlParts
        val deadline = System.currentTimeMillis() + 10_000
        while (!screen.board.tutorialEnabled && System.currentTimeMillis() < deadline) {
            // The load ended after the tap: the screen's waiting panel starts the tutorial on event 3.
            if (synchronized(events) { events.remove(3) }) screen.onTechHintTutorialReady()
            idleMain()
            Thread.sleep(5)
        }
        assertTrue(screen.board.tutorialEnabled)
        val data = guide.levelData
        assertEquals(0, guide.stepIndex)
        val shown = (0 until data.stringIds.size).first { data.pointedCellIndexes[it]?.isNotEmpty() == true }
        assertEquals(pair, data.pointedCellIndexes[shown]!!.map { it.toInt() }.toSet())

        // Next, page by page, as the guide's next button does: the candidates are written, the pair's numbers
        // leave the other cells of its house, and the last page offers the way back to the game.
        val board = engine.board
        while (guide.stepIndex < data.lastOrdinalId) {
            assertTrue(data.nextAbles[guide.stepIndex] && guide.noteToggle.enabled)
            guide.listener!!.dispatch(guide.noteToggle, 0)
            idleMain()
        }
        val digits = pair.flatMap { marks(board, it) }.toSet()
        assertEquals(2, digits.size)
        for (p in 0 until data.stringIds.size) {
            for (c in data.assignIndexes[p] ?: continue) assertTrue(marks(board, c.toInt()).intersect(digits).isEmpty())
        }
        for (c in pair) assertEquals(digits, marks(board, c))
        assertEquals(PendingState.NONE, engine.pendingMode)
        assertTrue(guide.clearButton.enabled)
        assertFalse(guide.noteToggle.enabled)
    }
}
