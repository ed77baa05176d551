package app.game

import android.content.Context
import android.graphics.Color
import animation.FrameState
import app.dialog.AbstractDialog
import app.event.OnPartsEventListener
import app.font.FontPreset
import app.graphics.GlTextureRenderer
import app.screen.Palette
import app.touch.Controller
import app.touch.TouchListener
import game.sudoku.DigitColor
import game.sudoku.MarkerType
import game.sudoku.PendingState
import javax.microedition.khronos.opengles.GL10

/**
 * The sudoku board the game screen shows: the cells (the givens, the numbers entered, the pencil marks), the house
 * layout (values: the box id 1..9 of each cell; notes: the color code of each cell, for the diagonal variant 1 on the
 * main diagonal, 2 on the anti-diagonal, 21 in the centre), the selection, the marker, the mistake marks and the
 * flashes, and it draws them between left/right and top/bottom (y grows upwards, so top > bottom).
 *
 * Cells are indexed row * gridSize + column. A tap on a cell is passed to onCellClick with the cell index.
 */
class SudokuBoard(
    context: Context,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    private val numericType: FontPreset
) : AbstractDialog(context), TouchListener {

    /** Receives the marker mode after every change (the game engine). */
    interface OnMarkerChangeListener {
        fun onMarkerChanged(markerMode: MarkerType)

        fun onMarkerChange(markerMode: MarkerType) = onMarkerChanged(markerMode)
    }

    /** Shows how much of the marker's time has passed (the marker button), 0..1. */
    interface OnMarkerUpdateListener {
        fun onProgress(progress: Float)
    }

    val gridSize = 9
    val size: Int get() = gridSize
    val numberCount: Int get() = gridSize
    val cellCount = gridSize * gridSize
    val cellWidth: Float get() = (right - left) / gridSize
    val cellHeight: Float get() = (top - bottom) / gridSize

    /** The puzzle's givens, 0 where empty. */
    var givenValues = ByteArray(cellCount)
    /** The same givens, as the game screen names them. */
    val fixedCells: ByteArray get() = givenValues
    /** Box (shape) id of each cell. */
    var values = ByteArray(cellCount)
    /** Color code of each cell (extra houses such as the diagonals). */
    var notes = ByteArray(cellCount)
    /** The numbers the player entered, 0 where none. */
    val hints = ByteArray(cellCount)
    /** Every number on the board: givens and entered numbers. */
    val userValues = ByteArray(cellCount)
    /** The pencil marks: cellStates[cell][number - 1]. */
    val cellStates: Array<Array<PendingState>> = Array(cellCount) { Array(gridSize) { PendingState.NONE } }
    /** Cells flagged by the mistake check. */
    val mistakeMarks = BooleanArray(cellCount)

    var selectedCell = -100
    var selectedValue = 0
    var selectedNumber: Int
        get() = selectedValue
        set(value) { selectedValue = value }
    /** The flagged cells and the selected number as the saved game's loader names them (PlDR, PlDY). */
    val freeHintCandidates: BooleanArray get() = mistakeMarks
    var progressCount: Int
        get() = selectedValue
        set(value) { selectedValue = value }
    var highlightCell = -100
    var pressedCell = -100
    var checkingMistakes = false
    var checkingCell = -100
    var isCompleted = false
    var isZigzag = false
    /** Number of extra (color) houses drawn: 2 for the diagonal variant. */
    var regionType = 0
    var tutorialEnabled = false
    var gameTutorial: TutorialView? = null

    var onCellClick: OnPartsEventListener? = null
    var sound: Controller? = null
    var screenListener: SettingsListener? = null
    lateinit var onMarkerChangeListener: OnMarkerChangeListener
    var markerButton: OnMarkerUpdateListener? = null

    // Marker: a timed help mode bought with one marker item (LEVEL1 shades the cells the selected number can no
    // longer go to, LEVEL2 also shows where it still can), paused and resumed by the marker button.
    @JvmField
    var markerMode = MarkerType.NO_MARKER
    var marker: MarkerType
        get() = markerMode
        set(value) { markerMode = value }
    val markerType: MarkerType get() = markerMode
    var markerModeLimit = MarkerType.NO_MARKER
    var markerStartTime = 0L
    /** Time the marker had run when it was paused. */
    var markerPauseTime = 0L
    var markerPaused = false
        set(value) {
            if (value && !field) markerPauseTime = System.currentTimeMillis() - markerStartTime
            field = value
        }

    // Frame in / out (the board slides with the game screen).
    var frameIoAnimation = FrameState.NONE
    var frameCounter = 0
    var frameDelay = 0
    private var frameAlpha = 0f

    // Flashes of completed houses and of the whole board, and small bursts of sparkles.
    var hasFlashingCells = false
    var flashAlpha = 0f
    private val flashFrames = IntArray(cellCount)
    private val sparkles = ArrayList<FloatArray>()

    init {
        visible = false
    }

    private fun notifyMarker(mode: MarkerType) {
        if (this::onMarkerChangeListener.isInitialized) onMarkerChangeListener.onMarkerChanged(mode)
    }

    fun indexOf(x: Int, y: Int): Int =
        if (x < 0 || y < 0 || x >= gridSize || y >= gridSize) -100 else y * gridSize + x

    fun cellCenterX(cellIndex: Int): Float = left + (cellIndex % gridSize + 0.5f) * cellWidth

    fun cellCenterY(cellIndex: Int): Float = top - (cellIndex / gridSize + 0.5f) * cellHeight

    fun getCellState(cellIndex: Int, value: Int): PendingState = cellStates[cellIndex][value - 1]

    fun setCellState(cellIndex: Int, value: Int, state: PendingState) {
        cellStates[cellIndex][value - 1] = state
    }

    /** Puts an entered number (0 to clear) into a cell, as undo and redo restore it. */
    fun setGivenValue(cellIndex: Int, value: Int) {
        hints[cellIndex] = value.toByte()
        userValues[cellIndex] = value.toByte()
    }

    /** The cells flagged as mistakes, or null when there are none. */
    val markedCells: ByteArray?
        get() {
            val list = (0 until cellCount).filter { mistakeMarks[it] }
            return if (list.isEmpty()) null else ByteArray(list.size) { list[it].toByte() }
        }

    fun clearMarkedCells() {
        mistakeMarks.fill(false)
    }

    /** The entered numbers of a saved game (one byte per cell), or none. */
    fun restoreCells(bytes: ByteArray?) {
        for (i in 0 until cellCount) {
            val entered = if (bytes != null && i < bytes.size && givenValues[i].toInt() == 0) bytes[i] else 0
            hints[i] = entered
            userValues[i] = if (givenValues[i].toInt() != 0) givenValues[i] else entered
        }
    }

    /** The pencil marks of a saved game (PendingState values at gridSize * cell + number - 1), or none. */
    fun restoreMemos(bytes: ByteArray?) {
        for (c in 0 until cellCount) {
            for (n in 0 until gridSize) {
                val index = gridSize * c + n
                val v = if (bytes != null && index < bytes.size) bytes[index].toInt() else 0
                cellStates[c][n] = PendingState.values().firstOrNull { it.value == v } ?: PendingState.NONE
            }
        }
    }

    /**
     * The marker of a saved game: its mode and start time (Long.MAX_VALUE when none ran). Returns whether a running
     * marker was restored.
     */
    fun restoreMarker(type: MarkerType, startTime: Long): Boolean {
        synchronized(lock) {
            if (type == MarkerType.NO_MARKER || startTime == Long.MAX_VALUE) {
                markerMode = MarkerType.NO_MARKER
                return false
            }
            markerMode = type
            markerStartTime = startTime
            if (type == MarkerType.MARKER_PAUSE) {
                markerPauseTime = (System.currentTimeMillis() - startTime).coerceIn(0L, MARKER_DURATION)
                markerPaused = true
            }
        }
        notifyMarker(markerMode)
        return true
    }

    fun clearMarker() {
        synchronized(lock) {
            markerMode = MarkerType.NO_MARKER
            markerPaused = false
            markerPauseTime = 0L
        }
        markerButton?.onProgress(0f)
        notifyMarker(MarkerType.NO_MARKER)
    }

    /** Empties the board before a puzzle is loaded. */
    fun clearCells() {
        givenValues = ByteArray(cellCount)
        hints.fill(0)
        userValues.fill(0)
        for (states in cellStates) states.fill(PendingState.NONE)
        mistakeMarks.fill(false)
    }

    /** Drops the transient state: selection, flashes, checks. */
    fun reset() {
        selectedCell = -100
        pressedCell = -100
        checkingMistakes = false
        checkingCell = -100
        hasFlashingCells = false
        flashAlpha = 0f
        flashFrames.fill(0)
        synchronized(sparkles) { sparkles.clear() }
    }

    fun flashCell(cellIndex: Int) {
        if (cellIndex in 0 until cellCount) flashFrames[cellIndex] = FLASH_FRAMES
    }

    /** Flashes the whole board white once. */
    fun flashWhite() {
        flashAlpha = 1f
    }

    /** Sends count sparkles out of the centre of the cell. */
    fun emitParticles(cellIndex: Int, count: Int) {
        val x = cellCenterX(cellIndex)
        val y = cellCenterY(cellIndex)
        synchronized(sparkles) {
            for (i in 0 until count) {
                val angle = (Math.PI * 2 * (i + Math.random())) / count
                val speed = cellWidth * (0.04f + 0.04f * Math.random().toFloat())
                sparkles.add(floatArrayOf(x, y, (Math.cos(angle) * speed).toFloat(), (Math.sin(angle) * speed).toFloat(), SPARKLE_FRAMES.toFloat()))
            }
        }
    }

    /** Slides the board in after delay frames. */
    @Synchronized
    fun frameIn(delay: Int) {
        frameDelay = delay
        frameCounter = 0
        frameIoAnimation = FrameState.FRAME_IN
        visible = true
    }

    private fun cellOf(x: Float, y: Float): Int {
        if (x < left || x >= right || y > top || y <= bottom) return -100
        val column = ((x - left) / cellWidth).toInt().coerceIn(0, gridSize - 1)
        val row = ((top - y) / cellHeight).toInt().coerceIn(0, gridSize - 1)
        return row * gridSize + column
    }

    /** The press (ACTION_DOWN, as BaseDialog hands it on). */
    override fun onPointerCancel(x: Float, y: Float): Boolean {
        if (!visible || frameIoAnimation != FrameState.NONE) return false
        val cell = cellOf(x, y)
        if (cell < 0) return false
        pressedCell = cell
        sound?.begin()
        return true
    }

    /** A move of the pressed pointer. */
    override fun onPointerDown(x: Float, y: Float): Boolean {
        if (pressedCell < 0) return false
        if (cellOf(x, y) != pressedCell) {
            pressedCell = -100
            sound?.cancel()
        }
        return true
    }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        val cell = pressedCell
        if (cell < 0) return false
        pressedCell = -100
        if (cellOf(x, y) == cell) {
            sound?.finish()
            onCellClick?.onEvent(this, cell)
        }
        return true
    }

    /** The gesture was cancelled. */
    override fun onPointerMove(x: Float, y: Float): Boolean {
        pressedCell = -100
        sound?.reset()
        return false
    }

    override fun onBackPressed(): Boolean = false

    override fun canDismiss(): Boolean = false

    /** Advances the slide and the marker; returns the alpha the board draws with. */
    @Synchronized
    private fun step(): Float {
        when (frameIoAnimation) {
            FrameState.NONE -> {}
            FrameState.FRAME_IN, FrameState.FRAME_OUT -> {
                if (frameDelay > 0) {
                    frameDelay--
                } else {
                    frameCounter++
                    val progress = (frameCounter / SLIDE_FRAMES.toFloat()).coerceAtMost(1f)
                    frameAlpha = if (frameIoAnimation == FrameState.FRAME_IN) progress else 1f - progress
                    if (progress >= 1f) {
                        val ended = frameIoAnimation
                        frameIoAnimation = FrameState.NONE
                        if (ended == FrameState.FRAME_OUT) visible = false
                        screenListener?.onSettingsChanged(this, ended)
                    }
                }
            }
        }
        if (frameIoAnimation == FrameState.NONE) frameAlpha = if (visible) 1f else 0f
        return frameAlpha
    }

    private fun stepMarker() {
        var ended = false
        var progress = 0f
        synchronized(lock) {
            if (markerMode != MarkerType.NO_MARKER) {
                val elapsed = if (markerPaused) markerPauseTime else System.currentTimeMillis() - markerStartTime
                progress = (elapsed / MARKER_DURATION.toFloat()).coerceIn(0f, 1f)
                if (progress >= 1f) {
                    markerMode = MarkerType.NO_MARKER
                    markerPaused = false
                    ended = true
                }
            }
        }
        markerButton?.onProgress(if (ended) 0f else progress)
        if (ended) notifyMarker(MarkerType.NO_MARKER)
    }

    private fun seesNumber(cell: Int, number: Int): Boolean {
        val row = cell / gridSize
        val column = cell % gridSize
        val color = notes[cell].toInt()
        for (p in 0 until cellCount) {
            if (p == cell || userValues[p].toInt() != number) continue
            val pColor = notes[p].toInt()
            if (p / gridSize == row || p % gridSize == column || values[p] == values[cell] ||
                sharesColor(color, pColor)) return true
        }
        return false
    }

    private fun sharesColor(a: Int, b: Int): Boolean {
        val a1 = a % 10
        val a2 = a / 10 % 10
        val b1 = b % 10
        val b2 = b / 10 % 10
        return (a1 != 0 && (a1 == b1 || a1 == b2)) || (a2 != 0 && (a2 == b1 || a2 == b2))
    }

    private fun isPeer(a: Int, b: Int): Boolean =
        a / gridSize == b / gridSize || a % gridSize == b % gridSize || values[a] == values[b] ||
                sharesColor(notes[a].toInt(), notes[b].toInt())

    override fun drawFrame(gl: GL10) {
        val alpha = step()
        if (alpha <= 0f) return
        stepMarker()
        val w = cellWidth
        val h = cellHeight
        val selected = selectedCell
        val number = selectedValue
        val marking = markerMode
        for (c in 0 until cellCount) {
            val x0 = left + (c % gridSize) * w
            val y0 = top - (c / gridSize) * h
            // cell colour: white, tinted for the extra houses (the diagonals)
            var r = 1f
            var g = 1f
            var b = 1f
            val colorId = notes[c].toInt() % 10
            if (regionType > 0 && colorId in 1 until Palette.lightTints.size) {
                val tint = Palette.lightTints[colorId]
                val a = Color.alpha(tint) / 255f * 0.5f
                r = r * (1 - a) + Color.red(tint) / 255f * a
                g = g * (1 - a) + Color.green(tint) / 255f * a
                b = b * (1 - a) + Color.blue(tint) / 255f * a
            }
            if (selected in 0 until cellCount && c != selected && isPeer(c, selected)) {
                r *= 0.9f; g *= 0.93f; b *= 0.97f
            }
            if (number > 0 && userValues[c].toInt() == number) {
                r *= 0.75f; g *= 0.85f; b *= 1f
            }
            if (number > 0 && (marking == MarkerType.MARKER_LEVEL1 || marking == MarkerType.MARKER_LEVEL2)) {
                val blocked = userValues[c].toInt() != 0 || seesNumber(c, number)
                val m = if (blocked) MarkerType.MARKER_LEVEL1 else if (marking == MarkerType.MARKER_LEVEL2) MarkerType.MARKER_LEVEL2 else null
                if (m != null) {
                    val a = m.alpha * 0.6f
                    r = r * (1 - a) + m.red * a; g = g * (1 - a) + m.green * a; b = b * (1 - a) + m.blue * a
                }
            }
            if (c == selected || c == pressedCell) {
                r *= 0.7f; g *= 0.8f; b *= 0.95f
            }
            if (c == highlightCell || (checkingMistakes && c == checkingCell)) {
                b *= 0.6f
            }
            if (mistakeMarks[c]) {
                g *= 0.6f; b *= 0.6f
            }
            if (flashFrames[c] > 0) {
                val f = flashFrames[c] / FLASH_FRAMES.toFloat()
                r += (1 - r) * f; g += (1 - g) * f; b = b * (1 - f) + 0.6f * f
                flashFrames[c]--
            }
            GlTextureRenderer.drawColoredRect(gl, x0, y0, x0 + w, y0 - h, r, g, b, alpha)
        }
        if (hasFlashingCells && flashFrames.all { it == 0 }) hasFlashingCells = false
        // grid lines, thick around the boxes
        for (i in 0..gridSize) {
            val t = if (i % 3 == 0) w * 0.06f else w * 0.02f
            val x = left + i * w
            val y = top - i * h
            GlTextureRenderer.drawColoredRect(gl, x - t / 2, top, x + t / 2, bottom, 0.2f, 0.2f, 0.2f, alpha)
            GlTextureRenderer.drawColoredRect(gl, left, y + t / 2, right, y - t / 2, 0.2f, 0.2f, 0.2f, alpha)
        }
        // numbers and pencil marks
        val digitColor = DigitColor.current
        for (c in 0 until cellCount) {
            val cx = cellCenterX(c)
            val cy = cellCenterY(c)
            val v = userValues[c].toInt()
            if (v != 0) {
                val given = givenValues[c].toInt() != 0
                if (given) {
                    GlTextureRenderer.drawNumericDigit(gl, cx, cy, w * 0.7f, h * 0.7f, numericType.bold, v, 0.1f, 0.1f, 0.1f, alpha)
                } else {
                    GlTextureRenderer.drawNumericDigit(gl, cx, cy, w * 0.7f, h * 0.7f, numericType.regular, v,
                        digitColor.fillR, digitColor.fillG, digitColor.fillB, alpha)
                }
            } else {
                for (n in 1..gridSize) {
                    if (cellStates[c][n - 1] == PendingState.NONE) continue
                    val px = left + (c % gridSize) * w + ((n - 1) % 3 + 0.5f) * w / 3
                    val py = top - (c / gridSize) * h - ((n - 1) / 3 + 0.5f) * h / 3
                    GlTextureRenderer.drawNumericDigit(gl, px, py, w * 0.3f, h * 0.3f, numericType.small, n, 0.35f, 0.35f, 0.35f, alpha)
                }
            }
        }
        // sparkles and the whole-board flash
        synchronized(sparkles) {
            val it = sparkles.iterator()
            while (it.hasNext()) {
                val s = it.next()
                s[0] += s[2]; s[1] += s[3]; s[4] -= 1f
                if (s[4] <= 0f) { it.remove(); continue }
                val a = s[4] / SPARKLE_FRAMES * alpha
                val half = w * 0.05f
                GlTextureRenderer.drawColoredRect(gl, s[0] - half, s[1] + half, s[0] + half, s[1] - half, 1f, 0.9f, 0.4f, a)
            }
        }
        if (flashAlpha > 0f) {
            GlTextureRenderer.drawColoredRect(gl, left, top, right, bottom, 1f, 1f, 1f, flashAlpha * 0.6f * alpha)
            flashAlpha = (flashAlpha - 0.04f).coerceAtLeast(0f)
        }
    }

    companion object {
        /** Guards the marker fields, which the game screen and the engine change from other threads. */
        @JvmField
        val lock = Any()
        val LOCK: Any get() = lock

        /** How long a marker bought with one item runs, paused time not counted. */
        const val MARKER_DURATION = 5L * 60L * 1000L
        private const val FLASH_FRAMES = 30
        private const val SPARKLE_FRAMES = 30
        private const val SLIDE_FRAMES = 20
    }
}
