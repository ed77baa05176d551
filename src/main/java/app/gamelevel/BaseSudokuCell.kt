package app.gamelevel

import android.content.Context
import level.Level2
import game.sudoku.BackgroundPattern
import game.sudoku.Tutorial as Feature
import game.sudoku.GameKind
import game.sudoku.MarkerType
import game.sudoku.PendingState
import game.sudoku.StarRating
import app.view.PagedScrollView as Container
import app.screen.App
import app.sprites.Assets
import widget.Panel as Widget
import java.util.Locale

abstract class BaseSudokuCell(c: Context,
                              width: Float,
                              height: Float,
                              val gridPosition: Level2,
                              val level: Int,
                              val value: Int,
                              val sudokuType: BackgroundPattern,
                              val textFormatter: GameKind,
                              val timeLimit: Long)
    : Widget(c, 0f, 0f, width, height, Container.Orientation.VERTICAL, Assets.common) {

    /**
     * A feature is available once level reaches that feature's id.
     */
    val numlockVisible = Feature.NUMLOCK.id <= level
    val autoPencilVisible = if (App.getInstance().getSettings().autoMarkerSupport) {
        Feature.AUTO_PENCILMARK.id <= level
    } else {
        Feature.MARKER_MODE_1.id + 1 <= level
    }
    val crbeEnabled = Feature.CRBE.id <= level
    val markerLevel: MarkerType = if (App.getInstance().getSettings().autoMarkerSupport) {
        when {
            Feature.MARKER_MODE_2.id <= level -> MarkerType.MARKER_LEVEL2
            Feature.MARKER_MODE_1.id <= level -> MarkerType.MARKER_LEVEL1
            else -> MarkerType.NO_MARKER
        }
    } else {
        // Without autoMarkerSupport, the second marker step unlocks one level after MARKER_MODE_1.
        // With its id at 5, level 5 gives MARKER_LEVEL1 and level 6 or more gives MARKER_LEVEL2.
        when {
            Feature.MARKER_MODE_1.id + 1 <= level -> MarkerType.MARKER_LEVEL2
            Feature.MARKER_MODE_1.id     <= level -> MarkerType.MARKER_LEVEL1
            else -> MarkerType.NO_MARKER
        }
    }

    val crbeActive = Feature.CRBE.id <= level

    val animationState: PendingState = PendingState.PENDING1
    var currentState: StarRating = StarRating.NOT_YET
    var nextState: StarRating = currentState
    /**
     * Long.MAX_VALUE stands for no deadline; setState resets nextDeadline to it.
     */
    var deadline = java.lang.Long.MAX_VALUE
    var nextDeadline = java.lang.Long.MAX_VALUE
    var phase: Int = 0
    var lastTime: Long = 0
    var startX: Int = 0
    var startY: Int = 0
    var endX: Int = 0
    var endY: Int = 0
    var endSize: Int = 0
    var counter = 0
    var linkedCell: BaseSudokuCell? = null
    /** Wrong numbers entered in the current play; reset at each start (nothing ends a game on them). */
    var mistakeCount: Int = 0

    // The names the callers use for the fields above (the same values, one storage each).
    /** The play-data key: the slot's GlDA (a Tutorial id for tutorial slots). */
    val ordinalId: Int get() = level
    val levelNo: Level2 get() = gridPosition
    val variant: BackgroundPattern get() = sudokuType
    val kind: GameKind get() = textFormatter
    val gameMode: GameKind get() = textFormatter
    val mode: GameKind get() = textFormatter
    /** Stars the last clear added to the total. */
    var earnedStars: Int = 0
    val targetTime: Long get() = timeLimit
    var starRating: StarRating
        get() = currentState
        set(value) { currentState = value }
    var clearState: StarRating
        get() = currentState
        set(value) { currentState = value }
    var bestStar: StarRating
        get() = currentState
        set(value) { currentState = value }
    var clearStar: StarRating
        get() = nextState
        set(value) { nextState = value }
    var bestTime: Long
        get() = deadline
        set(value) { deadline = value }
    var clearTime: Long
        get() = nextDeadline
        set(value) { nextDeadline = value }
    var puzzleNo: Int
        get() = phase
        set(value) { phase = value }
    val savedProgress: Int get() = phase
    var elapsedTime: Long
        get() = lastTime
        set(value) { lastTime = value }
    var playingDuration: Long
        get() = lastTime
        set(value) { lastTime = value }
    var tryCount: Int
        get() = startX
        set(value) { startX = value }
    var autoPencilCount: Int
        get() = startY
        set(value) { startY = value }
    var autoPencilMarkCount: Int
        get() = startY
        set(value) { startY = value }
    var markerCount: Int
        get() = endY
        set(value) { endY = value }
    var checkMistakeCount: Int
        get() = endX
        set(value) { endX = value }
    var techniqueHintCount: Int
        get() = endSize
        set(value) { endSize = value }
    var nextLevel: BaseSudokuCell?
        get() = linkedCell
        set(value) { linkedCell = value }
    val numLockAvailable: Boolean get() = numlockVisible
    val autoPencilMarkAvailable: Boolean get() = autoPencilVisible
    val checkMistakeAvailable: Boolean get() = crbeEnabled
    val techniqueHintAvailable: Boolean get() = crbeActive
    val markerLimit: MarkerType get() = markerLevel
    val pendingModeLimit: PendingState get() = animationState
    /** The slot number within its level (GlDB, 1 to the level's puzzle count) and the level. */
    val stage: Int get() = value
    val clearLevel: Level2 get() = gridPosition
    val playCount: Int get() = startX
    /** A slot can be opened once rated or when it is the next one to play (drawn highlighted). */
    fun isPlayable(): Boolean = isHighlighted()
    /** The four items in ItemType order, as the play dialog names what the level allows. */
    val firstItemAllowed: Boolean get() = autoPencilVisible
    val secondItemAllowed: Boolean get() = crbeEnabled
    val markerType: MarkerType get() = markerLevel
    val fourthItemAllowed: Boolean get() = crbeActive
    fun title(): String = getLabel()
    /** The level's title as the result dialog shows it. */
    fun formatText(): String = title()
    /** The stars of the clear just made (the review is asked after a three-star clear). */
    val gameType: Int get() = nextState.rank
    /** Percent of the play without wrong numbers: 100, less 10 for each mistake of the play (the review asks above 80). */
    val accuracyRate: Int get() = (100 - 10 * mistakeCount).coerceAtLeast(0)

    /**
     * Takes a saved play-data row (PlayData.attachTask): best star and time, the puzzle in progress (0 for none),
     * its playing time, the try count and the item uses of the play in progress.
     */
    fun applyPlayData(star: StarRating, bestTime: Long, puzzleNo: Int, playingDuration: Long, tryCount: Int,
                      autoPencilCount: Int, checkMistakeCount: Int, markerCount: Int, techniqueHintCount: Int) {
        setState(star, bestTime, puzzleNo, playingDuration, tryCount, autoPencilCount, checkMistakeCount,
            markerCount, techniqueHintCount)
    }

    /** Drawn this frame (the long slot list draws only shown slots inside its window). */
    fun isDrawable(): Boolean = isShown()

    /** A slot not drawn this frame still moves its fade on, as frame() does for a drawn one. */
    fun skipDraw() {
        stateMachine.update()
        onFinish()
    }

    fun getLabel(): String {
        // Uses the device locale, unlike getKey.
        val locale = Locale.getDefault()
        return textFormatter.getName(context, locale, this)
    }

    /**
     * Sets the new state with its animation parameters and clears the pending follow-up state.
     */
    fun setState(state: StarRating,
                 deadline: Long,
                 phase: Int,
                 lastTime: Long,
                 startX: Int,
                 startY: Int,
                 endX: Int,
                 endY: Int,
                 endSize: Int) {
        currentState = state
        this.deadline = deadline
        this.phase = phase
        this.lastTime = lastTime
        this.startX = startX
        this.startY = startY
        this.endX = endX
        this.endY = endY
        this.endSize = endSize
        nextDeadline = java.lang.Long.MAX_VALUE
        nextState = StarRating.NOT_YET
        counter = 0
    }

    fun getKey(): String {
        // Locale.US keeps the digits ASCII whatever the device locale. gridPosition.number 3 and
        // value 42 give "3-0042"; values above 9999 are not cut.
        val number = String.format(Locale.US, "%04d", value)
        return gridPosition.number.toString() + "-" + number
    }

    /**
     * Unpadded, so it differs from getKey: "3-42" rather than "3-0042".
     */
    override fun toString(): String = gridPosition.number.toString() + "-" + value

    abstract fun isHighlighted(): Boolean
}
