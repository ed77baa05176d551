package app.game

import android.os.Looper
import app.screen.App
import app.screen.AppServices
import com.talderix.easysudoku.core.AppDriver
import game.sudoku.GameState
import game.sudoku.StarRating
import game.sudoku.Tutorial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import level.Level2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The tutorials in the running app (AppDriver): each tutorial slot's puzzle (tu_table) and pages (TutorialData) with
 * their strings; a tutorial from the level list guided page by page by finger, then skipped; a technique hint's
 * tutorial, which hands back to the game.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TutorialScriptsTest {
    private lateinit var app: AppDriver
    private lateinit var game: GameScreen2

    private fun answer(cell: Int) = game.controller.answer[cell].toInt()

    /** The guide up to its last page, by finger as each page asks: its next button, the pointed cell, the number. */
    private fun walkGuide(): TutorialView {
        val guide = game.controlParts
        val data = guide.levelData
        app.playUntil { game.board.tutorialEnabled }
        while (guide.stepIndex < data.lastOrdinalId) {
            val page = guide.stepIndex
            val pointed = data.pointedCellIndexes[page]?.firstOrNull()?.toInt()
            // a tap in a page's opening slide is not taken: once more, until the page turns
            for (tries in 1..3) if (guide.stepIndex == page) {
                when {
                    data.nextAbles[page] -> app.tap(guide.noteToggle)
                    pointed != null && data.boardAbles[page] -> app.tapCell(pointed)
                    data.numKeyAbles[page] -> app.tap(app.digit(answer(data.checkedIndexes[page])))
                }
                app.framesUntil(5_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); guide.stepIndex != page }
            }
            assertNotEquals("page $page", page, guide.stepIndex)
        }
        return guide
    }

    @Test
    fun everyTutorialSlotLoadsItsPuzzleAndItsPagesWithTheirStrings() {
        app = AppDriver().startToHomeMenu()
        val engine = app.render.gameScreen.controller
        val store = AppServices.get().gameRecordStore()
        val data = TutorialData(app.main)
        for (tutorial in Tutorial.all) {
            val slot = app.render.gameScreen.tutorialLevels[tutorial.index]
            store.prepare(slot)
            runBlocking { store.startNewGame(slot, engine, engine.board, 0) }
            val givens = engine.board.givenValues
            assertTrue("$tutorial puzzle", slot.puzzleNo != 0 && givens.any { it.toInt() == 0 })
            runBlocking { data.load(CoroutineScope(Dispatchers.Default), slot.level, true).await() }
            val pages = data.stringIds.size
            assertTrue("$tutorial pages", pages >= 3)
            for (id in data.stringIds) assertTrue("$tutorial page string", id != 0 && app.main.getString(id).isNotBlank())
            // the last page is the flagged one, where a technique hint's tutorial hands back to the game
            assertEquals("$tutorial", pages - 1, data.lastOrdinalId)
            // what the pages point at, check or fill are empty cells of this puzzle
            for (p in 0 until pages) {
                val cells = (data.pointedCellIndexes[p] ?: ByteArray(0)) + (data.assignIndexes[p] ?: ByteArray(0))
                for (c in cells) assertEquals("$tutorial page $p cell $c", 0, givens[c.toInt()].toInt())
                data.checkedIndexes[p].takeIf { it != -1000 }?.let { assertEquals(0, givens[it].toInt()) }
            }
        }
    }

    @Test
    fun aTutorialFromTheLevelListIsGuidedPageByPageAndItsSkipEndsItWithOneStar() {
        app = AppDriver().startToHomeMenu()
        val lives = App.instance.propertyData.getRecoveryInfo().charges
        game = app.startGame(Level2.TUTORIAL)
        assertEquals("a tutorial takes no life", lives, App.instance.propertyData.getRecoveryInfo().charges)
        val guide = walkGuide()
        val cell = guide.levelData.checkedIndexes.first { it != -1000 }
        assertEquals(answer(cell), game.board.userValues[cell].toInt())
        // the last page's next closes the guide; the header's skip ends the tutorial: one star and the result
        app.tap(guide.noteToggle)
        app.playUntil { !game.board.tutorialEnabled }
        app.tap(game.header.skipButton)
        val slot = game.currentGameLevel()
        assertEquals(GameState.END, game.header.gameState())
        assertEquals(StarRating.STAR_1, slot.clearStar)
        app.playUntil { app.render.dialogScreen.clearedDialog.isShown() }
    }

    @Test
    fun aTechniqueHintShowsItsTechniqueAndItsTutorialHandsBackToTheGame() {
        app = AppDriver().startToHomeMenu()
        game = app.startGame(Level2.L05)
        val slot = game.currentGameLevel()
        val givens = game.board.givenValues.copyOf()
        val stock = App.instance.propertyData.techniqueHintCount
        app.tap(game.techniqueHintButton)
        val panel = game.hintParts
        app.playUntil { panel.isShowingHint && !panel.hintAnimating }
        assertNotEquals(null, panel.technique)
        assertEquals(stock - 1, App.instance.propertyData.techniqueHintCount)
        // its tutorial button: the technique's tutorial (through the progress panel), page by page to the last,
        // whose button goes back to the game as it was
        app.tap(panel.tutorialButton)
        val guide = walkGuide()
        assertFalse(guide.noteToggle.enabled)
        app.tap(guide.clearButton)
        app.playUntil { game.currentGameLevel() === slot && !guide.isShown && panel.isShowingHint && game.header.gameState() == GameState.PAUSE }
        assertArrayEquals(givens, game.board.givenValues)
    }
}
