package app.game

import android.content.Context
import android.graphics.Typeface
import animation.Easing
import app.dialog.AbstractDialog
import app.dialog.ScrollWidget
import app.dialog.ScrollWidgetBase
import app.gamelevel.BaseSudokuCell
import app.graphics.GlTextureRenderer
import app.graphics.RectF
import app.locale.AppLanguage
import app.render.HighlightTile
import app.render.IconTile
import app.sprites.Assets
import app.touch.EventDispatcher
import app.touch.TouchListener
import app.widget.SizeMode
import com.talderix.MyFatalException
import com.talderix.easysudoku.core.AnalyticsEvent
import com.talderix.easysudoku.core.Game
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging
import game.sudoku.PendingState
import game.sudoku.ToggleState
import ease.EaseMath as Interpolation
import kotlinx.coroutines.Deferred as k0_2
import app.text.HAlign
import app.text.TextAlign
import app.text.TextBox
import app.text.TextLabel2
import app.text.VAlign
import texture.Texture2
import timing.FrameTiming
import java.util.Locale
import app.game.TutorialData.BalloonPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import javax.microedition.khronos.opengles.GL10

class TutorialView(
    context: Context,
    typeface: Typeface,
    appLanguage: AppLanguage,
    screenWidth: Int,
    screenHeight: Int,
    gameScreen: GameScreen2,
    gameBoard: SudokuBoard,
    headerLeft: GameButton,
    headerRight: GameButton,
    leftNormal: GameButton,
    leftMirrored: GameButton,
    leftPanel: GameButton,
    topPanel: GameButton,
    rightPanel: GameButton,
    bottomPanel: GameButton,
    extraPanelA: GameButton,
    extraPanelB: GameButton,
) : ScrollWidgetBase(
    context = context,
    w = screenWidth,
    h = screenHeight,
    orientation = ScrollWidget.Orientation.VERTICAL,
    toLoadAssets = arrayOf(
        Assets.common
    )
) {

    companion object {
        private val LOCK = Any()
    }

    var locked = false
    /** Where the tutorial pages are loaded from. */
    private val scope = CoroutineScope(Dispatchers.Default)
    /** The show / hide timer of the guide, as the engine names it. */
    val timer get() = stateMachine
    /** The names the game screen uses: host is where the pages load, active that the guide shows. */
    val host: CoroutineScope get() = scope
    var active: Boolean
        get() = visible
        set(value) { visible = value }

    /** Loads the tutorial of the level (its pages) for the guide. */
    fun startAsync(gameLevel: BaseSudokuCell): k0_2<Unit> = startLevel(gameLevel)

    /** Starts the guide at its first page. */
    fun startTutorialGuide() = resetLevel()

    /** The sound of the guide's buttons. */
    var sound: app.touch.Controller?
        get() = feedback
        set(value) { feedback = value }

    /** A mode of the screen changed under the guide (pencil, number lock, marker): the page is laid out again. */
    fun refresh() {
        synchronized(LOCK) {
            if (stepIndex >= 0 && stepIndex < levelData.stringIds.size) applyStepState()
        }
    }
    private var applying = false

    // List Indexes
    var stepIndex = 0

    // Status
    private val width = screenWidth
    private val height = screenHeight
    private val landscape = width < height
    private val controller = gameScreen
    private val gameBoard = gameBoard
    private val leftPanel = leftPanel
    private val topPanel = topPanel
    private val rightPanel = rightPanel
    private val bottomPanel = bottomPanel
    private val extraPanelA = extraPanelA
    private val extraPanelB = extraPanelB

    // Selected & Targeted Cell highlighting
    private var selectedCoordinate: RectF? = null
    var selectedCell = 0

    // Grid Coordinates
    private val gridLeft = gameBoard.left
    private val gridTop = gameBoard.top
    private val gridRight = gameBoard.right
    private val gridBottom = gameBoard.bottom
    private val cellWidth = (gridRight - gridLeft) / gameBoard.gridSize.toFloat()
    private val cellHeight = (gridTop - gridBottom) / gameBoard.gridSize.toFloat()

    // Button Coordinates
    private val innerLeft = if (AbstractDialog.mirrored) leftMirrored.leftEdge() else leftNormal.leftEdge()
    private val innerTop = leftNormal.topEdge()
    private val innerRight = topPanel.rightEdge()
    private val innerBottom = topPanel.bottomEdge()
    private val panelLeft = headerLeft.leftEdge()
    private val panelTop = headerLeft.topEdge()
    private val panelRight = headerRight.rightEdge()
    private val panelBottom = headerRight.bottomEdge()

    // Levels
    val levelData by lazy {
        TutorialData(context)
    }

    // Selection Animation
    private var boardLeft = 0f
    private var boardTop = 0f
    private var boardRight = 0f
    private var boardBottom = 0f
    private var animFrame = 0
    private var animDuration = 0
    private var animating = false
    private val highlightBox = RectF()

    // Dimming after the number pad is tapped
    private var flashing = false
    private var flashTime = 0

    // Balloons
    private var tickCount = 0

    // Text
    private val hintLabel: TextBox

    // Views
    private val numberPad: HighlightTile
    private val undoButton: IconTile
    val noteToggle: IconTile
    val skipButton: IconTile
    val returnButton: IconTile
    val clearButton: IconTile
    private val skipLabel: TextLabel2
    private val returnLabel: TextLabel2
    private val clearLabel: TextLabel2

    var gameLevel: BaseSudokuCell? = null

    init {

        gameBoard.gameTutorial = this
        val gridCellSize = (gameBoard.top - gameBoard.bottom) / 9
        val textCellSize = gridCellSize * 0.7f

        val textSize = GlTextureRenderer.fitTextSizeToHeight(typeface, textCellSize)

        val textAlign = if (AbstractDialog.mirrored) TextAlign.RIGHT else TextAlign.LEFT

        hintLabel = TextBox(
            "",
            textSize,
            typeface,
            appLanguage.localeInfo,
            textAlign,
            0f,
            1.1f
        )
        numberPad = HighlightTile(0f, 0f, gridCellSize, Assets.common.numPadIcon).apply {
            scale2 = 0.6f
        }
        val undo: Texture2
        val note: Texture2
        val noteOn: Texture2
        if (AbstractDialog.mirrored) {
            undo = Assets.common.undoIconMirrored
            note = Assets.common.noteIconMirrored
            noteOn = Assets.common.noteOnIconMirrored
        } else {
            undo = Assets.common.undoIcon
            note = Assets.common.noteIcon
            noteOn = Assets.common.noteOnIcon
        }
        undoButton = IconTile(0f, 0f, SizeMode.HEIGHT, gridCellSize * 1.2f, undo)
        noteToggle = IconTile(0f, 0f, SizeMode.HEIGHT, gridCellSize * 1.2f, note, noteOn)

        val skipButtonWidth = ((height - gridTop) * 0.7f) * 3f
        val skipButtonCenterX = if (AbstractDialog.mirrored) {
            skipButtonWidth * 0.1f + skipButtonWidth / 2f
        } else {
            screenWidth - (skipButtonWidth * 0.1f + skipButtonWidth / 2f)
        }
        val skipButtonCenterY = height - (height - gridTop) / 2.1f
        skipButton = IconTile(skipButtonCenterX, skipButtonCenterY, skipButtonWidth, (height - gridTop) * 0.7f)
        val btnTextSize = GlTextureRenderer.fitTextSizeToHeight(typeface, ((height - gridTop) * 0.7f) * 0.7f)
        skipLabel = TextLabel2(getString(R.string.app_skip), btnTextSize, typeface)
        returnButton = IconTile(screenWidth.toFloat() / 2, skipButtonCenterY, screenWidth.toFloat() * 0.9f, (height - gridTop) * 0.7f)
        returnLabel = TextLabel2(getString(R.string.app_return_to_game), btnTextSize, typeface)
        clearButton = IconTile(0f, 0f, 0f, gridCellSize * 1.2f)
        clearLabel = TextLabel2(getString(R.string.app_return_to_game), textSize, typeface)

        addChild(numberPad)
        addChild(skipButton)
        addChild(returnButton)
        addChild(undoButton)
        addChild(noteToggle)
        addChild(clearButton)

        visible = false
        modal = true
        // isBackHandled lets through the presses a page allows (board, keypad, buttons)
        passThrough = true
        listener = object: EventDispatcher {
            override fun dispatch(parts: TouchListener, id: Int) {
                if (parts == numberPad) {
                    flashTime = 0
                    flashing = true
                } else if (parts == skipButton) {
                    // Hide tutorial screen
                    gameBoard.tutorialEnabled = false
                    visible = false
                    selectedCoordinate = null
                    gameLevel?.let { logTutorialEvent(it, "Skip") }
                } else if (parts == returnButton) {
                    controller.returnToGame2()
                } else if (parts == undoButton) {
                    val lastStepIndex = stepIndex
                    stepIndex = (stepIndex - 1).coerceAtLeast(0)
                    if (lastStepIndex != stepIndex) {
                        applying = true
                        val undoTimes = levelData.undoTimes[lastStepIndex].toInt()
                        val assignedPendings = levelData.assignedPendings[lastStepIndex]
                        if (undoTimes == 1) {
                            val assigned = levelData.assignedNumbers[stepIndex].toInt()
                            val assignIndex = levelData.assignIndexes[stepIndex]
                            assignIndex?.forEach {
                                val cellIndex = it.toInt()
                                controller.onBoardTap(cellIndex, assigned)
                            }
                            if (assignIndex == null) {
                                val e = MyFatalException("Unexpected. assignIndex is null. undoTimes 1 : $stepIndex -> $lastStepIndex")
                                Logging.recordException(e)
                            }
                        }
                        else if (undoTimes > 1) {
                            for (i in 0 until undoTimes) controller.gameController.redo()
                        }
                        else if (levelData.doAutoPencilmarks[lastStepIndex]) {
                            controller.advanceSteps(1)
                        }
                        else if (assignedPendings != null) {
                            var num = 0
                            for(i in 1 until assignedPendings.size) {
                                val p = assignedPendings[i]
                                if (PendingState.values().firstOrNull{ it.value == p.toInt() } != null) {
                                    num++
                                }
                            }
                            val assignIndex = levelData.assignIndexes[lastStepIndex]
                            if (assignIndex != null) num *= assignIndex.size
                            if (assignIndex == null) {
                                val e = MyFatalException("Unexpected. assignIndex is null. $stepIndex -> $lastStepIndex")
                                Logging.recordException(e)
                            }
                            controller.advanceSteps(num)
                        }
                        else if (levelData.assignedNumbers[lastStepIndex].toInt() != -1000) {
                            controller.advanceSteps(1)
                        }
                        else if (levelData.numKeyAbles[lastStepIndex]) {
                            // Press several times if required
                            val indexes = levelData.checkedIndexes[lastStepIndex].toInt()
                            while(controller.gameBoard.hints[indexes].toInt() != 0) {
                                controller.gameController.undo()
                            }
                        }
                        else if (levelData.numKeyAbles[stepIndex]) {
                            // Press several times if required
                            val indexes = levelData.checkedIndexes[stepIndex].toInt()
                            while(controller.gameBoard.hints[indexes].toInt() != 0) {
                                controller.gameController.undo()
                            }
                        }
                        else if (levelData.buttonPencilAbles[stepIndex]) {
                            controller.gameController.setPendingMode(PendingState.NONE)
                        }

                        val pendingMode = levelData.forcePendingModes[lastStepIndex]
                        if (pendingMode != null) {
                            val pendingMode2 = levelData.forcePendingModes[stepIndex]
                            if (pendingMode2 == null || pendingMode2 != pendingMode ) {
                                var newMode = PendingState.NONE
                                if (pendingMode == PendingState.NONE) newMode = pendingMode2 ?: PendingState.PENDING1
                                controller.gameController.setPendingMode(newMode)
                            }
                        }
                        applying = false
                    }
                    applyStepState()
                } else if (parts == noteToggle) {
                    if (levelData.nextAbles[stepIndex]) {
                        advanceStep()
                    }
                } else if (parts == clearButton) {
                    controller.returnToGame2()
                }
            }
        }
    }

    override fun drawFrame(gl: GL10) {

        if (locked) return

        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)

        val dimTexture = Assets.common.textureId
        val assets = Assets.common

        val dimColor = config.alpha * 0.70f

        if (landscape) {
            // Dim Side
            GlTextureRenderer.drawColoredRect(gl, 0f, gridTop, gridLeft, gridBottom, 0f, 0f, 0f, dimColor)
            GlTextureRenderer.drawColoredRect(gl, 0f, height * 2f, width.toFloat(), gridTop, 0f, 0f, 0f, dimColor)
            GlTextureRenderer.drawColoredRect(gl, gridRight, gridTop, width.toFloat(), gridBottom, 0f, 0f, 0f, dimColor)
            GlTextureRenderer.drawColoredRect(gl, 0f, gridBottom, width.toFloat(), innerTop, 0f, 0f, 0f, dimColor)

            // Dim Side
            GlTextureRenderer.drawColoredRect(gl, 0f, innerTop, innerLeft, innerBottom, 0f, 0f, 0f, dimColor)
            GlTextureRenderer.drawColoredRect(gl, innerRight, innerTop, width.toFloat(), innerBottom, 0f, 0f, 0f, dimColor)
            GlTextureRenderer.drawColoredRect(gl, 0f, innerBottom, width.toFloat(), 0f, 0f, 0f, 0f, dimColor)

            // Dim Side
            GlTextureRenderer.drawColoredRect(gl, innerLeft, innerTop, panelLeft, rightPanel.topEdge(), 0f, 0f, 0f, dimColor)
            GlTextureRenderer.drawColoredRect(gl, panelRight, panelTop, innerRight, leftPanel.topEdge(), 0f, 0f, 0f, dimColor)
        }
        else {
            // Dim Side Grid Left
            GlTextureRenderer.drawColoredRect(gl, 0f, gridTop, gridLeft, gridBottom, 0f, 0f, 0f, dimColor)
            // Dim Side Grid Top
            GlTextureRenderer.drawColoredRect(gl, 0f, height.toFloat(), width.toFloat(), gridTop, 0f, 0f, 0f, dimColor)
            // Dim Side Grid Bottom
            GlTextureRenderer.drawColoredRect(gl, 0f, gridBottom, width.toFloat(), 0f, 0f, 0f, 0f, dimColor)

            // Dim Sides Of Buttons
            GlTextureRenderer.drawColoredRect(gl, gridRight, innerTop, innerLeft, innerBottom, 0f, 0f, 0f, dimColor)
            GlTextureRenderer.drawColoredRect(gl, innerRight, innerTop, width.toFloat(), innerBottom, 0f, 0f, 0f, dimColor)

            // Dim Side Buttons
            GlTextureRenderer.drawColoredRect(gl, innerLeft, innerTop, rightPanel.leftEdge(), panelTop, 0f, 0f, 0f, dimColor)
            GlTextureRenderer.drawColoredRect(gl, innerLeft, panelBottom, leftPanel.leftEdge(), innerBottom, 0f, 0f, 0f, dimColor)
        }
        // Dim hidden buttons
        if (!levelData.numKeyVisibles[stepIndex]) {
            GlTextureRenderer.drawColoredRect(gl, panelLeft, panelTop, panelRight, panelBottom, 0f, 0f, 0f, dimColor)
        }
        if (!levelData.buttonPencilVisibles[stepIndex]) {
            GlTextureRenderer.drawColoredRect(gl, leftPanel.leftEdge(), leftPanel.topEdge(), leftPanel.rightEdge(), leftPanel.bottomEdge(), 0f, 0f, 0f, dimColor)
        }
        if (!levelData.buttonNumLockVisibles[stepIndex]) {
            GlTextureRenderer.drawColoredRect(gl, topPanel.leftEdge(), topPanel.topEdge(), topPanel.rightEdge(), topPanel.bottomEdge(), 0f, 0f, 0f, dimColor)
        }
        if (!levelData.buttonAutoPencilmarkVisibles[stepIndex]) {
            GlTextureRenderer.drawColoredRect(gl, rightPanel.leftEdge(), rightPanel.topEdge(), rightPanel.rightEdge(), rightPanel.bottomEdge(), 0f, 0f, 0f, dimColor)
        }
        if (!levelData.buttonCheckMistakeVisibles[stepIndex]) {
            GlTextureRenderer.drawColoredRect(gl, bottomPanel.leftEdge(), bottomPanel.topEdge(), bottomPanel.rightEdge(), bottomPanel.bottomEdge(), 0f, 0f, 0f, dimColor)
        }
        if (!levelData.buttonMarkerVisibles[stepIndex]) {
            GlTextureRenderer.drawColoredRect(gl, extraPanelA.leftEdge(), extraPanelA.topEdge(), extraPanelA.rightEdge(), extraPanelA.bottomEdge(), 0f, 0f, 0f, dimColor)
        }
        if (!levelData.buttonTechniqueHintVisibles[stepIndex]) {
            GlTextureRenderer.drawColoredRect(
                gl, extraPanelB.leftEdge(),
                extraPanelB.topEdge(),
                extraPanelB.rightEdge(),
                extraPanelB.bottomEdge(), 0f, 0f, 0f, dimColor
            )
        }
        // Dim unrevealed cells and mark pointed cells
        for (c in 0 until gameBoard.cellCount) {
            if (!containsByte(levelData.nakedCellIndexes[stepIndex], c.toByte())) {
                val l = gameBoard.gridSize
                val y = c / l
                val x = c % l
                GlTextureRenderer.drawColoredRect(
                    gl,
                    gridLeft + x * cellWidth, gridTop - y * cellHeight,
                    gridLeft + (x + 1) * cellWidth, gridTop - (y + 1) * cellHeight,
                    0f, 0f, 0f, dimColor)
            }
            if (containsByte(levelData.pointedCellIndexes[stepIndex], c.toByte())) {
                val l = gameBoard.gridSize
                val y = c / l
                val x = c % l
                GlTextureRenderer.drawTextureAtCorner(
                    gl,
                    gridLeft + x * cellWidth, gridTop - y * cellHeight,
                    gridLeft + (x + 1) * cellWidth, gridTop - (y + 1) * cellHeight,
                    dimTexture, assets.pointedCellFrame, 1f, 0f, 0f, 1f)
            }
        }
        // region Fade while flashing
        var mulTickets = config.alpha
        if (flashing) {
            var r = 1f
            if (flashTime <= 15) {
                r = flashTime / 15f
            }
            else if (flashTime >= 300) {
                flashing = false
                r = 0f
            }
            else if (flashTime >= 285) {
                val endTime = flashTime - 285
                r = 1 - endTime / 15f
            }
            mulTickets -= r * 0.95f * mulTickets
            flashTime++
        }
        // endregion
        // region Draw Wobbly Pointers
        for (c in 0 until gameBoard.cellCount) {
            if (containsByte(levelData.handedCellIndexes[stepIndex], c.toByte())) {
                val l = gameBoard.gridSize
                var y = c / l
                var x = c % l
                val size = cellWidth * 2
                val texSize = assets.pointerMirrored.aspectRatio.toFloat()
                val s = texSize * size
                val tickSlice =  (tickCount % FrameTiming.clock.frames(20)).toFloat()
                val dx = 0.008f * cellWidth * tickSlice
                val mirror = x >= l - 2
                val flip = !(y == l / 2 && x > l - 3) && y < l - 2
                val relictureId = if (mirror) {
                    if (flip) assets.handLeftBelow
                    else assets.handLeftAbove
                }
                else {
                    if (flip) assets.handRightBelow
                    else assets.handRightAbove
                }
                val left: Float
                val top: Float
                val bottom: Float
                val right: Float
                if (mirror) {
                    x -= 2
                    left = gridLeft + x * cellWidth + cellWidth * 0.06f - dx
                    right = left + size
                    if (flip) {
                        y++
                        top = gridTop - y * cellHeight + cellHeight * 0.06f - dx
                        bottom = top - s
                    }
                    else {
                        top = gridTop - y * cellHeight - cellHeight * 0.06f + s + dx
                        bottom = top - s
                    }
                }
                else {
                    x += 1
                    left = gridLeft + x * cellWidth - cellWidth * 0.06f + dx
                    right = left + size
                    if (flip) {
                        y++
                        top = gridTop - y * cellHeight + cellHeight * 0.06f - dx
                        bottom = top - s
                    }
                    else {
                        top = gridTop - y * cellHeight - cellHeight * 0.06f + s + dx
                        bottom = top - s
                    }
                }

                GlTextureRenderer.drawTextureAtCorner(
                    gl,
                    left, top, right, bottom,
                    dimTexture, relictureId, 1f, 1f, 1f, mulTickets)
            }
        }
        // endregion
        // region Balloons
        var btn: GameButton? = null
        var mirroring = landscape

        val visiblePencil = levelData.buttonPencilVisibles[stepIndex]
        val visibleLock = levelData.buttonNumLockVisibles[stepIndex]
        if (visiblePencil) {
            btn = leftPanel
            mirroring = false
        }
        else if (visibleLock) {
            btn = topPanel
            mirroring = false
        }
        else {
            btn = if (levelData.buttonMarkerVisibles[stepIndex]) { extraPanelA }
            else if (levelData.buttonAutoPencilmarkVisibles[stepIndex]) { rightPanel }
            else if (levelData.buttonCheckMistakeVisibles[stepIndex]) { bottomPanel }
            else { null }
        }
        if (levelData.buttonTechniqueHintVisibles[stepIndex]) {
            if (btn == null) btn = extraPanelB
            else btn = null
        }
        val popNumKey = levelData.buttonPencilAbles[stepIndex] || levelData.buttonNumLockAbles[stepIndex] || levelData.buttonMarkerAbles[stepIndex]
        btn?.let {
            var balloonCenterX = (it.rightEdge() + it.leftEdge()) / 2f
            balloonCenterX = if (mirroring) balloonCenterX + it.balloonOffset() else balloonCenterX - it.balloonOffset()
            val balloonCenterY = (it.bottomEdge() + it.topEdge()) / 2f

            val balloonTexture = if (mirroring) assets.pointerMirrored else assets.pointer
            val space = assets.pointerMirrored
            val size = cellWidth * 2
            val texSize = space.aspectRatio.toFloat()
            val s = texSize * size

            var tickIndex = 0f
            if (popNumKey) {
                tickIndex = (tickCount % FrameTiming.clock.frames(20)).toFloat()
            }
            val dx = cellWidth * 0.008f * tickIndex
            val left = balloonCenterX - size/2f + if (!mirroring) -dx else dx
            val bottom = s / 2f + balloonCenterY
            val right = left + size
            val top = bottom - s

            GlTextureRenderer.drawTextureAtCorner(
                gl, left, bottom, right, top,
                dimTexture, balloonTexture, 1f, 1f, 1f, 1f)
        }
        tickCount++
        // endregion

        // region Level instruction messages

        // Draw rounded panel behind the message
        val roundedCornerSize = noteToggle.baseWidth * 0.5f
        val animNormal = Game.instance
        val ar = animNormal.panelRed
        val ag = animNormal.panelGreen
        val ab = animNormal.panelBlue

        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardLeft, boardTop,
            boardLeft + roundedCornerSize * 1.5f, boardTop - roundedCornerSize * 1.5f,
            dimTexture, assets.panelTopLeft,
            ar, ag, ab, mulTickets)
        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardLeft + roundedCornerSize * 1.5f, boardTop,
            boardRight - roundedCornerSize * 1.5f, boardTop - roundedCornerSize * 1.5f,
            dimTexture, assets.panelTop,
            ar, ag, ab, mulTickets)
        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardRight - roundedCornerSize * 1.5f, boardTop,
            boardRight, boardTop - roundedCornerSize * 1.5f,
            dimTexture, assets.panelTopRight,
            ar, ag, ab, mulTickets)

        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardLeft, boardTop - roundedCornerSize * 1.5f,
            boardLeft + roundedCornerSize * 1.5f, boardBottom + roundedCornerSize * 1.5f,
            dimTexture, assets.panelLeft,
            ar, ag, ab, mulTickets)
        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardLeft + roundedCornerSize * 1.5f, boardTop - roundedCornerSize * 1.5f,
            boardRight - roundedCornerSize * 1.5f, boardBottom + roundedCornerSize * 1.5f,
            dimTexture, assets.panelCenter,
            ar, ag, ab, mulTickets)
        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardRight - roundedCornerSize * 1.5f, boardTop - roundedCornerSize * 1.5f,
            boardRight, boardBottom + roundedCornerSize * 1.5f,
            dimTexture, assets.panelRight,
            ar, ag, ab, mulTickets)

        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardLeft, boardBottom + roundedCornerSize * 1.5f,
            boardLeft + roundedCornerSize * 1.5f, boardBottom,
            dimTexture, assets.panelBottomLeft,
            ar, ag, ab, mulTickets)
        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardLeft + roundedCornerSize * 1.5f, boardBottom + roundedCornerSize * 1.5f,
            boardRight - roundedCornerSize * 1.5f, boardBottom,
            dimTexture, assets.panelBottom,
            ar, ag, ab, mulTickets)
        GlTextureRenderer.drawTextureAtCorner(
            gl,
            boardRight - roundedCornerSize * 1.5f, boardBottom + roundedCornerSize * 1.5f,
            boardRight, boardBottom,
            dimTexture, assets.panelBottomRight,
            ar, ag, ab, mulTickets)

        // Draw panel frame
        animNormal.apply {
            GlTextureRenderer.drawTextureAtCorner(
                gl,
                boardLeft, boardTop,
                boardLeft + roundedCornerSize * 1.5f, boardTop - roundedCornerSize * 1.5f,
                dimTexture, assets.frameTopLeft,
                1f, 1f, 1f, mulTickets)

            GlTextureRenderer.drawTextureAtCorner(
                gl,
                boardLeft + roundedCornerSize * 1.5f, boardTop,
                boardRight - roundedCornerSize * 1.5f, boardTop - roundedCornerSize * 1.5f,
                dimTexture, assets.frameTop,
                1f, 1f, 1f, mulTickets)

            GlTextureRenderer.drawTextureAtCorner(
                gl,
                boardRight - roundedCornerSize * 1.5f, boardTop,
                boardRight, boardTop - roundedCornerSize * 1.5f,
                dimTexture, assets.frameTopRight,
                1f, 1f, 1f, mulTickets)

            GlTextureRenderer.drawTextureAtCorner(
                gl,
                boardLeft, boardTop - roundedCornerSize * 1.5f,
                boardLeft + roundedCornerSize * 1.5f, boardBottom + roundedCornerSize * 1.5f,
                dimTexture, assets.frameLeft,
                1f, 1f, 1f, mulTickets)

            GlTextureRenderer.drawTextureAtCorner(
                gl,
                boardRight - roundedCornerSize * 1.5f, boardTop - roundedCornerSize * 1.5f,
                boardRight, boardBottom + roundedCornerSize * 1.5f,
                dimTexture, assets.frameRight,
                1f, 1f, 1f, mulTickets)

            GlTextureRenderer.drawTextureAtCorner(
                gl,
                boardLeft, boardBottom + roundedCornerSize * 1.5f,
                boardLeft + roundedCornerSize * 1.5f, boardBottom,
                dimTexture, assets.frameBottomLeft,
                1f, 1f, 1f, mulTickets)

            GlTextureRenderer.drawTextureAtCorner(
                gl,
                boardLeft + roundedCornerSize * 1.5f, boardBottom + roundedCornerSize * 1.5f,
                boardRight - roundedCornerSize * 1.5f, boardBottom,
                dimTexture, assets.frameBottom,
                1f, 1f, 1f, mulTickets)

            GlTextureRenderer.drawTextureAtCorner(
                gl,
                boardRight - roundedCornerSize * 1.5f, boardBottom + roundedCornerSize * 1.5f,
                boardRight, boardBottom,
                dimTexture, assets.frameBottomRight,
                1f, 1f, 1f, mulTickets)
        }
        // endregion


        synchronized(LOCK) {
            if (!animating) {
                // region Instruction Text
                val x : Float
                val y : Float
                if (AbstractDialog.mirrored)  {
                    x = boardRight - roundedCornerSize * 1.25f
                    y = boardTop - roundedCornerSize * 1.25f
                }else{
                    x = roundedCornerSize * 1.25f + boardLeft
                    y = boardTop - roundedCornerSize * 1.25f
                }
                val boxWidth = boardRight - boardLeft - roundedCornerSize * 1.25f * 2
                val txtAlign = if (AbstractDialog.mirrored) HAlign.END else HAlign.START

                hintLabel.maxWidth = boxWidth
                val r = drawTextBox(gl, hintLabel, x, y,
                    txtAlign,
                    VAlign.TOP, 0f, 1f, 1f, 1f, mulTickets)

                if (r) {
                    val ht = measureTextHeight(hintLabel)

                    val my = noteToggle.centerY

                    setScrollRange(y, noteToggle.baseHeight / 2f + my, ht)
                }

                var mx = boardRight - roundedCornerSize
                if (AbstractDialog.mirrored) {
                    mx = roundedCornerSize * 1.05f + boardLeft
                }
                drawScrollBar(gl, mx, 5f, 1f, 1f, 1f, mulTickets)
                // endregion

            }
        }

        val right = boardRight
        val top  = boardTop


        // region Number Pad
        numberPad.centerX = right - numberPad.baseWidth/2f
        numberPad.centerY = top - numberPad.baseWidth * 0.25f
        numberPad.draw(gl, dimTexture, mulTickets)
        // endregion

        // region Buttons
        val buttonColors = Game.instance
        val mx = buttonColors.buttonRed
        val my = buttonColors.buttonGreen
        val sy = buttonColors.buttonBlue
        skipButton.drawWithLabel(gl, dimTexture, mx, my, sy, mulTickets, skipLabel, 0f, HAlign.CENTER, 1f, 1f, 1f, mulTickets)
        returnButton.drawWithLabel(gl, dimTexture, mx, my, sy, mulTickets, returnLabel, 0f, HAlign.CENTER, 1f, 1f, 1f, mulTickets)

        val undo = stepIndex > 0
        if (undo) {
            if (AbstractDialog.mirrored) {
                undoButton.centerX = boardRight - undoButton.baseWidth/2f - roundedCornerSize
            } else {
                undoButton.centerX = undoButton.baseWidth/2f + boardLeft + roundedCornerSize
            }
            undoButton.centerY = undoButton.baseHeight/2f + boardBottom + roundedCornerSize
        }
        undoButton.enabled = undo
        undoButton.drawIcon(gl, dimTexture, 1, mulTickets)

        if (AbstractDialog.mirrored) {
            noteToggle.centerX = noteToggle.baseWidth/2f + boardLeft + roundedCornerSize
        }else{
            noteToggle.centerX = boardRight - noteToggle.baseWidth/2f - roundedCornerSize
        }
        noteToggle.centerY = noteToggle.baseHeight/2f + boardBottom + roundedCornerSize

        val star = if (stepIndex == levelData.lastOrdinalId) 2 else 1
        noteToggle.drawIcon(gl, dimTexture, star, mulTickets)

        if (clearButton.enabled) {
            val clearBW = boardRight - boardLeft - undoButton.scaledWidth - 4 * roundedCornerSize
            var clearCX = boardRight - roundedCornerSize - clearBW/2f
            if (AbstractDialog.mirrored) {
                clearCX = clearBW/2f + (boardLeft + roundedCornerSize)
            }
            clearButton.baseWidth = clearBW
            if (animating) {
                clearButton.reset()
            }
            clearButton.centerX = clearCX
            clearButton.centerY = noteToggle.centerY
            clearButton.drawWithLabel(gl, dimTexture, mx, my, sy, mulTickets, clearLabel, 0f, HAlign.CENTER, 1f, 1f, 1f, mulTickets)
        }
        // endregion
        gl.glDisable(GL10.GL_BLEND)
    }


    private fun logTutorialEvent(gameLevel: BaseSudokuCell, name: String) {

        val paraMap: MutableMap<String,String> = mutableMapOf()
        val pl = String.format(Locale.US, "%02d", gameLevel.value)
        paraMap["Level"] = pl
        paraMap["State"] = name
        paraMap["LevelState"] = "${pl}_${name}"
        if (name == "Skip") {
            val stp = "p.$stepIndex"
            paraMap["SkipPage"] = stp
            paraMap["LevelSkipPage"] = "${pl}_${stp}"
        }

        AnalyticsEvent.GAMETUTORIAL_Result.track(paraMap)
    }

    // region Level Instruction Transitions
    override fun onUpdate() {
        super.onUpdate()
        synchronized(LOCK) {
            if (!animating) return
            var p = Easing.IN_QUAD.ease(animFrame.toFloat() / animDuration)
            if (animFrame > animDuration) {
                animating = false
                p = 1f
            }

            selectedCoordinate?.let {
                boardLeft = Interpolation.lerp(it.left, highlightBox.left, p, highlightBox.left)
                boardTop = Interpolation.lerp(it.top, highlightBox.top, p, highlightBox.top)
                boardRight = Interpolation.lerp(it.right, highlightBox.right, p, highlightBox.right)
                boardBottom = Interpolation.lerp(it.bottom, highlightBox.bottom, p, highlightBox.bottom)
            }
            animFrame++
        }
    }
    // endregion

    /** Draws the wrapped text at its scroll position; false while it is off the visible band. */
    private fun drawTextBox(gl: GL10, box: TextBox, x: Float, y: Float, align: HAlign, valign: VAlign,
                            shadow: Float, r: Float, g: Float, b: Float, a: Float): Boolean =
        drawScrollStringItem(gl, box, x, y, align, valign, shadow, r, g, b, a)

    private fun measureTextHeight(box: TextBox): Float = measureWrappedHeight(box)

    private fun resetScroll() = scrollTo(0f)

    /** Shows the guide, fading it in over the given frames. */
    private fun startTransition(frames: Int) {
        setShown(true)
        setState(frames)
    }

    private fun containsByte(bytes: ByteArray?, byte: Byte): Boolean {
        bytes?.let {
            val index = it.indexOf(byte)
            return index != -1
        }
        return false
    }

    fun advanceStep() {

        if (applying) return

        if (stepIndex >= levelData.stringIds.size - 1) {
            // Hide tutorial screen
            gameBoard.tutorialEnabled = false
            visible = false
            selectedCoordinate = null
            gameLevel?.let { logTutorialEvent(it, "Complete") }
        }else {
            stepIndex++

            val pendingMode = levelData.forcePendingModes[stepIndex]
            if (pendingMode != null) {
                controller.gameController.setPendingMode(pendingMode)
            }
            val undoTimes = levelData.undoTimes[stepIndex].toInt()
            val assignIndex = levelData.assignIndexes[stepIndex]
            if (undoTimes != 0) {
                controller.advanceSteps(undoTimes)
            }
            else if (levelData.doAutoPencilmarks[stepIndex]) {
                controller.apply{
                    popup.dismiss()
                    gameController.startAutoPencilmark()
                }
            }
            else if (assignIndex != null) {
                applying = true
                val num = levelData.assignedNumbers[stepIndex].toInt()
                val pendings = levelData.assignedPendings[stepIndex]
                if (num != -1000) {
                    assignIndex.forEach {
                        val cellIndex = it.toInt()
                        controller.onBoardTap(cellIndex, num)
                    }
                }
                else if (pendings != null) {
                    assignIndex.forEach {
                        val cellIndex = it.toInt()
                        for(i in 1 until pendings.size) {
                            val p = pendings[i]
                            if (PendingState.values().firstOrNull { v -> v.value == p.toInt() } != null) {
                                controller.onBoardTap(cellIndex, i)
                            }
                        }
                    }
                }
            }
            applying = false

            applyStepState()
        }
    }

    private fun applyStepState() {

        setScrollOffset(0f)

        hintLabel.setText(getString(levelData.stringIds[stepIndex].toInt()))
        hintLabel.invalidate()

        val checked = levelData.checkedIndexes[stepIndex].toInt()
        if (checked != -1000) {
            gameBoard.selectedCell = checked
            selectedCell = checked
        }

        val checkedNum = levelData.checkedNumbers[stepIndex].toInt()
        if (checkedNum != -1000) {
            gameBoard.selectedValue = checkedNum
            controller.applyNumLock(controller.gameController.inputMode == ToggleState.ON)
        }


        val toUseLastCoor = highlightBox.copyFrom(selectedCoordinate)

        val stepIndex = stepIndex
        val w = width
        val h = height
        val gb = gameBoard
        val selectedCell = selectedCell
        val l = gb.left
        val t = gb.top
        val r = gb.right
        val b = gb.bottom
        val cw = (r - l) / gb.gridSize.toFloat()
        val ch = (t - b) / gb.gridSize.toFloat()
        val line = selectedCell / gb.gridSize
        val row = selectedCell % gb.gridSize
        val tmp = levelData.bounds
        if (w < h) {
            when (levelData.balloonPositions[stepIndex]) {
                BalloonPosition.CENTER -> {
                    tmp.left = 0f
                    tmp.right = w.toFloat()
                    tmp.top = ch * 6 + b
                    tmp.bottom = b
                }
                BalloonPosition.NUM_KEY_HIGH -> {
                    tmp.left = 0f
                    tmp.right = w.toFloat()
                    tmp.top = ch * 1.5f + b
                    tmp.bottom = 0f
                }
                BalloonPosition.NUM_KEY -> {
                    tmp.left = 0f
                    tmp.right = w.toFloat()
                    tmp.top = b
                    tmp.bottom = 0f
                }
                BalloonPosition.BOARD_WIDE -> {
                    tmp.left = 0f
                    tmp.right = w.toFloat()
                    tmp.top = ch * 6.5f + b
                    tmp.bottom = b
                }
                BalloonPosition.BOARD -> {
                    val half = gb.gridSize / 2

                    if (line <= half) {
                        tmp.top = ch * 5 + b
                        tmp.bottom = b
                    } else {
                        tmp.top = t
                        tmp.bottom = t - ch * 5
                    }

                    if (row <= half) {
                        tmp.left = cw * 3 + l
                        tmp.right = w.toFloat()
                    } else {
                        tmp.left = 0f
                        tmp.right = r - cw * 3
                    }
                }
            }
        }
        else {
            when (levelData.balloonPositions[stepIndex]) {
                BalloonPosition.CENTER -> {
                    val side = (w.toFloat() - (r - l)) / 2f
                    tmp.left = side
                    tmp.right = w.toFloat() - side
                    tmp.top = t - 2f * ch
                    tmp.bottom = tmp.top - ch * 5f
                }
                BalloonPosition.NUM_KEY_HIGH, BalloonPosition.NUM_KEY -> {
                    tmp.top = t
                    tmp.bottom = b
                    tmp.left = r - cw * 0.03f
                    tmp.right = w.toFloat()
                }
                BalloonPosition.BOARD_WIDE -> {
                    tmp.left = l
                    tmp.right = r
                    val margin = ch * 1.5f
                    tmp.top = t - margin
                    tmp.bottom = b + margin
                }
                BalloonPosition.BOARD -> {
                    val half = gb.gridSize / 2

                    if (line <= half) {
                        tmp.top = ch * 5 + b
                        tmp.bottom = b
                    } else {
                        tmp.top = t
                        tmp.bottom = t - ch * 5
                    }

                    if (row <= half) {
                        tmp.left = r - cw * 5
                        tmp.right = r
                    } else {
                        tmp.left = 0f
                        tmp.right = cw * 5 + l
                    }
                }
            }
        }

        selectedCoordinate = tmp
        if (!toUseLastCoor) {
            highlightBox.left = tmp.left
            highlightBox.right = tmp.right
            highlightBox.top = 0f
            highlightBox.bottom = 0f
        }
        if ((tmp.left != highlightBox.left ||
                    tmp.top != highlightBox.top ||
                    tmp.right != highlightBox.right ||
                    tmp.bottom != highlightBox.bottom)) {
            synchronized(LOCK) {
                animFrame = 0
                animating = true
                hintLabel.invalidate()
            }
        }

        noteToggle.setSelected(levelData.nextAbles[stepIndex])

        val clear = returnButton.enabled && stepIndex == levelData.lastOrdinalId
        if (clear) {
            val btnWidth = noteToggle.baseWidth * 0.5f
            clearButton.baseWidth = boardRight - boardLeft - undoButton.scaledWidth - btnWidth*4
            clearButton.reset()
        }
        clearButton.enabled = clear
        noteToggle.enabled = !clear
    }

    fun startLevel(gameLevel: BaseSudokuCell): k0_2<Unit> {
        locked = true
        visible = true
        val k0 = levelData.load(scope, gameLevel.level, false)
        this.gameLevel = gameLevel
        noteToggle.enabled = true
        skipButton.enabled = true
        returnButton.enabled = false
        clearButton.enabled = false

        return k0
    }

    fun resetLevel() {
        synchronized(LOCK) {
            tickCount = 0
            resetScroll()
            selectedCell = 0
            stepIndex = -1
            advanceStep()
            val nf = levelData.forceNumLockMode
            controller.apply {
                gameController.setPendingMode(PendingState.NONE)
                gameBoard.clearMarker()
                if (nf != null) {
                    gameController.inputMode = nf
                    applyNumLock(nf == ToggleState.ON)
                }
                gameController.resetBoard()
            }
            this.gameBoard.tutorialEnabled = true
            locked = false
            animDuration = FrameTiming.clock.frames(10)
            startTransition(animDuration)
        }
    }

    override fun onPointerDown(x: Float, y: Float): Boolean {
        if (!locked) {
            return super.onPointerDown(x, y)
        }
        return true
    }

    override fun isBackHandled(x: Float, y: Float): Boolean {

        if (isPointInRect(gridLeft, gridTop, gridRight, gridBottom, x, y) && levelData.boardAbles[stepIndex]) return false
        if (isPointInRect(panelLeft, panelTop, panelRight, panelBottom, x, y) && levelData.numKeyAbles[stepIndex]) return false
        if (isPointInRect(leftPanel.leftEdge(), leftPanel.topEdge(), leftPanel.rightEdge(), leftPanel.bottomEdge(), x, y) && levelData.buttonPencilAbles[stepIndex]) return false
        if (isPointInRect(topPanel.leftEdge(), topPanel.topEdge(), topPanel.rightEdge(), topPanel.bottomEdge(), x, y) && levelData.buttonNumLockAbles[stepIndex]) return false
        if (isPointInRect(extraPanelA.leftEdge(), extraPanelA.topEdge(), extraPanelA.rightEdge(), extraPanelA.bottomEdge(), x, y) && levelData.buttonMarkerAbles[stepIndex]) return false

        return true
    }

    fun isPointInRect(left: Float, top: Float, right: Float, bottom: Float,
                      x: Float, y: Float): Boolean {
        return (left <= x && x <= right && bottom <= y && y <= top)
    }

    override fun onPointerMove(x: Float, y: Float): Boolean {
        if (!locked) {
            return super.onPointerMove(x, y)
        }
        return true
    }

    override fun onPointerUp(x: Float, y: Float): Boolean {
        if (!locked) {
            return super.onPointerUp(x, y)
        }
        return true
    }

    override fun onBackwardComplete() {
        selectedCoordinate = null
    }

    override fun release() {
        skipLabel.invalidate()
        returnLabel.invalidate()
        hintLabel.invalidate()
        clearLabel.invalidate()
    }

    override fun onPointerCancel(x: Float, y: Float): Boolean {
        if (!locked) {
            if(flashing && flashTime < 285) {
                flashTime = 285
            }
            else if (!flashing) {
                return super.onPointerCancel(x, y)
            }
        }
        return true
    }
}
