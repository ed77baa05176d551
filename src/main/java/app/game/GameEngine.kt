/*
 * Runs one Sudoku game's play. Cell and number taps become board changes, and each change is
 * recorded in a byte move history that undo and redo walk back and forth. Input flows from
 * selectCell or selectNumber through inputNumber into addNumberPending or addNumberFixed, which
 * record moves with addMove; onPause then saves the play and refreshNumberHighlights repaints the
 * digit, undo and redo buttons. Mistake checks and auto pencil marks run as step-per-message
 * handlers on the main looper, and the screen's touch blocker is released when their last step
 * ends. Technique hints build a solver Board from the live grid, and completeGame scores the game,
 * clears its saved progress and sends analytics.
 */
package app.game

import android.content.ContentValues
import android.os.Handler
import android.os.Looper
import android.os.Message
import analytics.init.FlurryLog
import app.text.VAlign as Alignment
import animation.Easing
import app.animation.IconType
import app.collections.AppUtil
import app.crash.CrashCompensation
import app.gamelevel.BaseSudokuCell
import logging.LogLevel
import app.particle.Particle
import app.render.ParticleBuffers
import app.screen.AdLoader
import app.screen.App
import app.screen.FontSettings
import app.sound.SoundEffect
import app.sprites.Assets
import com.talderix.FirebaseToken
import com.talderix.MyException
import com.talderix.MyFatalException
import com.talderix.easysudoku.core.AnalyticsEvent
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import game.sudoku.GameKind
import game.sudoku.GameState
import game.sudoku.MarkerType
import game.sudoku.PendingState
import game.sudoku.StarRating
import game.sudoku.ToggleState
import game.sudoku.Tutorial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import level.Level2
import kotlinx.coroutines.Dispatchers
import timing.FrameTiming as FrameClock
import render.config.GraphicsConfig
import sudoku.solver.Board
import sudoku.solver.HintFinder
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Takes the screens and views it drives as constructor arguments and listens to the board's marker
 * changes. The restart, timer, pause, option and move callbacks of the implemented interfaces all
 * land in this class.
 */
class GameEngine(
    val screen: GameScreen2,
    val board: SudokuBoard,
    val session: GameScreen,
    val controller: GameEffectView,
    val hintController: TutorialView,
    val solverPanel: GameBoardView
) : RestartListener, GameCallbacks, SudokuBoard.OnMarkerChangeListener {
    /**
     * Must be set from outside before a game can finish, because completeGame calls it to show the
     * completion ad; reading a lateinit before it is set throws.
     */
    lateinit var _onLoadAds: AdLoader
    /**
     * Counts how many moves at the tail of moveHistory are undone. The bytes from index size -
     * undoDepth*2 on are what redo replays, and any new move group drops them.
     */
    var undoDepth = 0
    /**
     * Only read while the number lock is on: a tap on an editable cell then erases it instead of
     * placing selectedValue. Choosing a number turns it off again.
     */
    var eraseMode = false
    /**
     * Loaded from and saved as PrKC; when on, a full mistake check also counts empty cells that
     * carry no pencil marks.
     */
    var mistakeCheckEnabled = false
    /**
     * Stops selectCell and selectNumber once the puzzle is solved, and guards completeGame against
     * a second call from addNumberFixed.
     */
    var gameEnded = false
    /**
     * Set when the saved play had a hint on screen; startCountdown then pauses the session and
     * runs applyTechniqueHint again.
     */
    var hintPending = false
    /**
     * Set by fillSetFromBytes once a saved hint cell set was read back, so that startCountdown
     * turns the solver panel on again.
     */
    var restored = false
    /**
     * The solution, one value per cell, copied in by setAnswer. It is compared with userValues to
     * find wrong numbers and to tell when the grid is solved.
     */
    val answer = ByteArray(board.cellCount)
    /**
     * Holds two bytes per move: the signed cell index plus one, then the move code. See addMove
     * for how the sign groups moves.
     */
    val moveHistory: MutableList<Byte> = ArrayList()
    /**
     * Index d counts the cells showing digit d, with index 0 counting empty cells;
     * refreshNumberHighlights refills it on every call.
     */
    val pendingCounts = IntArray(board.gridSize + 1)
    /**
     * The number lock. When it is ON, a chosen number is applied to each editable cell that is
     * tapped.
     */
    var inputMode = ToggleState.OFF

    @JvmField
    var pendingMode = PendingState.NONE
    var defaultPendingMode = PendingState.PENDING1
    /**
     * Loaded from and saved as PrKB. When true, or while the tutorial runs, placing a number
     * removes that number's marks from its peers.
     */
    var pencilAllowed = true

    // The names the game screen uses for the members of this engine.
    val env: GameScreen2 get() = screen
    val hintParts: GameBoardView get() = solverPanel
    val controlParts: TutorialView get() = hintController
    /** The activity's names: pause saves the game in progress (onPause), store is the play data it goes to. */
    fun pause() = onPause()
    val store: PlayData get() = App.current().playData
    /**
     * Same field as inputMode under another name.
     */
    var numLock: ToggleState
        get() = inputMode
        set(value) { inputMode = value }
    /** The deepest pencil mode the level allows. */
    var pendingModeLimit = PendingState.PENDING1
    /** The names the hint panel uses for the input modes: the pencil mode and the number lock's state. */
    fun setPending(pendingMode: PendingState) = setPendingMode(pendingMode)
    /**
     * Read-only view of the number lock.
     */
    val state: ToggleState get() = numLock
    /**
     * Same flag as gameEnded.
     */
    var isFinished: Boolean
        get() = gameEnded
        set(value) { gameEnded = value }
    /**
     * Cleared by prepareBoard for each new game.
     */
    var isTutorialFinished = false
    /** An animated action (a mistake check, auto pencil marks) is running; taps wait for it. */
    val isBusy: Boolean get() = screen.touchBlocker.active || board.checkingMistakes

    /**
     * Routes a number-button tap into selectNumber, which honours the number lock.
     */
    fun inputNumber(number: Int) = selectNumber(number)

    /**
     * This name, save and startAutoPencilmark all run the same auto pencil fill.
     */
    fun applyAutoPencilMark() = autoPencil()

    /** Fills the pencil marks after the auto pencil mark question's yes. */
    fun save() = autoPencil()

    fun startAutoPencilmark() = autoPencil()

    /**
     * Runs the mistake scan. fromPencil true skips the empty-cell dialog and the empty-cell rule,
     * and a null result means a dialog took over.
     */
    fun findMistakes(gameLevel: BaseSudokuCell, fromPencil: Boolean): Board.MistakeResult? =
        collectMistakes(gameLevel, fromPencil)

    /**
     * Starts the animated walk over the cells that shows a mistake result.
     */
    fun showMistakes(result: Board.MistakeResult) = onMoveApplied(result)

    fun showTechniqueHint(gameLevel: BaseSudokuCell) = applyTechniqueHint(gameLevel)

    /**
     * Starts the game clock and brings back a saved hint; see startCountdown.
     */
    fun start() = startCountdown()

    /**
     * Ends a tutorial; skipped true gives it one star and goes straight to the result screen.
     */
    fun finishTutorial(skipped: Boolean) = completeGame(skipped)

    // The names PlayData.loadPlayData uses for what onPause saves: the move history and undo depth (PlDN/PlDO), the
    // pencil mode (PlDP) and the hint panel (PlDU..PlDX). A hint that was showing is found again at the start
    // (hintPending); otherwise its three cell sets are read back.
    fun restorePlayLog(bytes: ByteArray?) = setMoveHistory(bytes)
    /**
     * Same counter as undoDepth, read and set by the loader.
     */
    var playLogIndex: Int
        get() = undoDepth
        set(value) { undoDepth = value }
    fun setPendingState(pendingMode: PendingState) = setPendingMode(pendingMode)
    /**
     * Same flag as hintPending.
     */
    var skipStartCondition: Boolean
        get() = hintPending
        set(value) { hintPending = value }
    val playProgress: GameBoardView get() = solverPanel

    /** Reads one of the hint panel's cell sets back; true when its saved bytes are there in a valid length. */
    fun mergeProgress(bytes: ByteArray?, set: MutableSet<Int>): Boolean {
        fillSetFromBytes(bytes, set)
        // For an empty array this still returns true, while fillSetFromBytes leaves the set as it
        // was.
        return bytes != null && bytes.size <= board.cellCount
    }

    /**
     * Gets the engine ready for a new game of the level. It runs while the puzzle and the saved play are being
     * loaded, so it leaves what the loader sets (board, history, pencil mode, hint) alone.
     */
    fun prepareBoard(level: BaseSudokuCell) {
        gameEnded = false
        eraseMode = false
        hintPending = false
        isTutorialFinished = false
        // The per-play mistake count that inputNumber raises starts again at zero.
        level.mistakeCount = 0
        // The number lock, the peer-mark removal choice and the empty-cell check option saved by earlier games.
        loadPreferences(this, level)
    }

    /**
     * Puts the grid back to the puzzle's start. Every player number and pencil mark is cleared and
     * userValues is reloaded from givenValues, so the given clues stay. The history and undo depth
     * are dropped too, so a restart cannot be undone.
     */
    fun resetBoard() {
        var i = 0
        val size = board.cellCount
        while (i < size) {
            board.hints[i] = 0
            val e = board.givenValues[i]
            board.userValues[i] = e
            var k = 1
            while (k <= board.gridSize) {
                board.cellStates[i][k - 1] = PendingState.NONE
                k++
            }
            i++
        }
        // -100 is the no-selection value that selectNumber and the undo and redo paths use.
        board.selectedCell = -100
        moveHistory.clear()
        undoDepth = 0

        // Repaints the digit buttons and greys out undo and redo, since the history is now empty.
        refreshNumberHighlights()
    }

    /**
     * Builds a text dump of the level and of the solver board's cell arrays and pending marks,
     * then sends it to the crash logs. Every log line here uses INFO level.
     */
    fun reportSolverError(gameLevel: BaseSudokuCell, result: Board, message: String) {
        val level = LogLevel.INFO
        try {
            val sb = StringBuilder()
            val size = result.cellCount
            sb.append("Heuristic Solver Error!!!! ").append(message)
                .append("{gameLevel:").append(gameLevel)
                .append("|puzzleNo:").append(gameLevel.phase)
                .append("|difficulty:").append(gameLevel.gridPosition.selectedStyle)
                .append("|expect:").append(gameLevel.gridPosition.selectedStyle.expectedTechnique).append("}")
            sb.append("{ cellAll:")
            var c = 0
            while (c < size) {
                sb.append(result.cellAll[c]).append(",")
                c++
            }
            sb.append(" cellShape:")
            c = 0
            while (c < size) {
                sb.append(result.cellShape[c]).append(",")
                c++
            }
            sb.append(" cellColor:")
            c = 0
            while (c < size) {
                sb.append(result.cellColor[c]).append(",")
                c++
            }
            sb.append(" pending:")
            c = 0
            while (c < size) {
                sb.append(result.pendingAt(c)).append(",")
                c++
            }
            sb.append("} EOF")
            // Thrown on purpose so that the report carries a stack trace.
            throw MyException(sb.toString())
        } catch (e: Exception) {
            // This catch always runs, since the try ends in a throw. It logs the message and the
            // stack trace, logs a token line built by FirebaseToken, queues the exception for the
            // filtered report and also sends it to FlurryLog.
            Logging.log(level, "CrashCompensation", "%%% $message %%%")
            Logging.log(level, "CrashCompensation", AppUtil.stackTraceOf(e))
            Logging.logMessage(
                level,
                "ReportCrash",
                FirebaseToken("", FirebaseToken.compose("Paste this Token to list.", 1118), "").token
            )
            Logging.reportFiltered(e)
            Logging.crashPending = true

            FlurryLog.logError("", "Heuristic Solver Error!!!!", e)
        }
    }

    /**
     * Counts each digit on the grid and tints its button. More than gridSize copies turns it red,
     * since some row must then hold two; exactly gridSize turns it grey; fewer leaves it white. On
     * a 9x9 grid, a digit in all nine of its cells is grey and a tenth copy is red.
     */
    fun refreshNumberHighlights() {
        pendingCounts.fill(0)
        val size = board.cellCount
        var c = 0
        while (c < size) {
            var d = 0
            // A cell's value matches at most one d from 0 to gridSize, so each cell adds one to at
            // most one counter.
            while (d < board.gridSize + 1) {
                if (board.userValues[c].toInt() == d) pendingCounts[d] = pendingCounts[d] + 1
                d++
            }
            c++
        }
        c = 1
        while (c < pendingCounts.size) {
            if (pendingCounts[c] > board.gridSize) {
                screen.applyPartsFrame(c, FrameButton.Tint.RED)
            } else if (pendingCounts[c] == board.gridSize) {
                screen.applyPartsFrame(c, FrameButton.Tint.GRAY)
            } else {
                screen.applyPartsFrame(c, FrameButton.Tint.WHITE)
            }
            c++
        }

        // Undo is live while at least one recorded move is not yet undone, that is while the
        // history holds more than undoDepth pairs.
        screen.undoButton.setStyle(
            if (moveHistory.size > undoDepth * 2) FrameButton.Tint.WHITE
            else FrameButton.Tint.GRAY
        )
        // Redo is live while any move is undone.
        screen.redoButton.setStyle(
            if (moveHistory.size > 0 && undoDepth > 0) FrameButton.Tint.WHITE
            else FrameButton.Tint.GRAY
        )
    }

    /**
     * Copies the solution cell by cell. An array longer than answer throws an index error, and a
     * shorter one leaves the remaining cells as they were.
     */
    fun setAnswer(bytes: ByteArray) {
        for (i in bytes.indices) {
            answer[i] = bytes[i]
        }
    }

    /**
     * Replaces the history with the saved bytes; null leaves it empty. undoDepth is set separately
     * through playLogIndex and is always read against this length.
     */
    fun setMoveHistory(bytes: ByteArray?) {
        moveHistory.clear()
        if (bytes == null) return
        for (b in bytes) {
            moveHistory.add(b)
        }
    }

    /**
     * Replaces the set with the saved bytes, each byte read as a signed cell index. Null or empty
     * input returns false and leaves both the set and restored untouched.
     */
    fun fillSetFromBytes(bytes: ByteArray?, set: MutableSet<Int>): Boolean {
        if (bytes == null || bytes.size <= 0) {
            return false
        }
        set.clear()
        for (aByte in bytes) {
            set.add(aByte.toInt())
        }
        restored = true
        return true
    }

    /**
     * Switches pencil input. The pencil button shows the on texture and is highlighted for any
     * state but NONE.
     */
    fun setPendingMode(pendingMode: PendingState) {
        this.pendingMode = pendingMode
        val isPending = pendingMode != PendingState.NONE
        val region = if (isPending) screen.pencilOnTexture else screen.pencilOffTexture
        screen.pencilButton.setTexture(region)
        screen.pencilButton.isHighlighted = isPending
    }

    /**
     * Undoes the newest group of moves that share a sign, walking back two bytes at a time, then
     * selects what the grid now shows and saves. Example: history [13, 50, -5, 70, 5, 0] is 5
     * placed in cell 12, 7 placed in cell 4, then cell 4 erased, with undoDepth 0. The walk starts
     * at index 5, finds the earlier pair (-5, 70) for cell 4 and puts 7 back, then stops at the
     * negative -5. It selects cell 4 with value 7 and leaves undoDepth at 1.
     */
    fun undo() {
        val none = PendingState.NONE
        // Nothing is left to undo once every pair is already counted in undoDepth.
        if (moveHistory.size <= undoDepth * 2) return
        // num indexes the move code of the newest move still applied; the byte before it holds
        // that move's signed cell index.
        var num = moveHistory.size - 1 - undoDepth * 2
        val prevIsPending = moveHistory[num - 1] > 0
        var isPending = prevIsPending
        var prevIndex = abs(moveHistory[num - 1].toInt()) - 1
        var currState = moveHistory[num]
        // The tens digit of a code is the number that was placed or marked.
        var i = abs(currState.toInt()) / 10 % 10
        var isFinal: Boolean
        // Undo every move of the group that shares the sign of the last one.
        while (true) {
            if (isPending != prevIsPending) {
                isFinal = false
                break
            }
            // The last digit picks the pencil state; addMove codes placements and erases with a
            // last digit of 0.
            val pendingValue = abs(currState.toInt()) % 10
            val pending = PendingState.values().firstOrNull { it.value == pendingValue }
            // For a placement or an erase, the value to put back is the newest earlier placement
            // on the same cell, found by stepping back one pair at a time. When there is none, the
            // cell becomes empty.
            if (pending == none) {
                var j = 2
                var restoredValue = 0
                while (j < num) {
                    val prevPrevIndex = abs(moveHistory[num - 1 - j].toInt()) - 1
                    val currVal = abs(moveHistory[num - j].toInt())
                    // An erase is coded 0, so it matches here too and puts back 0.
                    if (prevPrevIndex == prevIndex && currVal % 10 == 0) {
                        restoredValue = currVal / 10 % 10
                        break
                    }
                    j += 2
                }
                board.setGivenValue(prevIndex, restoredValue)
            } else if (currState > 0) {
                // A positive code added a mark, so undoing it clears the mark.
                board.setCellState(prevIndex, i, none)
            } else if (pending == null) {
                val e = MyFatalException("undo myPen is null !!")
                Logging.reportSolo(e)
            } else {
                // A negative code removed a mark, so the mark comes back with the state stored in
                // the code.
                board.setCellState(prevIndex, i, pending)
            }
            // Each reverted move moves the undo boundary back one pair. num at or below 0 means
            // the whole history is undone.
            undoDepth++
            num = moveHistory.size - 1 - undoDepth * 2
            if (num <= 0) {
                isFinal = true
                break
            }
            isPending = moveHistory[num - 1] > 0
            prevIndex = abs(moveHistory[num - 1].toInt()) - 1
            currState = moveHistory[num]
            i = abs(currState.toInt()) / 10 % 10
        }
        // With nothing left applied, no cell or number stays selected.
        if (isFinal) {
            board.selectedCell = -100
            board.selectedValue = 0
        } else {
            // Otherwise the newest still-applied move picks the selection. If the moves just
            // before it in its group hold at least two added marks, as auto pencil runs record
            // them, no single cell stands for the group and the selection is cleared.
            var pendingUndoDepth = undoDepth + 1
            val prevStepIndex = moveHistory.size - 1 - pendingUndoDepth * 2
            if (prevStepIndex > 0) {
                var isPrevPending = moveHistory[prevStepIndex - 1] > 0
                var currPending = moveHistory[prevStepIndex]
                var currPendingIdx = abs(currPending.toInt()) % 10
                var currPendingState = PendingState.values().firstOrNull { ps -> ps.value == currPendingIdx }
                var pendingI = 0
                while (isPrevPending == isPending && currPendingState != none) {
                    if (currPending > 0) pendingI++
                    if (pendingI > 1) break
                    pendingUndoDepth++
                    val nextStepIndex = moveHistory.size - 1 - pendingUndoDepth * 2
                    if (nextStepIndex <= 0) break
                    isPrevPending = moveHistory[nextStepIndex - 1] > 0
                    currPending = moveHistory[nextStepIndex]
                    currPendingIdx = abs(currPending.toInt()) % 10
                    currPendingState = PendingState.values().firstOrNull { ps -> ps.value == currPendingIdx }
                }
                if (pendingI > 1) {
                    prevIndex = -100
                    currState = 0
                }
            }
            // Removal codes are negative and select no number; otherwise the code's tens digit is
            // selected.
            val adjustedValue = if (currState < 0) 0 else currState.toInt()
            board.selectedCell = prevIndex
            board.selectedValue = adjustedValue / 10 % 10
        }
        // Mistake marks on cells the undo made right are dropped, then the play is saved, the
        // buttons are repainted and the number lock display is restored.
        removeResolvedMarks()
        onPause()
        refreshNumberHighlights()
        screen.applyNumLock(inputMode == ToggleState.ON)
    }

    /**
     * Recomputes mistakes without the empty-cell dialog and clears the mark on each marked cell
     * that is no longer wrong; marks that are still wrong stay. Nothing changes when no cells are
     * marked or when the scan returns null.
     */
    fun removeResolvedMarks() {
        val markedCells = board.markedCells ?: return
        val currentResult = collectMistakes(session.getGameLevel(), true) ?: return
        val mistakes = currentResult.mistakeArray
        for (cellIndex in markedCells) {
            if (!mistakes[cellIndex.toInt()]) {
                board.mistakeMarks[cellIndex.toInt()] = false
            }
        }
    }

    /**
     * Shows the marker button texture for the marker's ordinal, highlighted for any marker but
     * NO_MARKER. An ordinal above 3 throws.
     */
    override fun onMarkerChanged(markerMode: MarkerType) {
        val visible = markerMode != MarkerType.NO_MARKER
        val region = when (markerMode.ordinal) {
            0 -> screen.markerTexture0
            1 -> screen.markerTexture1
            2 -> screen.markerTexture2
            3 -> screen.markerTexture3
            else -> throw NoWhenBranchMatchedException()
        }
        screen.markerButton.setTexture(region)
        screen.markerButton.isHighlighted = visible
    }

    /**
     * Records whether peer marks are removed when a number is placed. toggle true means the user
     * changed it, so it is also stored as PrKB.
     */
    override fun onStateChanged(enabled: Boolean, toggle: Boolean) {
        pencilAllowed = enabled
        if (toggle) {
            FontSettings.getInstance(screen.context).saveBoolean("PrKB", pencilAllowed)
        }
    }

    override fun onReset() {
        hintController.timer.startReverse(FrameClock.clock.now)
    }

    override fun onFinish() {
        controller.reset()
    }

    override fun onTimeTick(state: GameState, duration: Long) {
        session.setGameState(state, duration)
    }

    /**
     * Writes the whole play in progress to this level's play data: player numbers, pencil states,
     * move history, undo depth, pencil mode, usage counters, marker and hint panel. The values are
     * built in the shared contentValues under the playData lock and then copied. The copy is
     * written on playData's IO context, so the database write does not hold the lock and the next
     * save can reuse the shared object.
     */
    override fun onPause() {
        val gameInfo = session.getGameLevel()
        // The session's play time is stored first, so the saved elapsed time matches the moment of
        // saving.
        gameInfo.elapsedTime = session.playTime
        val playData = App.current().playData
        synchronized(playData) {
            val values = playData.contentValues
            values.clear()

            // gvs has cellCount bytes, so hints must be no longer than cellCount or the copy
            // throws.
            val gvs = ByteArray(board.cellCount)
            for (i in 0 until board.hints.size) {
                gvs[i] = board.hints[i]
            }
            values.put("PlDL", gvs)

            // Flattened pencil states: cell i's state for digit j+1 sits at gridSize*i + j. For
            // example, cell 2 and digit 4 on a 9x9 grid sit at 21.
            val cellStatesDump = ByteArray(board.cellCount * board.gridSize)
            for (i in board.cellStates.indices) {
                for (j in 0 until board.cellStates[i].size) {
                    cellStatesDump[board.gridSize * i + j] = board.cellStates[i][j].value.toByte()
                }
            }
            values.put("PlDM", cellStatesDump)

            val moveHistDump = ByteArray(moveHistory.size)
            for (i in moveHistory.indices) {
                moveHistDump[i] = moveHistory[i]
            }
            values.put("PlDN", moveHistDump)
            values.put("PlDO", undoDepth)
            values.put("PlDP", pendingMode.value)

            values.put("PlDG", gameInfo.elapsedTime)
            values.put("PlDH", gameInfo.autoPencilCount)
            values.put("PlDI", gameInfo.checkMistakeCount)
            values.put("PlDJ", gameInfo.markerCount)
            values.put("PlDK", gameInfo.techniqueHintCount)

            // markedCells may be null, and is then stored as a database null.
            val mcBytes = board.markedCells
            if (mcBytes == null) values.putNull("PlDR")
            else values.put("PlDR", mcBytes)

            values.put("PlDS", board.marker.value)

            // The marker's start time is read under SudokuBoard.lock. With no marker
            // Long.MAX_VALUE is stored, the same value completeGame saves for a cleared game.
            val markerStart = synchronized(SudokuBoard.lock) {
                if (board.markerType == MarkerType.NO_MARKER) Long.MAX_VALUE
                else board.markerStartTime
            }
            values.put("PlDT", markerStart)
            // The hint panel's visibility and its three cell sets are saved so the loader can
            // bring a hint back; empty sets become EMPTY_BYTES.
            values.put("PlDU", if (solverPanel.hintVisible) 1 else 0)
            values.put("PlDV", toByteArray(solverPanel.hintTargetCells))
            values.put("PlDW", toByteArray(solverPanel.hintSourceCells))
            values.put("PlDX", toByteArray(solverPanel.hintRelatedCells))
            values.put("PlDY", board.selectedValue)

            // The coroutine gets its own copy, since the shared contentValues is cleared by the
            // next save.
            val valuesCV = ContentValues(values)
            val ordinalId = gameInfo.ordinalId
            CoroutineScope(playData.ioContext).launch {
                playData.updatePlayData(valuesCV, ordinalId)
            }
        }
    }

    /**
     * Starts the same puzzle over. The grid and history are reset, the clock restarts from the
     * session's resetTime, and the empty play is saved at once.
     */
    override fun onRestart() {
        resetBoard()
        session.startTime = session.resetTime
        session.pausedTime = 0L
        session.playTime = 0L
        onPause()
    }

    /**
     * Prepares the board for the mistake walk and runs its first step at once on the calling
     * thread; later steps arrive on the main looper. checkingMistakes stays true, which keeps
     * isBusy true, until the handler's last step.
     */
    override fun onMoveApplied(mistakeResult: Board.MistakeResult) {
        board.clearMarkedCells()
        // -100 means no cell is under the check cursor yet.
        board.checkingCell = -100
        board.checkingMistakes = true
        val handler = MistakeCheckHandler(this, mistakeResult)
        handler.running = true
        handler.nextIndex = 0
        handler.mistakeFound = false
        handler.handleMessage(Message())
    }

    /**
     * Records value as placed in cellIndex, first removing that number's pencil marks from every
     * peer when peer removal is on or the tutorial runs. It records the placement but does not
     * write the number into the board arrays; addNumberFixed has already done that. The first
     * removal starts an undo group, every later removal joins it, and the placement joins when any
     * removal happened. With save false, the caller saves and repaints.
     */
    override fun onCellSelected(cellIndex: Int, value: Int, save: Boolean) {
        var isUpdated = false
        if (pencilAllowed || hintController.active) {
            // Drop this number's pencil marks from the row, column, shape and color peers.
            val rowStart = (cellIndex / board.gridSize) * board.gridSize
            val rowEnd = rowStart + board.gridSize
            var cellI = rowStart
            while (cellI < rowEnd) {
                val cellIndex2 = cellI++
                val curState = board.getCellState(cellIndex2, value)
                if (curState != PendingState.NONE) {
                    board.setCellState(cellIndex2, value, PendingState.NONE)
                    addMove(isUpdated, cellIndex2, (value * 10 + curState.value) * -1)
                    isUpdated = true
                }
            }
            // The column: cells sharing cellIndex % gridSize, stepping by gridSize.
            cellI = cellIndex % board.gridSize
            while (cellI < board.cellCount) {
                val curState = board.getCellState(cellI, value)
                if (curState != PendingState.NONE) {
                    board.setCellState(cellI, value, PendingState.NONE)
                    addMove(isUpdated, cellI, (value * 10 + curState.value) * -1)
                    isUpdated = true
                }
                cellI += board.gridSize
            }
            // Cells whose values entry equals the placed cell's form its other group.
            val cellNumber = board.values[cellIndex]
            cellI = 0
            while (cellI < board.cellCount) {
                val value2 = cellI++
                if (board.values[value2] == cellNumber) {
                    val curState = board.getCellState(value2, value)
                    if (curState != PendingState.NONE) {
                        board.setCellState(value2, value, PendingState.NONE)
                        addMove(isUpdated, value2, (value * 10 + curState.value) * -1)
                        isUpdated = true
                    }
                }
            }
            // notes packs up to two group numbers per cell, one per decimal digit, with 0 for
            // none. A cell is a peer when it shares either nonzero digit; for example, notes 21
            // and 13 share group 1.
            val pencilData = board.notes[cellIndex].toInt()
            val pencilVal1 = pencilData % 10
            val pencilVal2 = pencilData / 10 % 10
            cellI = 0
            while (cellI < board.cellCount) {
                val value3 = cellI++
                val otherPencil = board.notes[value3].toInt()
                val otherVal1 = otherPencil % 10
                val otherVal2 = otherPencil / 10 % 10
                if (
                    pencilVal1 != 0 && (pencilVal1 == otherVal1 || pencilVal1 == otherVal2) ||
                    pencilVal2 != 0 && (pencilVal2 == otherVal1 || pencilVal2 == otherVal2)
                ) {
                    val curState = board.getCellState(value3, value)
                    if (curState != PendingState.NONE) {
                        board.setCellState(value3, value, PendingState.NONE)
                        addMove(isUpdated, value3, (value * 10 + curState.value) * -1)
                        isUpdated = true
                    }
                }
            }
        }
        // The placement itself; isUpdated true joins it to the removals above.
        addMove(isUpdated, cellIndex, value * 10)
        // A placement may correct marked cells, so marks that are no longer wrong are cleared.
        removeResolvedMarks()
        if (save) {
            onPause()
            refreshNumberHighlights()
        }
    }

    /**
     * Stores whether empty cells without marks count as mistakes; toggle true also saves the
     * choice as PrKC.
     */
    override fun onOptionChanged(enabled: Boolean, toggle: Boolean) {
        mistakeCheckEnabled = enabled
        if (toggle) {
            FontSettings.getInstance(screen.context).saveBoolean("PrKC", mistakeCheckEnabled)
        }
    }

    /**
     * True when cellIndex holds any pencil mark for value, in any state; value runs from 1 to
     * gridSize.
     */
    fun isValidNumber(cellIndex: Int, value: Int): Boolean {
        return board.cellStates[cellIndex][value - 1] != PendingState.NONE
    }

    /**
     * Appends a move as two bytes: the signed cell index (+1) and the move code
     * (value * 10 + pending state, negative for removals). Moves sharing a sign
     * form one undo group; a new group flips the sign.
     */
    fun addMove(prependSym: Boolean, cellIndex: Int, moveCode: Int): Boolean {
        // -1 is the sign a new group gets when it follows a positive group.
        var psign = -1
        if (prependSym) {
            // Joining a group copies the sign of the previous pair's cell byte, so moveHistory
            // must already hold at least one move.
            val prevSign = if (moveHistory[moveHistory.size - 2] > 0) 1 else psign
            moveHistory.add(((abs(cellIndex) + 1) * prevSign).toByte())
            moveHistory.add(moveCode.toByte())
        } else {
            // A new group first drops any undone moves, so redo cannot replay them after different
            // play.
            val stepStart = moveHistory.size - undoDepth * 2
            while (moveHistory.size > stepStart) {
                moveHistory.removeAt(moveHistory.size - 1)
            }
            // The new group takes the opposite sign of the last kept group, starting positive on
            // an empty history. For example, after a group whose cell byte is 13, the next group
            // starts with -(index+1).
            if (moveHistory.size < 2 || moveHistory[moveHistory.size - 2] <= 0) {
                psign = 1
            }
            // The byte casts keep their values only while cellCount + 1 and the largest move code
            // stay within -128..127. A 9x9 grid needs at most 82 for the cell byte and codes below
            // 100.
            moveHistory.add(((abs(cellIndex) + 1) * psign).toByte())
            moveHistory.add(moveCode.toByte())
            undoDepth = 0
        }
        // Always returns true.
        return true
    }

    /**
     * Replaces every pencil mark with the computed candidates. It clears mistake marks on cells
     * without a player number and computes the candidates from the grid first. It then removes the
     * existing marks of all non-given cells as one undo group and hands the candidate lists to
     * AutoPencilHandler, which adds them step by step into that same group. When there were no
     * marks to remove, the first added mark starts the group.
     */
    fun autoPencil() {
        var i = 0
        while (i < board.cellCount) {
            if (board.hints[i].toInt() == 0) {
                board.mistakeMarks[i] = false
            }
            i++
        }
        val size = board.cellCount
        val shape = IntArray(size)
        val color = IntArray(size)
        val all = IntArray(size)
        for (c in 0 until size) {
            shape[c] = board.values[c].toInt()
            color[c] = board.notes[c].toInt()
            all[c] = board.userValues[c].toInt()
        }
        // A Board built from the values and notes groups yields, per cell index, the numbers the
        // handler will mark for the numbers now on the grid.
        val pendingLists = Board(shape, color).pendingLists(all)
        var addedMarks = false
        var c = 0
        while (c < board.cellCount) {
            if (board.givenValues[c].toInt() == 0) {
                for (currentValue in 1..board.gridSize) {
                    val curState = board.getCellState(c, currentValue)
                    if (curState != PendingState.NONE) {
                        board.setCellState(c, currentValue, PendingState.NONE)
                        addMove(addedMarks, c, (currentValue * 10 + curState.value) * -1)
                        addedMarks = true
                    }
                }
            }
            c++
        }
        // sentFirst starts as addedMarks, so the added marks extend the removal group.
        val handler = AutoPencilHandler(this, pendingLists, addedMarks)
        handler.running = true
        handler.nextIndex = 0
        handler.handleMessage(Message())
    }

    /**
     * Applies a tap of value on cellIndex in the current mode. A solved grid returns at once.
     * Otherwise a wrong placed number raises the level's mistake count, the play is saved and
     * repainted, a correct number advances the tutorial, and the hint panel drops this cell from
     * its targets, closing when none remain.
     */
    fun inputNumber(cellIndex: Int, value: Int) {
        board.mistakeMarks[cellIndex] = false
        if (pendingMode != PendingState.NONE) {
            // Pencil mode toggles a mark and never solves the grid.
            addNumberPending(cellIndex, value)
        } else if (addNumberFixed(cellIndex, value)) {
            return
        }
        // A number that differs from the stored solution counts as a mistake of this play.
        if (pendingMode == PendingState.NONE && board.userValues[cellIndex].toInt() != 0 &&
            board.userValues[cellIndex] != answer[cellIndex]) {
            // Only a nonzero number counts, so a tap that cleared the cell by placing its own
            // number again does not.
            session.getGameLevel().mistakeCount++
        }
        onPause()
        refreshNumberHighlights()
        if (hintController.active && board.userValues[cellIndex] == answer[cellIndex]) {
            hintController.advanceStep()
        }
        if (solverPanel.active) {
            solverPanel.hintTargetCells.remove(cellIndex)
            if (solverPanel.hintTargetCells.size == 0) {
                solverPanel.active = false
                solverPanel.clearCellSets()
            }
        }
    }

    /**
     * Clears the cell. A cell with a player number loses just the number, as one move; otherwise
     * all its pencil marks go, as one undo group. selectCell calls it only for cells whose
     * givenValues entry is 0.
     */
    fun eraseCell(cellIndex: Int) {
        var prependSym = false
        board.mistakeMarks[cellIndex] = false
        if (board.hints[cellIndex].toInt() == 0) {
            for (currentValue in 1..board.gridSize) {
                val pendingMode = board.cellStates[cellIndex][currentValue - 1]
                if (pendingMode != PendingState.NONE) {
                    board.setCellState(cellIndex, currentValue, PendingState.NONE)
                    addMove(
                        prependSym,
                        cellIndex,
                        (currentValue * 10 + pendingMode.value) * -1
                    )
                    prependSym = true
                }
            }
        } else {
            val numberNone: Byte = 0
            board.hints[cellIndex] = numberNone
            board.userValues[cellIndex] = numberNone
            addMove(false, cellIndex, 0)
        }
        onPause()
        refreshNumberHighlights()
    }

    /**
     * Handles a tap on a cell. With the number lock on, editable cells take the chosen number or
     * are erased, and given cells are ignored. With it off, any cell is selected and selectedValue
     * shows its number. This method, selectNumber and startCountdown synchronize on the engine.
     */
    @Synchronized
    fun selectCell(cellIndex: Int) {
        if (gameEnded) return
        if (inputMode == ToggleState.ON) {
            val isEditable = (board.givenValues[cellIndex].toInt() == 0)
            if (isEditable) {
                focusCell(cellIndex)
                if (eraseMode) {
                    eraseCell(cellIndex)
                } else {
                    val selectedValue = board.selectedValue
                    if (selectedValue != 0) inputNumber(cellIndex, selectedValue)
                }
            }
        } else {
            focusCell(cellIndex)
            // selectedCell was just set by focusCell.
            board.selectedValue = board.userValues[board.selectedCell].toInt()
        }
    }

    /**
     * With the number lock on, a number is only chosen, which also leaves erase mode. With it off,
     * the number is placed in the selected cell, unless nothing is selected (-100) or the cell is
     * given.
     */
    @Synchronized
    fun selectNumber(number: Int) {
        if (gameEnded) return
        if (inputMode == ToggleState.ON) {
            board.selectedValue = number
            eraseMode = false
        } else {
            val selectedCell = board.selectedCell
            if (selectedCell != -100
                && board.givenValues[selectedCell].toInt() == 0) {
                board.selectedValue = number
                inputNumber(selectedCell, number)
            }
        }
    }

    /**
     * Starts play: records the start with solverData, marks the session in progress and brings
     * back a saved hint. A hint that was showing is replayed through applyTechniqueHint, with the
     * session paused one millisecond after the start. A hint restored only as cell sets just
     * reactivates the panel. A grid that already matches the answer ends the game at once and is
     * reported.
     */
    @Synchronized
    fun startCountdown() {
        val gameInfo = session.getGameLevel()
        App.current().solverData.recordStart(gameInfo)
        gameEnded = false
        val startedTime = System.currentTimeMillis()
        session.setGameState(GameState.IN_PROGRESS, startedTime)
        if (hintPending) {
            log("countDownStart techniqueHintApply")
            session.setGameState(GameState.PAUSE, startedTime + 1L)
            controller.reset()
            applyTechniqueHint(gameInfo)
        } else if (restored) {
            solverPanel.active = true
        }
        // The grid is logged as comma-separated values.
        val sb = StringBuilder(162)
        val size = board.cellCount
        var c = 0
        while (c < size) {
            sb.append(board.userValues[c].toInt()).append(",")
            c++
        }
        log("countDownStart. cellAll:$sb")
        if (checkAnswerCorrects()) {
            completeGame(false)
            // completeGame does not set gameEnded itself, so it is set right after.
            gameEnded = true
            val e = MyFatalException("countDownStart Error!!")
            Logging.reportCrash(e)
        }
    }

    /**
     * True only when every cell, given ones included, equals the answer; the first difference
     * returns false.
     */
    fun checkAnswerCorrects(): Boolean {
        val size = board.cellCount
        var c = 0
        while (c < size) {
            if (board.userValues[c] != answer[c]) {
                return false
            }
            c++
        }
        log("checkAnswerCorrects true")
        return true
    }

    /**
     * Scans the grid for mistakes and returns a MistakeResult of a flag, two counts and a per-cell
     * array. Filled cells are wrong when they differ from answer. Pencil marks are judged only
     * when some exist and the level expects them: tutorials from NAKED_SINGLE on, other levels by
     * pencilmarkRequired. A marked cell is wrong when a mark fails the solver's check or none of
     * its marks is the answer. Returns null when the empty-cell dialog takes over.
     */
    fun collectMistakes(gameLevel: BaseSudokuCell, fromPencil: Boolean): Board.MistakeResult? {
        val size = board.cellCount
        val pendingInvalid = BooleanArray(size)
        val pendingNeedsNotes = BooleanArray(size)
        val shape = IntArray(size)
        val color = IntArray(size)
        val all = IntArray(size)
        val cachePendingState = Array(size) { BooleanArray(board.gridSize + 1) }
        var hasPendingNotes = false
        var hasEmptyCells = false
        var hasInvalidFill = false
        var c = 0
        while (c < board.cellCount) {
            shape[c] = board.values[c].toInt()
            color[c] = board.notes[c].toInt()
            all[c] = board.userValues[c].toInt()
            // For empty cells, the marks go into the solver grid, and a cell with no marks is
            // noted as needing them.
            if (all[c] == 0) {
                var noMarks = true
                var d = 1
                while (d <= board.gridSize) {
                    if (board.getCellState(c, d) != PendingState.NONE) {
                        cachePendingState[c][d] = true
                        hasPendingNotes = true
                        noMarks = false
                    }
                    d++
                }
                if (noMarks) {
                    pendingNeedsNotes[c] = true
                    hasEmptyCells = true
                }
            } else if (all[c] != answer[c].toInt()) {
                // A filled cell that differs from the solution is flagged straight away.
                pendingInvalid[c] = true
                hasInvalidFill = true
            }
            c++
        }
        val selectedLevel = gameLevel.gridPosition
        val tutorialValid = if (selectedLevel == Level2.TUTORIAL) {
            gameLevel.ordinalId >= Tutorial.NAKED_SINGLE.ordinalId
        } else selectedLevel.selectedStyle.pencilmarkRequired
        var erroCount: Int
        var button: Int
        if (hasPendingNotes && tutorialValid) {
            val cachedBoard = Board(shape, color)
            cachedBoard.setup(all, cachePendingState)
            val cacheEraseCells: MutableSet<Int> = HashSet()
            button = 0
            erroCount = 0
            for (cellIndex in cachedBoard.cells) {
                var cellMarked = false
                var cellHasAnswer = false
                var i = 1
                // erroCount counts each mark the solver rejects, so two bad marks in one cell
                // count twice; button counts cells instead.
                while (i <= cachedBoard.digits) {
                    if (cachedBoard.candidates[cellIndex][i]) {
                        if (!cachedBoard.isCandidateOk(cellIndex, i)) {
                            erroCount++
                            cacheEraseCells.add(cellIndex)
                        }
                        cellMarked = true
                        if (answer[cellIndex].toInt() == i) {
                            cellHasAnswer = true
                        }
                    }
                    i++
                }
                // A cell whose marks never include its answer counts once. For example, marks 2
                // and 7 on a cell whose answer is 4 count even when both pass the solver's check.
                if (cellMarked && !cellHasAnswer) {
                    button++
                    cacheEraseCells.add(cellIndex)
                }
            }
            val boardSize = cachedBoard.cellCount
            val cacheInvalid = BooleanArray(boardSize)
            for (cellIndex in cacheEraseCells) {
                cacheInvalid[cellIndex] = true
            }
            c = 0
            while (c < boardSize) {
                if (cacheInvalid[c]) {
                    pendingInvalid[c] = true
                    hasInvalidFill = true
                }
                c++
            }
            // A full check with empty unmarked cells first offers the dialog, which receives the
            // counts and arrays so far. When the dialog handles the case, touch is released and
            // null tells the caller to stop.
            if (!fromPencil && hasEmptyCells) {
                val dialogListener = screen._onInvokeDialogListener
                val handled = dialogListener.confirmMistakeCheck(
                    hasInvalidFill, erroCount, button, pendingInvalid, pendingNeedsNotes
                )
                if (handled) {
                    screen.touchBlocker.active = false
                }
                if (handled) {
                    return null
                }
            }
            // With the empty-cell option on, each empty unmarked cell is also a mistake and adds
            // one to button.
            if (mistakeCheckEnabled && !fromPencil) {
                c = 0
                while (c < size) {
                    if (pendingNeedsNotes[c]) {
                        pendingInvalid[c] = true
                        button++
                        hasInvalidFill = true
                    }
                    c++
                }
            }
        } else {
            // Without marks to judge, only wrong numbers count and both counts stay 0.
            button = 0
            erroCount = 0
        }
        return Board.MistakeResult(hasInvalidFill, erroCount, button, pendingInvalid)
    }

    /**
     * Shows a technique hint. Any mistake is shown instead and ends the hint. Otherwise a solver
     * Board is built from the grid and its pencil marks. On grids without marks, or on levels
     * whose expected technique level is at most 2, a fill hint is sought first. If none is found,
     * empty unmarked cells get candidate marks as one undo group and the solver's technique is
     * shown, and results that are UNEXPECTED or above the level's expected technique are reported.
     */
    fun applyTechniqueHint(gameLevel: BaseSudokuCell) {
        val puzzleNo = gameLevel.phase
        log("applyTechniqueHint {gameLevel:$gameLevel|puzzleNo:$puzzleNo}")
        val sb = StringBuilder(162)
        var c = 0
        while (c < board.cellCount) {
            sb.append(board.userValues[c].toInt()).append(",")
            c++
        }
        log("applyTechniqueHint cellAll:$sb")
        val mistakeResult = collectMistakes(gameLevel, true)
        // fromPencil true skips the dialog and the empty-cell rule, so only wrong numbers and
        // marks that fail the check stop the hint.
        if (mistakeResult != null && mistakeResult.hasMistake) {
            onMoveApplied(mistakeResult)
            log("applyTechniqueHint hasMistaken ${mistakeResult.mistakeArray.contentToString()}")
            return
        }
        val size = board.cellCount
        val hasCandidates = BooleanArray(size)
        val shape = IntArray(size)
        val color = IntArray(size)
        val all = IntArray(size)
        val pending = Array(size) { BooleanArray(board.gridSize + 1) }
        var hasCellMarks = false
        var hasUnmarkedCells = false
        c = 0
        while (c < board.cellCount) {
            shape[c] = board.values[c].toInt()
            color[c] = board.notes[c].toInt()
            all[c] = board.userValues[c].toInt()
            if (all[c] == 0) {
                var noMarks = true
                var d = 1
                while (d <= board.gridSize) {
                    if (board.getCellState(c, d) != PendingState.NONE) {
                        pending[c][d] = true
                        noMarks = false
                        hasCellMarks = true
                    }
                    d++
                }
                if (noMarks) {
                    // hasCandidates marks the empty cells with no marks; only these get computed
                    // marks below.
                    hasCandidates[c] = true
                    hasUnmarkedCells = true
                }
            }
            c++
        }
        val gameBoard = Board(shape, color)
        // The dump is only logged; an exception while building it is reported and the hint goes
        // on.
        try {
            val sb2 = StringBuilder()
            sb2.append("{GameLevel:").append(gameLevel).append("|puzzleNo:").append(gameLevel.phase).append("}")
            sb2.append("{ shape:")
            c = 0
            while (c < size) {
                sb2.append(shape[c]).append(",")
                c++
            }
            sb2.append(" color:")
            c = 0
            while (c < size) {
                sb2.append(color[c]).append(",")
                c++
            }
            sb2.append(" all:")
            c = 0
            while (c < size) {
                sb2.append(all[c]).append(",")
                c++
            }
            sb2.append(" pending:")
            c = 0
            while (c < size) {
                var d = 0
                while (d < pending[c].size) {
                    sb2.append(if (pending[c][d]) "o" else "x")
                    d++
                }
                sb2.append(",")
                c++
            }
            sb2.append("} EOF")
            log(sb2.toString())
        } catch (e: Exception) {
            Logging.reportCrash(e)
        }

        gameBoard.setup(all, pending)

        val panel = solverPanel
        var technique: HintFinder.Technique? = null
        if (!hasCellMarks || gameLevel.gridPosition.selectedStyle.expectedTechnique.level <= 2) {
            // The panel's fields are changed under GameBoardView.lock. The HintFinder is made on
            // first use and kept on the panel for later hints.
            synchronized(GameBoardView.lock) {
                panel.markerMode = panel.board.marker
                panel.clearCellSets()
                panel.highlightAnimation.reset()
                panel.fadeAnimation.reset()
                panel.hintStartTime = FrameClock.clock.after(10)
                val solver = panel.solver
                if (solver != null) {
                    panel.technique = solver.findFillHint(panel.context, gameBoard)
                } else {
                    val newSolver = HintFinder(panel)
                    panel.solver = newSolver
                    panel.technique = newSolver.findFillHint(panel.context, gameBoard)
                }
                val found = panel.technique
                if (found != null) {
                    // A found fill hint is shown, bound to the level and started at hintStartTime;
                    // without one, the panel keeps its cleared sets.
                    panel.showTechnique(found)
                    panel.bindGameLevel(gameLevel)
                    panel.startHintAt(panel.hintStartTime)
                }
                technique = panel.technique
            }
            log("applyTechniqueHint prePendingTechnique:$technique")
            // On a level whose style does not set pencilmarkRequired, finding no fill hint is
            // reported as a solver error.
            if (technique == null && !gameLevel.gridPosition.selectedStyle.pencilmarkRequired) {
                reportSolverError(gameLevel, gameBoard, "HeuristicSolver call unexpected pencil technique")
            }
        }
        if (technique == null) {
            // Marks are filled only when the grid has none or some empty cell has none; cells the
            // player marked keep their marks.
            if (!hasCellMarks || hasUnmarkedCells) {
                // pendingLists gives each cell's numbers for the current grid; cells with a null
                // list are skipped.
                val pendingLists = gameBoard.pendingLists(all)
                var addedMarks = false
                c = 0
                while (c < board.cellCount) {
                    val list = pendingLists[c]
                    if (list != null) {
                        for (it in list) {
                            if (hasCandidates[c]) {
                                board.setCellState(c, it, PendingState.PENDING1)
                                board.mistakeMarks[c] = false
                                pending[c][it] = true
                                // Each added mark is recorded with code number*10 + 1 to match the
                                // PENDING1 state set above, and all of them share one undo group.
                                addMove(addedMarks, c, it * 10 + 1)
                                addedMarks = true
                            }
                        }
                    }
                    c++
                }
                // The solver board is set up again with the new marks before solving.
                gameBoard.setup(all, pending)
                refreshNumberHighlights()
            }
            val finalLevelTechnique = synchronized(GameBoardView.lock) {
                panel.markerMode = panel.board.marker
                panel.clearCellSets()
                panel.highlightAnimation.reset()
                panel.fadeAnimation.reset()
                panel.hintStartTime = FrameClock.clock.after(10)
                val solver = panel.solver
                // solve always returns a technique here, and it is shown without a null check.
                val result = if (solver != null) {
                    solver.solve(panel.context, gameBoard)
                } else {
                    val newSolver = HintFinder(panel)
                    panel.solver = newSolver
                    newSolver.solve(panel.context, gameBoard)
                }
                panel.technique = result
                panel.showTechnique(result)
                panel.bindGameLevel(gameLevel)
                panel.startHintAt(panel.hintStartTime)
                result
            }
            log("applyTechniqueHint postPendingTechnique:$finalLevelTechnique")
            // UNEXPECTED and any technique above the level's expected one are both sent to
            // reportSolverError, with the technique in the message.
            if (finalLevelTechnique == HintFinder.Technique.UNEXPECTED) {
                reportSolverError(gameLevel, gameBoard, "HeuristicSolver call UNEXPECTED")
            } else if (finalLevelTechnique.level > gameLevel.gridPosition.selectedStyle.expectedTechnique.level) {
                reportSolverError(gameLevel, gameBoard, "HeuristicSolver call $finalLevelTechnique")
            }
        }
        // The mistake path near the top returns before these two lines run.
        controller.busy = false
        onPause()
    }

    fun log(text: String) {
        Logging.log(LogLevel.INFO, "GameEngine", text)
    }

    /**
     * Toggles a pencil mark of number on the cell. A cell holding a player number is cleared first
     * as a new move, and the mark change joins that group; otherwise the mark change starts its
     * own group. An existing mark of number is removed whatever its state, and a missing one is
     * added in pendingMode. For example, number 3 gives code 30 plus pendingMode's value.
     */
    private fun addNumberPending(cellIndex: Int, number: Int) {
        var addedMarks = true
        if (board.hints[cellIndex].toInt() != 0) {
            val numBlank: Byte = 0
            board.hints[cellIndex] = numBlank
            board.userValues[cellIndex] = numBlank
            addMove(false, cellIndex, 0)
        } else {
            addedMarks = false
        }
        // Marks are stored per digit at index number - 1.
        val pendingMode = board.cellStates[cellIndex][number - 1]
        if (pendingMode != PendingState.NONE) {
            board.setCellState(cellIndex, number, PendingState.NONE)
            addMove(
                addedMarks,
                cellIndex,
                (number * 10 + pendingMode.value) * -1
            )
        } else {
            board.setCellState(cellIndex, number, this.pendingMode)
            addMove(
                addedMarks,
                cellIndex,
                number * 10 + this.pendingMode.value
            )
        }
    }

    /** Returns true when the number solved the puzzle. */
    private fun addNumberFixed(cellIndex: Int, number: Int): Boolean {
        // Placing a different number writes it into hints and userValues; placing the number the
        // cell already holds clears the cell in the final else.
        if (board.hints[cellIndex].toInt() != number) {
            board.hints[cellIndex] = number.toByte()
            board.userValues[cellIndex] = number.toByte()

            // A solved grid records the placement on its own, completes the game once and plays
            // the finishing effects. It returns true, so inputNumber skips its save.
            if (checkAnswerCorrects()) {
                addMove(false, cellIndex, number * 10)
                log("inputNumber gameEnded (false expected) : $gameEnded -> false will call gameCompleted()")
                // gameEnded guards against completing twice; a second arrival is reported instead.
                if (!gameEnded) {
                    completeGame(false)
                    gameEnded = true
                } else {
                    val ex = MyFatalException("inputNumber CANNOT call gameCompleted.")
                    Logging.reportCrash(ex)
                }

                SoundEffect.CHIME_A05.play()

                // Rings of cells around the last input, growing outwards.
                val gridSize = board.gridSize
                // The puzzle is solved. Ring n holds the cells exactly n steps away, counting
                // diagonals, with ring 0 being the cell itself. The rings flash outwards one per
                // delay.
                val cx = cellIndex % gridSize
                val cy = cellIndex / gridSize
                val spreads: MutableList<MutableList<Int>> = ArrayList()
                // gridSize rings reach from any cell to the far corner: on a 9x9 grid, a corner
                // cell's farthest cells are 8 steps away.
                for (ring in 0 until board.gridSize) {
                    val rowList: MutableList<Int> = ArrayList()
                    for (x in cx - ring..cx + ring) {
                        for (y in cy - ring..cy + ring) {
                            // Only the square's border belongs to this ring. indexOf returns -100
                            // for positions off the grid, which are skipped; from cell (0,0), ring
                            // 1 keeps (1,0), (0,1) and (1,1).
                            if (x == cx - ring || x == cx + ring || y == cy - ring || y == cy + ring) {
                                val index = board.indexOf(x, y)
                                if (index != -100) {
                                    rowList.add(index)
                                }
                            }
                        }
                    }
                    spreads.add(rowList)
                }
                val xorig = board.cellCenterX(cellIndex)
                val yorig = board.cellCenterY(cellIndex)
                val rand = AppUtil.random
                // 96 particles burst from the cell centre. The angle covers the full circle, since
                // turn runs from 0 to 2 times pi. The travel is 0.35 to 3.85 cell widths, the
                // start sits 1/18 of the way out, and the size is a quarter to a half cell width.
                for (i in 0 until 96) {
                    val turn = (rand.nextFloat() * 2.0f).toDouble()
                    val r = (rand.nextFloat() + 0.1f) * board.cellWidth * 3.5f
                    val a = (turn * Math.PI).toFloat().toDouble()
                    val sinA = sin(a).toFloat()
                    val dx = r * cos(a).toFloat()
                    val dy = r * sinA
                    val xstart = dx / 18f + xorig
                    val ystart = dy / 18f + yorig
                    val size = (rand.nextFloat() + 1.0f) * board.cellWidth / 4.0f
                    // spin lies between -15 and 15.
                    val spin = (rand.nextFloat() - 0.5f) * 30
                    val life = (rand.nextFloat() + 1).toInt() * 30
                    // Even particles use the main sprite, odd ones the alternate sprite at 1.2
                    // times the size.
                    if (i % 2 == 0) {
                        Particle.spawn(
                            ParticleBuffers.primaryParticles, Assets.particles.sprite,
                            xstart, ystart, size, Easing.OUT_CUBIC, Easing.OUT_CUBIC, dx, dy,
                            0.95f, 20, 0.0f, spin, Easing.OUT_QUINT, Easing.IN_CUBIC, 1.0f, 1.0f, 1.0f, 1.0f,
                            0, life
                        )
                    } else {
                        Particle.spawn(
                            ParticleBuffers.primaryParticles, Assets.particles.spriteAlt,
                            xstart, ystart, size * 1.2f, Easing.OUT_CUBIC, Easing.OUT_CUBIC, dx, dy,
                            0.95f, 20, 0.0f, spin, Easing.OUT_QUINT, Easing.IN_CUBIC, 1.0f, 1.0f, 1.0f, 1.0f,
                            0, life
                        )
                    }
                }

                board.emitParticles(cellIndex, 8)
                board.flashAlpha = 1.0f
                // The rings flash off the main thread, each followed by a pause of 4 *
                // cacheMillis, so the whole wave takes gridSize such pauses.
                CoroutineScope(Dispatchers.Default).launch {
                    for (ring in spreads) {
                        for (index in ring) {
                            board.flashCell(index)
                        }
                        delay(4 * GraphicsConfig.cacheMillis.toLong())
                    }
                }
                return true
            }

            // Not solved: a completed group flashes with a chime. Each check starts from a mask
            // with bits 0 to gridSize set, 1023 for gridSize 9, clears the bit of each number in
            // the group and stops at the first empty cell; a mask of 1 means every number
            // 1..gridSize is present. The values group is checked first, then the column, then the
            // row, and only the first complete one flashes. The note groups are checked only when
            // none of those three is complete.
            board.flashAlpha = 1.0f
            val fullMask = (1 shl board.gridSize + 1) - 1
            var noteKnownsByCol = fullMask
            val colValue = board.values[cellIndex]
            var cellI = 0
            while (cellI < board.cellCount) {
                if (board.values[cellI] == colValue) {
                    if (board.userValues[cellI].toInt() == 0) {
                        break
                    }
                    noteKnownsByCol = noteKnownsByCol and (1 shl board.userValues[cellI].toInt()).inv()
                }
                cellI++
            }
            // Anything but 1 means the values group is incomplete. A duplicate clears the same bit
            // again, so it cannot stand in for a missing number.
            if (noteKnownsByCol != 1) {
                var noteKnownsByRow = (1 shl board.gridSize + 1) - 1
                // rowIx holds the column position cellIndex % gridSize, and the walk steps by
                // gridSize.
                val rowIx = cellIndex % board.gridSize
                cellI = rowIx
                while (cellI < board.cellCount) {
                    if (board.userValues[cellI].toInt() == 0) {
                        break
                    }
                    noteKnownsByRow = noteKnownsByRow and (1 shl board.userValues[cellI].toInt()).inv()
                    cellI += board.gridSize
                }
                if (noteKnownsByRow == 1) {
                    SoundEffect.CHIME_A01.play()
                    board.hasFlashingCells = true
                    cellI = rowIx
                    while (cellI < board.cellCount) {
                        board.flashCell(cellI)
                        board.emitParticles(cellI, 3)
                        cellI += board.gridSize
                    }
                } else {
                    var noteKnownsByBox = (1 shl board.gridSize + 1) - 1
                    // colIx holds the row, cellIndex / gridSize, whose cells are contiguous.
                    val colIx = cellIndex / board.gridSize
                    cellI = board.gridSize * colIx
                    while (cellI < board.gridSize * (colIx + 1)) {
                        if (board.userValues[cellI].toInt() == 0) {
                            break
                        }
                        noteKnownsByBox = noteKnownsByBox and (1 shl board.userValues[cellI].toInt()).inv()
                        cellI++
                    }
                    if (noteKnownsByBox == 1) {
                        SoundEffect.CHIME_A01.play()
                        board.hasFlashingCells = true
                        cellI = board.gridSize * colIx
                        while (cellI < board.gridSize * (colIx + 1)) {
                            board.flashCell(cellI)
                            board.emitParticles(cellI, 3)
                            cellI++
                        }
                    } else {
                        var noteKnownsByNote = (1 shl board.gridSize + 1) - 1
                        // Each nonzero digit of the cell's notes names a group that is tested
                        // separately, so a cell in two note groups can flash both.
                        val pencilMarksValue = board.notes[cellIndex].toInt()
                        if (pencilMarksValue != 0) {
                            val pencillValue1 = pencilMarksValue % 10
                            val pencillValue2 = pencilMarksValue / 10 % 10
                            cellI = 0
                            while (cellI < board.cellCount) {
                                val pencillValue3 = board.notes[cellI].toInt() % 10
                                val pencillValue4 = board.notes[cellI].toInt() / 10 % 10
                                if (pencillValue3 == pencillValue1 || pencillValue4 == pencillValue1) {
                                    if (board.userValues[cellI].toInt() == 0) {
                                        break
                                    }
                                    noteKnownsByNote = noteKnownsByNote and (1 shl board.userValues[cellI].toInt()).inv()
                                }
                                cellI++
                            }
                            if (noteKnownsByNote == 1) {
                                SoundEffect.CHIME_A01.play()
                                board.hasFlashingCells = true
                                var cellI2 = 0
                                while (cellI2 < board.cellCount) {
                                    val pencillValue5 = board.notes[cellI2].toInt() % 10
                                    val pencillValue6 = board.notes[cellI2].toInt() / 10 % 10
                                    if (pencillValue5 == pencillValue1 || pencillValue6 == pencillValue1) {
                                        board.flashCell(cellI2)
                                        board.emitParticles(cellI2, 3)
                                    }
                                    cellI2++
                                }
                            }
                            if (pencillValue2 != 0) {
                                var noteKnownsByNote2 = (1 shl board.gridSize + 1) - 1
                                var cellI3 = 0
                                while (cellI3 < board.cellCount) {
                                    val pencillValue7 = board.notes[cellI3].toInt() % 10
                                    val pencillValue8 = board.notes[cellI3].toInt() / 10 % 10
                                    if (pencillValue7 == pencillValue2 || pencillValue8 == pencillValue2) {
                                        if (board.userValues[cellI3].toInt() == 0) {
                                            break
                                        }
                                        noteKnownsByNote2 = noteKnownsByNote2 and (1 shl board.userValues[cellI3].toInt()).inv()
                                    }
                                    cellI3++
                                }
                                if (noteKnownsByNote2 == 1) {
                                    SoundEffect.CHIME_A01.play()
                                    board.hasFlashingCells = true
                                    var cellI4 = 0
                                    while (cellI4 < board.cellCount) {
                                        val pencillValue9 = board.notes[cellI4].toInt() % 10
                                        val pencillValue10 = board.notes[cellI4].toInt() / 10 % 10
                                        if (pencillValue9 == pencillValue2 || pencillValue10 == pencillValue2) {
                                            board.flashCell(cellI4)
                                            board.emitParticles(cellI4, 3)
                                        }
                                        cellI4++
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                SoundEffect.CHIME_A01.play()
                board.hasFlashingCells = true
                cellI = 0
                while (cellI < board.cellCount) {
                    if (board.values[cellI] == colValue) {
                        board.flashCell(cellI)
                        board.emitParticles(cellI, 3)
                    }
                    cellI++
                }
            }

            // Does any peer still carry a pencil mark for this number?
            var noteKnowns = false
            // boxStart to boxEnd spans the cell's row, the same walk onCellSelected uses. The
            // column, the values group and the note groups follow, and the search stops at the
            // first mark found; the placed cell's own marks count too.
            val boxStart = (cellIndex / board.gridSize) * board.gridSize
            val boxEnd = boxStart + board.gridSize
            cellI = boxStart
            while (cellI < boxEnd) {
                if (isValidNumber(cellI, number)) {
                    noteKnowns = true
                    break
                }
                cellI++
            }
            if (!noteKnowns) {
                cellI = cellIndex % board.gridSize
                while (cellI < board.cellCount) {
                    if (isValidNumber(cellI, number)) {
                        noteKnowns = true
                        break
                    }
                    cellI += board.gridSize
                }
            }
            if (!noteKnowns) {
                val cellNumber = board.values[cellIndex]
                cellI = 0
                while (cellI < board.cellCount) {
                    if (board.values[cellI] == cellNumber && isValidNumber(cellI, number)) {
                        noteKnowns = true
                        break
                    }
                    cellI++
                }
            }
            if (!noteKnowns) {
                val noteValue = board.notes[cellIndex].toInt()
                val note1 = noteValue % 10
                val note2 = noteValue / 10 % 10
                cellI = 0
                while (cellI < board.cellCount) {
                    val otherNote = board.notes[cellI].toInt()
                    val otherNote1 = otherNote % 10
                    val otherNote2 = otherNote / 10 % 10
                    if ((note1 != 0 && (note1 == otherNote1 || note1 == otherNote2)
                                || note2 != 0 && (note2 == otherNote1 || note2 == otherNote2))
                        && isValidNumber(cellI, number)
                    ) {
                        noteKnowns = true
                        break
                    }
                    cellI++
                }
            }
            // With no marks to remove, the placement is a move of its own. Otherwise, outside the
            // tutorial, the erase-marks dialog is offered: when it takes the case the header clock
            // pauses, and when it declines, onCellSelected removes the marks and records the
            // placement. In the tutorial the marks go without asking.
            if (!noteKnowns) {
                addMove(false, cellIndex, number * 10)
            } else if (!hintController.active) {
                val dialogListener = screen._onInvokeDialogListener
                val handled = dialogListener.confirmErasePencilmarks(cellIndex, number)
                if (handled) screen.header.setGameState(GameState.PAUSE, System.currentTimeMillis())
                if (!handled) onCellSelected(cellIndex, number, false)
            } else {
                onCellSelected(cellIndex, number, false)
            }
        } else {
            // The same number again clears the cell, recorded as an erase with code 0.
            board.hints[cellIndex] = 0
            board.userValues[cellIndex] = 0
            addMove(false, cellIndex, 0)
        }
        return false
    }

    /**
     * Replays the oldest undone group. It walks forward from the first undone pair while the cell
     * bytes keep that pair's sign, reapplying placements, added marks and removals, then selects
     * the last replayed move's cell and number and saves. Continuing the undo example, history
     * [13, 50, -5, 70, 5, 0] with undoDepth 1 starts at index 5 (6 - 1 - 2 + 2). It puts the erase
     * back, reaches undoDepth 0 and selects cell 4 with no number.
     */
    fun redo() {
        if (!(moveHistory.size > 0 && undoDepth > 0)) return
        // currStep indexes the code of the oldest undone move, size - undoDepth*2 + 1.
        var currStep = moveHistory.size - 1 - undoDepth * 2 + 2
        val groupSign = moveHistory[currStep - 1] > 0
        var prependSym = groupSign
        var historyIndex = abs(moveHistory[currStep - 1].toInt()) - 1
        var mode = moveHistory[currStep]
        var i = abs(mode.toInt()) / 10 % 10
        var pendingPlaces = 0
        var isFinal: Boolean
        while (true) {
            if (prependSym != groupSign) {
                isFinal = false
                break
            }
            val pendingValue = abs(mode.toInt()) % 10
            val pendingMode = PendingState.values().firstOrNull { it.value == pendingValue }
            // Codes ending in 0 set the cell's number from the tens digit (0 for an erase) and
            // reset the count of replayed marks.
            if (pendingMode == PendingState.NONE) {
                board.setGivenValue(historyIndex, i)
                pendingPlaces = 0
            } else if (mode > 0) {
                if (pendingMode == null) {
                    val exception = MyFatalException("redo myPen is null !!")
                    Logging.reportSolo(exception)
                } else {
                    board.setCellState(historyIndex, i, pendingMode)
                }
                pendingPlaces++
            } else {
                board.setCellState(historyIndex, i, PendingState.NONE)
            }
            undoDepth--
            if (undoDepth <= 0) {
                isFinal = true
                break
            }
            currStep = moveHistory.size - 1 - undoDepth * 2 + 2
            prependSym = moveHistory[currStep - 1] > 0
            historyIndex = abs(moveHistory[currStep - 1].toInt()) - 1
            mode = moveHistory[currStep]
            i = abs(mode.toInt()) / 10 % 10
        }
        // When the walk stops at a sign change, the selection comes from the pair just replayed,
        // one pair before the stop.
        if (!isFinal) {
            val nextStep = moveHistory.size - 1 - (undoDepth + 1) * 2 + 2
            historyIndex = abs(moveHistory[nextStep - 1].toInt()) - 1
            mode = moveHistory[nextStep]
        }
        // More than one added mark since the last replayed placement leaves nothing selected.
        if (pendingPlaces > 1) {
            historyIndex = -100
            mode = 0
        }
        val modeValue = if (mode < 0) 0 else mode.toInt()
        board.selectedCell = historyIndex
        board.selectedValue = modeValue / 10 % 10
        removeResolvedMarks()
        onPause()
        refreshNumberHighlights()
        screen.applyNumLock(inputMode == ToggleState.ON)
    }

    /** Fills in the computed pencil marks cell by cell, one step per message. */
    class AutoPencilHandler(
        engine: GameEngine,
        val pendingLists: Map<Int, List<Int>>,
        var sentFirst: Boolean
    ) : Handler(Looper.getMainLooper()) {
        /**
         * Held weakly, so a queued message does not keep a closed game alive; a cleared reference
         * ends the run.
         */
        val engineRef: WeakReference<GameEngine> = WeakReference(engine)
        var running = false
        var nextIndex = 0
        override fun handleMessage(msg: Message) {
            val engine: GameEngine = engineRef.get() ?: return
            // Any queued step is dropped first, so only one step is pending at a time.
            removeMessages(0)
            if (!running) return
            val index = nextIndex
            // Past the last cell the run ends: the buttons repaint, the progress view closes and
            // touch is released.
            if (index >= engine.board.cellCount) {
                running = false
                engine.refreshNumberHighlights()
                engine.screen.let {
                    it.progressView.dismiss()
                    it.touchBlocker.active = false
                    it.onActionFinished()
                }
                return
            }
            var delay = 0L
            // Each cell's list is added as PENDING1 marks in one undo group. A cell that got marks
            // waits 4 * cacheMillis before the next step, and one without marks moves on at once.
            val list = pendingLists[index]
            if (list != null) {
                for (it in list) {
                    engine.board.setCellState(nextIndex, it, PendingState.PENDING1)
                    engine.addMove(sentFirst, nextIndex, it * 10 + 1)
                    sentFirst = true
                }
                delay = 4 * GraphicsConfig.cacheMillis.toLong()
            }
            nextIndex++
            sendMessageDelayed(obtainMessage(0), delay)
        }
    }

    /** Walks the cells one step per message, marking mistakes, then shows the outcome. */
    class MistakeCheckHandler(
        engine: GameEngine,
        val mistakeResult: Board.MistakeResult
    ) : Handler(Looper.getMainLooper()) {
        val engineRef: WeakReference<GameEngine> = WeakReference(engine)
        var running = false
        var nextIndex = 0
        var mistakeFound = false
        override fun handleMessage(msg: Message) {
            val engine: GameEngine = engineRef.get() ?: return
            removeMessages(0)
            if (!running) return
            // One cell per step; past the end, the outcome is shown.
            val index = nextIndex
            val mistakes = mistakeResult.mistakeArray
            if (index >= mistakes.size) {
                running = false
                engine.board.checkingMistakes = false
                val screen = engine.screen

                // With mistakes found, the panel opens only when the result counts missing or
                // non-candidate marks; otherwise only the marks on the board show them.
                if (mistakeResult.hasMistake) {
                    screen.progressView.dismiss()

                    if (mistakeResult.missingCount <= 0 && mistakeResult.nonCandidateCount <= 0) {
                        screen.touchBlocker.active = false
                        screen.onActionFinished()
                    } else {
                        val panel = screen.mistakePanel
                        synchronized(panel) {
                            panel.run {
                                progress = 0f
                                applyProgress(0f)
                                startTime = FrameClock.clock.after(10)
                                val nonCandidateCount = mistakeResult.nonCandidateCount
                                showNonCandidate = nonCandidateCount > 0
                                // The text is singular or plural by count, and the label is empty
                                // for none.
                                nonCandidateLabel.setText(
                                    if (nonCandidateCount > 1) {
                                        getString(R.string.app_non_candidate_pencilmarks)
                                    } else if (nonCandidateCount <= 0) {
                                        ""
                                    } else {
                                        getString(R.string.app_non_candidate_pencilmark)
                                    }
                                )
                                nonCandidateLabel.refresh()
                                val missingCount = mistakeResult.missingCount
                                showMissing = missingCount > 0
                                missingLabel.setText(
                                    if (missingCount > 1) {
                                        getString(R.string.app_cells_need_pencilmark)
                                    } else if (missingCount <= 0) {
                                        ""
                                    } else {
                                        getString(R.string.app_cell_needs_pencilmark)
                                    }
                                )
                                missingLabel.refresh()
                                // focusedCell is the first flagged cell, or 0 when none is
                                // flagged.
                                focusedCell = 0
                                for (k in 0 until mistakeResult.mistakeArray.size) {
                                    if (mistakeResult.mistakeArray[k]) {
                                        focusedCell = k
                                        break
                                    }
                                }
                                updateFocus()
                                // The target bounds start as a zero-height strip at the top with
                                // the panel's width, and the animation flags are then set from
                                // step 0.
                                val target = targetBounds
                                val source = bounds
                                target.left = source.left
                                target.right = source.right
                                target.top = 0f
                                target.bottom = 0f
                                step = 0
                                animating = true
                                active = true
                            }
                        }
                        screen.touchBlocker.active = false
                    }
                } else {
                    // No mistake: tutorial levels only lower the level's checkMistakeCount, while
                    // other levels also add one to the overall mistake check count and save it.
                    val gameInfo = screen.header.getGameLevel()
                    val propertyData = App.current().propertyData
                    synchronized(propertyData) {
                        if (gameInfo.kind == GameKind.TUTORIAL) {
                            gameInfo.checkMistakeCount--
                        } else {
                            propertyData.mistakeCheckCount++
                            propertyData.saveData()
                            gameInfo.checkMistakeCount--
                        }
                    }

                    screen.progressView.dismiss()
                    val messagePanel = screen.messagePanel
                    synchronized(messagePanel) {
                        messagePanel.icon = IconType.NONE
                        messagePanel.active = false
                        messagePanel.setMessage(messagePanel.getString(R.string.app_mistake_not_found_explain))
                        messagePanel.dismissOnTouch = true
                        messagePanel.showCancel = false
                        messagePanel.selectedIndex = 0
                        messagePanel.setAlignment(Alignment.TOP)
                    }
                    screen.touchBlocker.active = false
                }
                // mistakeFound is set only for flagged editable cells, so a mismatch with
                // hasMistake is reported as an inconsistent check.
                if (mistakeFound != mistakeResult.hasMistake) {
                    CrashCompensation.report(
                        "checkMistake", IllegalStateException("checkMistake illegalState.")
                    )
                }
                return
            }
            var delay = 0L
            val board = engine.board
            // Given cells are passed with no delay. Editable ones are marked if wrong or shown
            // under the check cursor, each followed by a 4 * cacheMillis pause.
            if (board.givenValues[index].toInt() == 0) {
                if (mistakes[index]) {
                    board.mistakeMarks[index] = true
                    mistakeFound = true
                } else {
                    board.checkingCell = index
                }
                delay = 4 * GraphicsConfig.cacheMillis.toLong()
            }
            nextIndex = index + 1
            sendMessageDelayed(obtainMessage(0), delay)
        }
    }

    /**
     * Scores and closes a finished game, then clears its saved progress, moves the trying level
     * on, starts the result effect and sends analytics. Tutorials score three stars, or one when
     * skipped. Other games score three stars within targetTime, two within 1.5 times it, and one
     * beyond; for example, target 600 and clear time 800 is over 600 but within 900, so two stars.
     */
    fun completeGame(skipped: Boolean) {
        val event = AnalyticsEvent.GAME_Result
        var earned = StarRating.STAR_1
        var required = StarRating.STAR_3
        val TUTORIAL = GameKind.TUTORIAL
        val currentTime = System.currentTimeMillis()
        session.setGameState(GameState.END, currentTime)
        board.clearMarker()
        val gameInfo = session.getGameLevel()
        val oldBestPrompt = gameInfo.bestStar
        if (gameInfo.kind == TUTORIAL) {
            gameInfo.clearStar = if (!skipped) required else earned
        } else {
            gameInfo.clearTime = session.playTime
            val clearTime = gameInfo.clearTime.toFloat()
            val timeLimit = gameInfo.targetTime.toFloat()
            // required becomes the two-star rating, which is earned within 1.5 times the target;
            // beyond that, earned stays STAR_1.
            if (!(clearTime <= 1.0f * timeLimit)) {
                required = StarRating.STAR_2
                if (clearTime <= timeLimit * 1.5f) {
                    earned = required
                }
            } else {
                earned = required
            }
            gameInfo.clearStar = earned
        }
        // The completion ad is shown before the result, and its return value is passed on to the
        // effect controller.
        val adIsCloseable = _onLoadAds.showCompletion(gameInfo)
        val thisTime = gameInfo.clearStar
        if (thisTime.stars > oldBestPrompt.stars) gameInfo.bestStar = thisTime
        val score = gameInfo.bestStar
        log("gameCompleted prev:$oldBestPrompt/thisTime:$thisTime/forAll:$score")
        // bestTime drops to clearTime only when lower; for tutorials clearTime is not set in this
        // method.
        if (gameInfo.clearTime < gameInfo.bestTime) gameInfo.bestTime = gameInfo.clearTime
        // earnedStars is only the gain over the old best, so replaying at an equal or lower rating
        // adds 0 to totalStars.
        gameInfo.earnedStars = gameInfo.bestStar.stars - oldBestPrompt.stars
        val propertyData = App.current().propertyData
        val earnedStars = gameInfo.earnedStars
        synchronized(propertyData) {
            propertyData.totalStars += earnedStars
            propertyData.saveData()
        }

        // The first clear of any game stores its time once and is saved under the propertyData
        // lock.
        App.current().propertyData.apply {
            synchronized(this) {
                if (firstCleared == 0) {
                    firstClearTime = currentTime
                    firstCleared = 1
                    saveData()
                }
            }
        }
        // The puzzle number is taken before phase is reset to 0 below, so the analytics event
        // still gets it.
        val gameLevelId = gameInfo.phase
        val playData = App.current().playData
        synchronized(playData) {
            val tryCount = gameInfo.tryCount
            val puzzleNo = gameInfo.phase
            val thread = Thread.currentThread().toString()
            Logging.log(
                LogLevel.INFO,
                "PlayData",
                "saveClearedGameLevelData (gameLevel=$gameInfo|try=$tryCount|puzNo=$puzzleNo) $thread"
            )
            // Clearing resets the level's saved progress: phase and elapsed time go to 0 and each
            // play key to null or its empty value, while the best star and best time are kept.
            gameInfo.phase = 0
            gameInfo.elapsedTime = 0L
            val values = playData.contentValues
            values.clear()
            values.put("PlDF", gameInfo.phase)
            values.put("PlDC", gameInfo.bestStar.id)
            values.put("PlDD", gameInfo.bestTime)
            values.put("PlDG", gameInfo.elapsedTime)
            values.putNull("PlDL")
            values.putNull("PlDM")
            values.putNull("PlDN")
            values.put("PlDO", 0)
            values.put("PlDP", 0)
            values.put("PlDQ", 0)
            values.put("PlDH", 0)
            values.put("PlDI", 0)
            values.put("PlDJ", 0)
            values.put("PlDK", 0)
            values.putNull("PlDR")
            values.put("PlDS", MarkerType.NO_MARKER.value)
            values.put("PlDT", Long.MAX_VALUE)
            values.put("PlDU", 0)
            values.putNull("PlDV")
            values.putNull("PlDW")
            values.putNull("PlDX")
            values.put("PlDY", 0)
            val valuesCV = ContentValues(values)
            val ordinalId = gameInfo.ordinalId
            // The cleared row is written from a copy on playData's IO context, as in onPause.
            CoroutineScope(playData.ioContext).launch {
                playData.updateClearedPlayData(valuesCV, ordinalId)
            }
        }
        log("gameCompleted pre tryingGameLevelOrdinalIdInTheLevel:${App.current().playData.tryingGameLevelOrdinalIdInTheLevel}/ordinalId:${gameInfo.ordinalId}")
        val updateTryingGameLevelOrdinalIdInTheLevel: Boolean
        // When the finished level is the one being tried, the next level, if any, becomes the
        // trying one. The flag feeds the consistency check at the end.
        if (gameInfo.bestStar != StarRating.NOT_YET) {
            val nextLevel = gameInfo.nextLevel
            if (App.current().playData.tryingGameLevelOrdinalIdInTheLevel == gameInfo.ordinalId) {
                if (nextLevel != null) {
                    App.current().playData.tryingGameLevelOrdinalIdInTheLevel = nextLevel.ordinalId
                }
                updateTryingGameLevelOrdinalIdInTheLevel = true
            } else {
                updateTryingGameLevelOrdinalIdInTheLevel = false
            }
        } else {
            updateTryingGameLevelOrdinalIdInTheLevel = false
        }
        // A cleared tutorial counts as done (it unlocks the levels and ends the tutorial prompt).
        if (gameInfo.kind == TUTORIAL && gameInfo.bestStar != StarRating.NOT_YET) {
            Tutorial.findById(gameInfo.ordinalId)?.let { PlayData.tutorialsDone.add(it) }
        }
        log("gameCompleted post tryingGameLevelOrdinalIdInTheLevel:${App.current().playData.tryingGameLevelOrdinalIdInTheLevel}/ordinalId:${gameInfo.ordinalId}")
        refreshNumberHighlights()
        // The hint panel is closed for the finished game.
        solverPanel.active = false

        // A skipped tutorial goes straight to the result; otherwise the clear effect runs first
        // with the ad result and the star rating.
        if (skipped) {
            screen.showResult(GameEffectView.LockStage.COMPLETE_CLEARED)
        } else {
            controller.start(adIsCloseable, gameInfo.clearStar)
            // The effect shows while it plays (its fade-out hides it again); its end asks for the result.
            controller.isShown = true
        }

        // Pencil use counts when the free auto pencil was used, or when any recorded move code at
        // the odd indices has a nonzero last digit, which only mark moves have. Negative removal
        // codes count too, because Kotlin's remainder keeps their sign.
        val freeAutoPencil = if (App.current().propertyData.usedFreeAutoPencil()) 1 else 0
        var hasPencilMarkUsed = freeAutoPencil != 0
        if (freeAutoPencil == 0) {
            val size = moveHistory.size
            var i = 1
            while (i < size) {
                if (moveHistory[i] % 10 != 0) {
                    hasPencilMarkUsed = true
                    break
                }
                i += 2
            }
        }
        var parameters: MutableMap<String, String>
        val kind = gameInfo.kind
        // Regular games send a settings event and a full result; tutorials send only whether they
        // were completed (three stars) or skipped.
        if (kind == GameKind.GAME) {
            parameters = LinkedHashMap()
            parameters.put("NumLock", inputMode.name)
            parameters.put("ZenMode", if (session.zenMode) "ON" else "OFF")
            AnalyticsEvent.GAME_Setting.track(parameters)

            parameters = LinkedHashMap()
            parameters.put("Level", gameInfo.gridPosition.levelNo.toString())
            parameters.put("GameLevel", gameInfo.getLabel())
            parameters.put("PuzzleNo", gameLevelId.toString())
            parameters.put("ClearLevel", gameInfo.clearStar.stars.toString())
            // Clear time is formatted as minutes and seconds in Locale.US, so the parameter text
            // does not change with the device language.
            parameters.put("ClearTime", AppUtil.formatMinutesSeconds(Locale.US, gameInfo.clearTime))

            parameters.put("AutoPencilmark(wFree)", (gameInfo.autoPencilCount + freeAutoPencil).toString())
            parameters.put("CheckMistake", gameInfo.checkMistakeCount.toString())
            parameters.put("Marker", gameInfo.markerCount.toString())
            parameters.put("TechniqueHint", gameInfo.techniqueHintCount.toString())
            parameters.put("UsePencilmark", hasPencilMarkUsed.toString())
            event.track(parameters)
        } else if (kind == TUTORIAL) {
            parameters = LinkedHashMap()
            parameters.put("Level", gameInfo.gridPosition.levelNo.toString())
            parameters.put("GameLevel", gameInfo.getLabel())
            parameters.put("ClearLevel", "TUTORIAL_" + if (gameInfo.clearStar.stars >= 3) "Complete" else "Skip")
            event.track(parameters)
        }
        log("gameCompleted tryCount:${gameInfo.tryCount}/updateTryingGameLevelOrdinalIdInTheLevel:$updateTryingGameLevelOrdinalIdInTheLevel")
        // A first try of a non-tutorial level that did not move the trying level on is reported.
        if (gameInfo.gridPosition != Level2.TUTORIAL && gameInfo.tryCount == 1 && !updateTryingGameLevelOrdinalIdInTheLevel) {
            log("GameCompleted OrdinalId:${gameInfo.ordinalId} -> tryingGameLevelOrdinalId:${App.current().playData.tryingGameLevelOrdinalIdInTheLevel}")
            Logging.reportCrash(MyFatalException("Can't happen. tryCount is 1, Not update trying level."))
        }
    }

    /**
     * Packs a cell set into bytes, each index cast to a byte; an empty set returns the shared
     * EMPTY_BYTES.
     */
    fun toByteArray(set: Set<Int>): ByteArray {
        val cnt = set.size
        if (cnt == 0) return EMPTY_BYTES
        val result = ByteArray(cnt)
        var i = 0
        for (e in set) {
            result[i] = e.toByte()
            i++
        }
        return result
    }

    /**
     * Selects the cell. While the tutorial runs and the cell is empty, the tutorial advances when
     * the cell is among the current step's pointed cells; a null pointed list is reported and
     * nothing advances.
     */
    fun focusCell(cellIndex: Int) {
        board.selectedCell = cellIndex
        val hint = hintController
        if (hint.active && board.userValues[cellIndex].toInt() == 0) {
            val selection = hint.levelData.pointedIndexes[hint.stepIndex]
            var contains = false
            if (selection != null) {
                for (index in selection) {
                    if (cellIndex == index.toInt()) {
                        contains = true
                        break
                    }
                }
            }
            if (selection == null) {
                val exception = MyFatalException("Unexpected. pointedCellIndexes is null. ${hint.stepIndex} ")
                Logging.reportCrash(exception)
            }
            if (contains) {
                hint.selectedCell = cellIndex
                hint.advanceStep()
            }
        }
    }

    companion object {
        /**
         * The shared empty result of toByteArray, handed out to every caller, so it must not be
         * written into.
         */
        @JvmField
        val EMPTY_BYTES = ByteArray(0)
    }
}
