/*
 * Runs the game screen of a sudoku game. The constructor fits a header, the board and three rows
 * of six buttons into the screen height, builds the buttons and panels, and wires each touch to
 * the game controller, the item store or the dialog listener. setGame, returnToGame and the hint
 * panel's tutorial button start a background set-up in onSetGameMain. Whichever finishes second,
 * the coroutine or its caller, takes the next step; they agree through tutorialPending under LOCK
 * and send numbered events to the listener. Pausing and resuming go through pauseGameState and
 * resumeGameState, which check the effect, the panels and the dialogs over the game. The game
 * parts slide in and out in a chain driven by onSettingsChanged.
 */
package app.game

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import animation.FrameDirection
import animation.FrameState as FrameIoAnimation
import app.game.GameButtonPict as ButtonDef
import app.game.GameButton2 as ItemButton
import app.atlas.Atlases
import app.background.BackgroundParts
import level.Level2 as LevelCategory
import app.config.AnimationConfig
import app.screen.AppServices
import app.core.GameDefaults
import app.core.Prefs
import app.core.SoundPlayer
import app.screen.ElapsedTime as TimeUtil
import app.dialog.AbstractDialog
import app.dialog.AbstractDialogParts
import logging.LogLevel
import app.event.OnPartsEventListener
import app.font.FontPreset
import app.property.ItemType as ItemKind
import app.locale.AppLanguage
import ui.overlay.ResourceLabel
import app.pattern.Patterns
import app.screen2.GameDialogListener as InvokeDialogListener
import app.screen2.MessageDialog
import game.sudoku.BackgroundPattern as BoardVariant
import game.sudoku.GameKind
import game.sudoku.GameState
import app.property.ItemType
import game.sudoku.MarkerType
import game.sudoku.PendingState
import game.sudoku.StarRating
import game.sudoku.ToggleState
import game.sudoku.Tutorial
import sudoku.solver.HintFinder as TechniqueFinder
import app.sound.ButtonPushSound
import app.sound.DialogSlideSound
import app.sound.PiSound
import app.graphics.GlTextureRenderer as TextFitter
import app.view.BaseDialog
import ui.widget.ClickPanel
import ui.widget.TapPanel
import com.talderix.MyException
import com.talderix.MyFatalException
import com.talderix.easysudoku.core.Game as Theme
import app.gamelevel.BaseSudokuCell as GameLevel
import app.gamelevel.TutorialBoard as GameLevelTutorial
import app.game.GameScreen as HeaderParts
import app.game.GameEffectView as EffectParts
import app.game.GameBoardView as HintParts
import app.game.TutorialView as ControlParts
import app.game.TutorialStartAction as TutorialStarter
import app.game.GameEngine as GameController
import com.talderix.easysudokudiagonal.R
import com.talderix.firebase.Logging as FirebaseLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * A dialog that holds every part of a game. width and height are the screen size in pixels and
 * drive the layout. barPartsHeight is the height the extra labels need, and they are only used
 * when the space left over exceeds it.
 */
class GameScreen2(
    context: Context,
    typeface: Typeface,
    numericType: FontPreset,
    lang: AppLanguage,
    width: Int,
    height: Int,
    barPartsHeight: Int,
    vararg extra: ResourceLabel,
) : BaseDialog(context),
    AbstractDialogParts.AnimationListener,
    PlayerControls,
    HistoryListener,
    SettingsListener,
    ClickPanel.ClickListener,
    TapPanel.TapListener {

    /**
     * A copy of the vararg labels, made on first use. It slides in and out with the buttons only
     * when enableNavigationScreen is true.
     */
    val extraParts: List<ResourceLabel> by lazy { listOf(*extra) }

    /**
     * This must be set before any button is touched or isTopScreen runs, or the first read throws,
     * because nearly every touch handler and isTopScreen read it.
     */
    lateinit var invokeDialogListener: InvokeDialogListener
    /**
     * Written by the set-up coroutine as soon as it starts. YES means the level's saved game is
     * being restored. The start dialog's message and the tutorial guide start both read it.
     */
    lateinit var tryWip: ItemType
    /**
     * Set by onSetGameMain to whether the level is a tutorial. Together with tryWip == NO, it
     * decides whether the tutorial guide starts when the start dialog closes.
     */
    var isWipPending = false
    /**
     * While true, resumeGameState leaves a paused game paused. Every set-up entry (setGame,
     * returnToGame, the technique tutorial button) clears it before starting.
     */
    var activityOnPausing = false

    // Set by whichever of the setup coroutine and its caller finishes first; the second one proceeds.
    var tutorialPending = false
    /**
     * Set to the level being played when the hint panel opens a technique tutorial. returnToGame
     * later restarts it, so returnToGame before that point throws.
     */
    lateinit var gameLevel: GameLevel

    /**
     * These textures are kept so they can be swapped onto the pencil, number-lock and marker
     * buttons later. The others made in init are only used once.
     */
    val pendingDef: ButtonDef
    val pendingActiveDef: ButtonDef
    val numLockOffDef: ButtonDef
    val numLockOnDef: ButtonDef
    val markerOffDef: ButtonDef
    val markerLevel1Def: ButtonDef
    val markerLevel2Def: ButtonDef
    val markerPauseDef: ButtonDef
    /**
     * True when the space left under the parts exceeds barPartsHeight, worked out once in init.
     */
    val enableNavigationScreen: Boolean
    val board: SudokuBoard
    /**
     * The nine digit buttons form a 3 by 3 keypad in columns 2 to 4, with 1 to 3 on the top row.
     */
    val numberButton1: GameButton
    val numberButton2: GameButton
    val numberButton3: GameButton
    val numberButton4: GameButton
    val numberButton5: GameButton
    val numberButton6: GameButton
    val numberButton7: GameButton
    val numberButton8: GameButton
    val numberButton9: GameButton
    val undoButton: GameButton
    val redoButton: GameButton
    val eraseButton: GameButton
    val pendingButton: GameButton
    val numLockButton: GameButton
    val autoPencilMarkButton: ItemButton
    val checkMistakeButton: ItemButton
    val markerButton: GameMarkerButton
    val techniqueHintButton: ItemButton
    val header: HeaderParts
    val controlParts: ControlParts
    val hintParts: HintParts
    val infoParts: InfoParts
    val effectParts: EffectParts
    val backgroundParts: BackgroundParts
    val controller: GameController
    val startDialog: StartDialog
    /** The panel that tells the outcome of a mistake check (the engine's mistakePanel). */
    val mistakePanel: KeypadView
    val pauseDialog: PauseDialog

    // The names the game engine uses for parts of this screen.
    val session: GameController get() = controller
    val _onInvokeDialogListener: InvokeDialogListener get() = invokeDialogListener
    // The names the activity uses when it pauses and resumes (MainActivity.onPause / onResume).
    val stateHolder: HeaderParts get() = header
    /**
     * Pass-through to activityOnPausing, so the activity can block resumeGameState while it is
     * pausing.
     */
    var _activityOnPausing: Boolean
        get() = activityOnPausing
        set(value) { activityOnPausing = value }
    /**
     * These three are read from the listener on every access, so they follow whatever dialogs it
     * holds at the time.
     */
    val resultDialog get() = invokeDialogListener.resultDialog
    val menuDialog get() = invokeDialogListener.menuDialog
    val settingsDialog get() = invokeDialogListener.settingsDialog
    /** The pause dialog may come back only over the shown game, with no clear effect playing. */
    fun canShowPauseDialog(): Boolean = isShown() && !effectParts.isShown
    val pencilButton: GameButton get() = pendingButton
    val pencilOnTexture: ButtonDef get() = pendingActiveDef
    val pencilOffTexture: ButtonDef get() = pendingDef
    val markerTexture0: ButtonDef get() = markerOffDef
    val markerTexture1: ButtonDef get() = markerLevel1Def
    val markerTexture2: ButtonDef get() = markerLevel2Def
    val markerTexture3: ButtonDef get() = markerPauseDef

    /** Takes every touch while the engine runs an action (a mistake check, auto pencil marks). */
    val touchBlocker = TouchBlocker()

    class TouchBlocker : app.touch.TouchListener {
        @Volatile
        var active = false
        override fun onPointerDown(x: Float, y: Float): Boolean = active
        override fun onPointerMove(x: Float, y: Float): Boolean = active
        override fun onPointerUp(x: Float, y: Float): Boolean = active
        override fun onPointerCancel(x: Float, y: Float): Boolean = active
        override fun onBackPressed(): Boolean = active
        override fun canDismiss(): Boolean = false
        fun dismiss() {
            active = false
        }
    }

    /** Tints the number button of the digit for how often it is on the board. */
    fun applyPartsFrame(number: Int, style: FrameButton.Tint) {
        val button = when (number) {
            1 -> numberButton1
            2 -> numberButton2
            3 -> numberButton3
            4 -> numberButton4
            5 -> numberButton5
            6 -> numberButton6
            7 -> numberButton7
            8 -> numberButton8
            9 -> numberButton9
            else -> return
        }
        button.setStyle(style)
    }

    fun applyNumLock(enabled: Boolean) = updateNumLock(enabled)

    // The names the tutorial guide uses for this screen's parts and steps.
    val gameController: GameController get() = controller
    val gameBoard: SudokuBoard get() = board
    val popup: TouchBlocker get() = touchBlocker

    // The names the auto pencil mark question's answer uses: the header holds the level, the effect plays the item.
    val gameLevelView: HeaderParts get() = header
    val autoPanel: EffectParts get() = effectParts

    /** Takes back the last count moves (a tutorial page going back). */
    fun advanceSteps(count: Int) = undo(count)

    /** Puts the number into the cell, as a tutorial page does. */
    fun onBoardTap(cell: Int, number: Int) = selectCellAndNumber(cell, number)

    fun returnToGame2() = returnToGame()

    /** The tutorial guide, as the tutorial start names it. */
    val keypadPanel: ControlParts get() = controlParts

    /** Lights the number-lock button for the loaded preference. */
    fun setInputModeActive(active: Boolean) = updateNumLock(active)

    /** An action of the engine has ended: the touches are taken again and the paused game goes on. */
    fun onActionFinished() {
        // The blocker is cleared before the resume, so touches reach the parts again even if the
        // game stays paused because a panel or dialog is still up.
        touchBlocker.active = false
        resumeGameState()
    }

    // The names the engine uses for the panels it drives: the waiting state of an action is the
    // touch blocker, the message panel the info panel.
    val progressView: TouchBlocker get() = touchBlocker
    val messagePanel: InfoParts get() = infoParts

    // The names the hint panel uses: the pencil mode and number lock live on the controller, and
    // the selection is shown again by lighting the number buttons.
    val notesToggle: GameController get() = controller
    fun refreshSelection(numLockOn: Boolean) = updateNumLock(numLockOn)

    /** Opaque and covering the whole screen: set at the end of set-up (nothing reads them yet beyond this screen). */
    var isTransparent = true
    var isFullScreen = false

    /** The navigation bar's labels that slide in and out with the game parts (when there is room for them). */
    val navigationParts = ArrayList<ResourceLabel>()

    /** No dialog over the game is open: the result, menu and settings dialogs and this screen's own. */
    fun isTopScreen(): Boolean {
        // Reads the listener's dialogs, so it throws if invokeDialogListener has not been set yet.
        val dialogs = invokeDialogListener
        return !startDialog.isShown && !pauseDialog.isShown &&
            !dialogs.resultDialog.isShown && !dialogs.menuDialog.isShown && !dialogs.settingsDialog.isShown
    }

    // PlayerControls: the waiting panels and the activity reach the screen through these.
    /** The game screen is up (the activity pauses and resumes its game only then); a paused game with nothing over it goes on. */
    override fun isReady(): Boolean = resumeGameState()

    /** The set-up finished after the player asked to start (the waiting panel closed on event 1): the start dialog opens. */
    override fun reset() = showGameStartDialog()

    /** Sets up a game of the level; YES resumes its saved game. */
    override fun bind(board: GameLevel, showTimer: game.sudoku.YesNo) =
        setGame(board, if (showTimer == game.sudoku.YesNo.YES) ItemType.YES else ItemType.NO)

    /**
     * The boolean from pauseGameState is dropped, so a call while hidden, during the clear effect,
     * or with a game not in progress has no effect.
     */
    override fun pause() {
        pauseGameState()
    }

    override fun resume() {
        resumeGameState()
    }

    // The start and pause dialogs' slides.
    override fun onFrameInComplete(dialog: AbstractDialogParts) = onDialogOpened(dialog)

    /**
     * When the start dialog finishes sliding out the controller starts. When the pause dialog
     * does, the game is resumed if nothing else is over it.
     */
    override fun onFrameOutComplete(dialog: AbstractDialogParts) = onDialogClosed(dialog)

    /** The end of a game without the clear effect (a skipped tutorial). */
    fun showResult(stage: EffectParts.LockStage) = onHistoryChanged(stage)

    /**
     * The constructor makes the textures, works out the layout, builds the parts, wires their
     * touches and registers the parts in order. The board is first and the start and pause dialogs
     * are last.
     */
    init {
        val notItem = ButtonDef.ButtonType.NOT_ITEM
        val atlas1 = numericType.style.atlas
        val numberDef1 = ButtonDef(notItem, true, atlas1, atlas1.digits.one)
        val atlas2 = numericType.style.atlas
        val numberDef2 = ButtonDef(notItem, true, atlas2, atlas2.digits.two)
        val atlas3 = numericType.style.atlas
        val numberDef3 = ButtonDef(notItem, true, atlas3, atlas3.digits.three)
        val atlas4 = numericType.style.atlas
        val numberDef4 = ButtonDef(notItem, true, atlas4, atlas4.digits.four)
        val atlas5 = numericType.style.atlas
        val numberDef5 = ButtonDef(notItem, true, atlas5, atlas5.digits.five)
        val atlas6 = numericType.style.atlas
        val numberDef6 = ButtonDef(notItem, true, atlas6, atlas6.digits.six)
        val atlas7 = numericType.style.atlas
        val numberDef7 = ButtonDef(notItem, true, atlas7, atlas7.digits.seven)
        val atlas8 = numericType.style.atlas
        val numberDef8 = ButtonDef(notItem, true, atlas8, atlas8.digits.eight)
        val atlas9 = numericType.style.atlas
        val numberDef9 = ButtonDef(notItem, true, atlas9, atlas9.digits.nine)
        val mainAtlas = Atlases.main
        // Right-to-left languages use the mirrored undo and redo textures. Lines further down also
        // swap the two buttons' columns.
        val undoDef = ButtonDef(notItem, false, mainAtlas, if (lang.config.isRightToLeft) mainAtlas.undoLeftHanded else mainAtlas.undo)
        val redoDef = ButtonDef(notItem, false, mainAtlas, if (lang.config.isRightToLeft) mainAtlas.redoLeftHanded else mainAtlas.redo)
        val eraseDef = ButtonDef(notItem, true, mainAtlas, mainAtlas.erase)
        pendingDef = ButtonDef(notItem, true, mainAtlas, mainAtlas.pending)
        pendingActiveDef = ButtonDef(notItem, true, mainAtlas, mainAtlas.pendingActive)
        numLockOffDef = ButtonDef(notItem, false, mainAtlas, mainAtlas.numLockOff)
        numLockOnDef = ButtonDef(notItem, true, mainAtlas, mainAtlas.numLockOn)
        val autoPencilMarkDef = ButtonDef(ButtonDef.ButtonType.AUTO_PENCILMARK, false, mainAtlas, mainAtlas.autoPencilMark)
        val checkMistakeDef = ButtonDef(ButtonDef.ButtonType.CHECK_MISTAKE, false, mainAtlas, mainAtlas.checkMistake)
        markerOffDef = ButtonDef(ButtonDef.ButtonType.MARKER_OFF, false, mainAtlas, mainAtlas.markerOff)
        markerLevel1Def = ButtonDef(ButtonDef.ButtonType.MARKER_LEVEL1, false, mainAtlas, mainAtlas.markerLevel1)
        markerLevel2Def = ButtonDef(ButtonDef.ButtonType.MARKER_LEVEL2, false, mainAtlas, mainAtlas.markerLevel2)
        markerPauseDef = ButtonDef(ButtonDef.ButtonType.MARKER_PAUSE, false, mainAtlas, mainAtlas.markerOff)
        val techniqueHintDef = ButtonDef(ButtonDef.ButtonType.TECHNIQUE_HINT, false, mainAtlas, mainAtlas.techniqueHint)

        // Fit header, board and three button rows into the screen height.
        val screenWidth = width.toFloat()
        var boardWidth = 0.95f * screenWidth
        var boardHeight = boardWidth * 1.0f
        var headerHeight = screenWidth / 6.2f
        val maxBoardHeight = boardWidth * 1.03f
        var buttonWidth = maxBoardHeight / 6.0f
        var buttonHeight = 1.0f * buttonWidth
        var margin = 0.025f * screenWidth
        val margins = margin * 2f
        var partsTotalHeight = buttonHeight * 3f + (headerHeight + boardHeight) + margins
        val screenHeight = height.toFloat()
        // On a 1080 by 1700 screen the sum of about 1783 is too tall. Each step divides the board
        // and button heights by 1.01, together about 15 px. After six steps the sum is about 1692,
        // with neither at its floor, leaving about 7 px.
        if (partsTotalHeight > screenHeight) {
            var boardAtMin = false
            var buttonAtMin = false
            var steps = 0
            while (partsTotalHeight > screenHeight) {
                steps++
                if (boardHeight > boardWidth * 0.9f) {
                    boardHeight /= 1.01f
                } else {
                    boardAtMin = true
                }
                if (buttonHeight > 0.95f * buttonWidth) {
                    buttonHeight /= 1.01f
                } else {
                    buttonAtMin = true
                }
                partsTotalHeight = buttonHeight * 3f + (headerHeight + boardHeight) + margins
                // When both parts are at their floors, more steps of this loop could not lower the
                // sum, so it stops and the next stage takes over.
                if (boardAtMin && buttonAtMin) {
                    break
                }
            }
            // This second stage cuts the margins to 1% of the width and then shrinks everything in
            // step. The header and board width are divided by 1.01, and the board height and
            // button size are derived from the board width. It has no floor, so it runs until the
            // sum fits.
            if (boardAtMin && buttonAtMin) {
                margin = screenWidth * 0.01f
                val smallMargins = margin * 2f
                partsTotalHeight = buttonHeight * 3f + (headerHeight + boardHeight) + smallMargins
                while (partsTotalHeight > screenHeight) {
                    steps++
                    headerHeight /= 1.01f
                    boardWidth /= 1.01f
                    boardHeight = boardWidth * 0.9f
                    buttonWidth = boardWidth * 1.03f / 6.0f
                    buttonHeight = 0.95f * buttonWidth
                    partsTotalHeight = buttonHeight * 3f + (headerHeight + boardHeight) + smallMargins
                }
            }
            log("adjust width :" + steps + " boardWidth:" + boardWidth / boardHeight)
        } else if (partsTotalHeight < screenHeight / 1.01f) {
            var steps = 0
            var boardAtMax = false
            var marginAtMax = false
            var buttonAtMax = false
            while (partsTotalHeight < screenHeight) {
                steps++
                if (boardHeight < maxBoardHeight) {
                    boardHeight *= 1.01f
                } else {
                    boardAtMax = true
                }
                if (buttonHeight < 1.3f * buttonWidth) {
                    buttonHeight *= 1.01f
                } else {
                    buttonAtMax = true
                }
                if (margin < 0.03f * screenWidth) {
                    margin *= 1.01f
                } else {
                    marginAtMax = true
                }
                partsTotalHeight = margin * 2f + (buttonHeight * 3f + (headerHeight + boardHeight))
                if (boardAtMax && buttonAtMax && marginAtMax) {
                    break
                }
            }
            log("adjust height :" + steps + " boardHeight:" + boardHeight / boardWidth)
        } else {
            log("No need to adjust the parts size.")
        }
        val boardLeft = (screenWidth - boardWidth) / 2f
        // Six buttons are centred as a block. With the starting sizes on a 1080 screen they span
        // about 1057 px, which leaves about 11.6 px on each side, while the board starts 27 px in.
        val buttonsLeft = (screenWidth - 6 * buttonWidth) / 2f
        val checkHeight = margin * 2f + (buttonHeight * 3f + (headerHeight + boardHeight))
        // This compares the sum from the loops with the same terms added in the grow loop's order
        // and records an exception when they are not exactly equal. The layout goes on either way.
        if (partsTotalHeight != checkHeight) {
            FirebaseLogger.recordException(MyException("code fail? partsTotalHeight - " + partsTotalHeight + ", " + checkHeight))
        }
        val space = screenHeight - partsTotalHeight
        val navigationEnabled = space > barPartsHeight
        enableNavigationScreen = navigationEnabled
        log("space:" + space + " barPartsHeight:" + barPartsHeight + " -> enableNavigationScreen:" + navigationEnabled)
        // The free space is what is left after reserving the navigation bar's height, when that
        // bar is on.
        val freeSpace = space - (if (!navigationEnabled) 0 else barPartsHeight)
        val minTopSpace = 0.45f * headerHeight
        // A header of about 174 gives a minimum top gap of about 78.4. With 100 px free, 70% is
        // 70, which is raised to 78.4. With only 7.5 px free the gap is half of it, 3.75.
        val wideTop = freeSpace > minTopSpace
        var topSpace: Float
        if (wideTop) {
            topSpace = freeSpace * 0.7f
            if (topSpace < minTopSpace) {
                topSpace = minTopSpace
            }
        } else {
            topSpace = freeSpace / 2.0f
        }
        // Coordinates grow upwards from the bottom of the screen.
        val headerTop = screenHeight - topSpace
        // Going down from headerTop, the header, a margin, the board, a margin and then the button
        // rows follow, each below the last.
        val headerBottom = headerTop - headerHeight
        val boardTop = headerBottom - margin
        val boardBottom = boardTop - boardHeight
        val buttonsTop = boardBottom - margin
        // Each column value is a left edge and each row value a top edge. Columns 0 and 1 hold
        // undo and redo on the top row and the item buttons below them, columns 2 to 4 hold the
        // keypad, and column 5 holds erase, pencil and number lock.
        val column2 = buttonWidth * 2f + buttonsLeft
        val row0 = buttonsTop - buttonHeight * 0f
        val column3 = 3f * buttonWidth + buttonsLeft
        val column4 = 4 * buttonWidth + buttonsLeft
        val row1 = buttonsTop - buttonHeight * 1f
        val row2 = buttonsTop - 2f * buttonHeight
        val column0 = 0f * buttonWidth + buttonsLeft
        val column1 = 1f * buttonWidth + buttonsLeft
        val column5 = 5 * buttonWidth + buttonsLeft
        val redoX: Float
        val undoX: Float
        // In right-to-left languages redo takes column 0 and undo column 1.
        if (lang.config.isRightToLeft) {
            redoX = column0
            undoX = column1
        } else {
            undoX = column0
            redoX = column1
        }
        board = SudokuBoard(context, boardLeft, boardTop, boardLeft + boardWidth, boardBottom, numericType)
        numberButton1 = GameButton(context, width, height, column2, row0, buttonWidth, buttonHeight, numberDef1)
        numberButton2 = GameButton(context, width, height, column3, row0, buttonWidth, buttonHeight, numberDef2)
        numberButton3 = GameButton(context, width, height, column4, row0, buttonWidth, buttonHeight, numberDef3)
        numberButton4 = GameButton(context, width, height, column2, row1, buttonWidth, buttonHeight, numberDef4)
        numberButton5 = GameButton(context, width, height, column3, row1, buttonWidth, buttonHeight, numberDef5)
        numberButton6 = GameButton(context, width, height, column4, row1, buttonWidth, buttonHeight, numberDef6)
        numberButton7 = GameButton(context, width, height, column2, row2, buttonWidth, buttonHeight, numberDef7)
        numberButton8 = GameButton(context, width, height, column3, row2, buttonWidth, buttonHeight, numberDef8)
        numberButton9 = GameButton(context, width, height, column4, row2, buttonWidth, buttonHeight, numberDef9)
        undoButton = GameButton(context, width, height, undoX, row0, buttonWidth, buttonHeight, undoDef)
        redoButton = GameButton(context, width, height, redoX, row0, buttonWidth, buttonHeight, redoDef)
        eraseButton = GameButton(context, width, height, column5, row0, buttonWidth, buttonHeight, eraseDef)
        pendingButton = GameButton(context, width, height, column5, row1, buttonWidth, buttonHeight, pendingDef)
        numLockButton = GameButton(context, width, height, column5, row2, buttonWidth, buttonHeight, numLockOffDef)
        autoPencilMarkButton = ItemButton(context, width, height, column0, row1, buttonWidth, buttonHeight, autoPencilMarkDef, numericType)
        checkMistakeButton = ItemButton(context, width, height, column0, row2, buttonWidth, buttonHeight, checkMistakeDef, numericType)
        markerButton = GameMarkerButton(context, width, height, column1, row1, buttonWidth, buttonHeight, markerOffDef, numericType)
        techniqueHintButton = ItemButton(context, width, height, column1, row2, buttonWidth, buttonHeight, techniqueHintDef, numericType)
        header = HeaderParts(context, typeface, screenHeight, 0.0f, headerTop, screenWidth + 0.0f, headerBottom, column4, wideTop, minTopSpace, numericType)
        val top = headerTop.toInt()
        // The tutorial guide is handed this screen, the board and the buttons it points at or
        // drives during a tutorial.
        controlParts = ControlParts(
            context, typeface, lang, width, top, this, board,
            numberButton1, numberButton9, undoButton, redoButton, pendingButton, numLockButton,
            autoPencilMarkButton, checkMistakeButton, markerButton, techniqueHintButton,
        )
        hintParts = HintParts(context, typeface, lang, width, top, this, board)
        infoParts = InfoParts(context, typeface, lang, width, top, board)
        mistakePanel = KeypadView(context, typeface, lang, width, height, board)
        effectParts = EffectParts(context, board)
        // When the clear effect ends, onHistoryChanged is called with the effect's stage.
        effectParts.listener = this
        backgroundParts = BackgroundParts(context, Atlases.background, Patterns.all)
        // The controller gets the parts it changes while a game is played: this screen, the board,
        // header, effect, tutorial guide and hint panel.
        controller = GameController(this, board, header, effectParts, controlParts, hintParts)
        startDialog = StartDialog(context, typeface, lang, width, height)
        pauseDialog = PauseDialog(context, typeface, lang, width, height)

        // Every button, the header and the panels share one push sound.
        val buttonSound = ButtonPushSound
        board.sound = buttonSound
        board.screenListener = this
        // Marker mode changes on the board are passed on to the controller. The marker button's
        // handler below also calls this listener after every change.
        board.onMarkerChangeListener = controller
        board.markerButton = markerButton
        // A tapped cell goes to the controller as its index.
        board.onCellClick = OnPartsEventListener { _, value ->
            controller.selectCell(value)
        }

        val touch1 = numberButton1.sprite.touchArea
        touch1.sound = buttonSound
        // After each digit the number-lock lighting is redone from the controller's state. In
        // number-lock mode this lights the button of the board's selected number.
        touch1.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(1)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val touch2 = numberButton2.sprite.touchArea
        touch2.sound = buttonSound
        touch2.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(2)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val touch3 = numberButton3.sprite.touchArea
        touch3.sound = buttonSound
        touch3.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(3)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val touch4 = numberButton4.sprite.touchArea
        touch4.sound = buttonSound
        touch4.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(4)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val touch5 = numberButton5.sprite.touchArea
        touch5.sound = buttonSound
        touch5.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(5)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val touch6 = numberButton6.sprite.touchArea
        touch6.sound = buttonSound
        touch6.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(6)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val touch7 = numberButton7.sprite.touchArea
        touch7.sound = buttonSound
        touch7.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(7)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val touch8 = numberButton8.sprite.touchArea
        touch8.sound = buttonSound
        touch8.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(8)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val touch9 = numberButton9.sprite.touchArea
        touch9.sound = buttonSound
        touch9.onClick = OnPartsEventListener { _, _ ->
            controller.inputNumber(9)
            updateNumLock(controller.numLock == ToggleState.ON)
        }
        val undoTouch = undoButton.sprite.touchArea
        undoTouch.sound = buttonSound
        undoTouch.onClick = OnPartsEventListener { _, _ ->
            controller.undo()
        }
        val redoTouch = redoButton.sprite.touchArea
        redoTouch.sound = buttonSound
        redoTouch.onClick = OnPartsEventListener { _, _ ->
            controller.redo()
        }
        val eraseTouch = eraseButton.sprite.touchArea
        eraseTouch.sound = buttonSound
        // clearHighlights first turns erase mode off. The erase button is then lit only in
        // number-lock mode, where the next step turns erase mode on.
        eraseTouch.onClick = OnPartsEventListener { _, _ ->
            clearHighlights()
            val controller = controller
            eraseButton.isHighlighted = controller.numLock == ToggleState.ON
            // The controller is locked, and nothing changes while it reports itself busy.
            synchronized(controller) {
                if (!controller.isBusy) {
                    // In number-lock mode erasing becomes a mode, and the selected number is
                    // cleared to 0. Otherwise the selected cell is erased at once, but only when a
                    // cell is selected (-100 means none) and its fixedCells entry is 0.
                    if (controller.numLock == ToggleState.ON) {
                        controller.eraseMode = true
                        controller.board.selectedNumber = 0
                    } else {
                        val gameBoard = controller.board
                        val cell = gameBoard.selectedCell
                        if (cell != -100 && gameBoard.fixedCells[cell].toInt() == 0) {
                            controller.eraseCell(cell)
                        }
                    }
                }
            }
        }
        val pendingTouch = pendingButton.sprite.touchArea
        pendingTouch.sound = buttonSound
        // The pencil mode cycles by value from 0 up to the level's limit and then back to 0. With
        // a limit whose value is 2 it goes 0, 1, 2, 0.
        pendingTouch.onClick = OnPartsEventListener { _, _ ->
            val paused = GameState.PAUSE
            if (pendingButton.isAvailable()) {
                val controller = controller
                val current = controller.pendingMode
                val limit = controller.pendingModeLimit
                val nextValue = if (current.value < limit.value) current.value + 1 else 0
                var next = PendingState.values().firstOrNull { it.value == nextValue }
                // A value with no matching PendingState is recorded as a fatal exception, and the
                // mode falls back to NONE instead of failing.
                if (next == null) {
                    FirebaseLogger.recordException(
                        MyFatalException("PendingMode invalid getNext ordinalInt:" + current.value + " limit:" + limit),
                    )
                }
                if (next == null) {
                    next = PendingState.NONE
                }
                controller.setPendingMode(next)
                val controls = controller.controlParts
                if (controls.isShown) {
                    controls.refresh()
                }
                // Turning a pencil mode on asks the dialog listener. When it answers true, the
                // game is paused as well.
                if (next != PendingState.NONE) {
                    if (invokeDialogListener.onPendingModeChanged()) {
                        header.setGameState(paused, System.currentTimeMillis())
                    }
                }
                return@OnPartsEventListener
            }
            // An unavailable button pauses the game before the message opens, so the timer does
            // not run behind it.
            header.setGameState(paused, System.currentTimeMillis())
            invokeDialogListener.showMessage(MessageDialog.Contents.ITEM_NOT_AVAILABLE, "")
        }
        val numLockTouch = numLockButton.sprite.touchArea
        numLockTouch.sound = buttonSound
        numLockTouch.onClick = OnPartsEventListener { _, _ ->
            if (numLockButton.isAvailable()) {
                val controller = controller
                val current = controller.numLock.value
                // The lock toggles 0 to 1 and anything at or above 1 to 0. The new value is stored
                // in the preferences under the controller's context.
                val nextValue = if (current < 1) current + 1 else 0
                val next = ToggleState.values().firstOrNull { it.value == nextValue }
                if (next == null) {
                    FirebaseLogger.recordException(MyFatalException("NumLock invalid getNext"))
                }
                controller.numLock = next ?: ToggleState.OFF
                Prefs.of(controller.env.context).putInt("PrKA", controller.numLock.value)
                val controls = controller.controlParts
                if (controls.isShown) {
                    controls.refresh()
                }
                updateNumLock(controller.numLock == ToggleState.ON)
                return@OnPartsEventListener
            }
            header.setGameState(GameState.PAUSE, System.currentTimeMillis())
            invokeDialogListener.showMessage(MessageDialog.Contents.NUMLOCK_NOT_AVAILABLE, "")
        }
        val autoPencilMarkTouch = autoPencilMarkButton.sprite.touchArea
        autoPencilMarkTouch.sound = buttonSound
        // The level is read before pausing. If the listener's confirmAutoPencilMark returns true,
        // nothing more happens here and the game stays paused.
        autoPencilMarkTouch.onClick = OnPartsEventListener { _, _ ->
            val paused = GameState.PAUSE
            if (autoPencilMarkButton.isAvailable()) {
                val level = header.currentGameLevel()
                header.setGameState(paused, System.currentTimeMillis())
                if (!invokeDialogListener.confirmAutoPencilMark(level)) {
                    // The item store decides whether an auto pencil mark can be used for this
                    // level. Only on success does the effect play, the marks get applied and the
                    // use get logged.
                    if (AppServices.get().itemStore().useAutoPencilMark(level)) {
                        effectParts.playItemEffect()
                        controller.applyAutoPencilMark()
                        AppServices.get().itemLog().onAutoPencilMarkUsed(level)
                    } else {
                        invokeDialogListener.showItemShortage(ItemKind.AUTO_PENCILMARK, true)
                    }
                }
            } else {
                header.setGameState(paused, System.currentTimeMillis())
                invokeDialogListener.showMessage(MessageDialog.Contents.ITEM_NOT_AVAILABLE, "")
            }
        }
        val checkMistakeTouch = checkMistakeButton.sprite.touchArea
        checkMistakeTouch.sound = buttonSound
        checkMistakeTouch.onClick = OnPartsEventListener { _, _ ->
            val paused = GameState.PAUSE
            if (checkMistakeButton.isAvailable()) {
                val level = header.currentGameLevel()
                header.setGameState(paused, System.currentTimeMillis())
                val store = AppServices.get().itemStore()
                // Stock is counted and changed under the item store's lock. A tutorial level never
                // takes stock: it only counts the use on the level and logs it as a tutorial use.
                val used = synchronized(store) {
                    if (level.kind == GameKind.TUTORIAL) {
                        level.checkMistakeCount++
                        store.logUse(GameKind.TUTORIAL, ItemKind.CHECK_MISTAKE)
                        true
                    } else {
                        // A game takes one check from the stored stock and saves it. A count of 0
                        // or less takes nothing and leads to the shortage dialog below.
                        var count = store.checkMistakeCount
                        if (count <= 0) {
                            false
                        } else {
                            count--
                            store.checkMistakeCount = count
                            store.save()
                            level.checkMistakeCount++
                            store.logUse(GameKind.GAME, ItemKind.CHECK_MISTAKE)
                            true
                        }
                    }
                }
                if (used) {
                    effectParts.playItemEffect()
                    val controller = controller
                    val currentLevel = header.currentGameLevel()
                    // The level is read again from the header. When findMistakes returns null, no
                    // mistakes panel is shown.
                    val result = controller.findMistakes(currentLevel, false)
                    if (result != null) {
                        controller.showMistakes(result)
                    }
                } else {
                    invokeDialogListener.showItemShortage(ItemKind.CHECK_MISTAKE, true)
                }
            } else {
                header.setGameState(paused, System.currentTimeMillis())
                invokeDialogListener.showMessage(MessageDialog.Contents.ITEM_NOT_AVAILABLE, "")
            }
        }
        val markerTouch = markerButton.sprite.touchArea
        markerTouch.sound = buttonSound
        markerTouch.onClick = OnPartsEventListener { _, _ ->
            val paused = GameState.PAUSE
            if (markerButton.isAvailable()) {
                val level = header.currentGameLevel()
                val now = System.currentTimeMillis()
                val controller = controller
                val gameBoard = controller.board
                // The board's shared lock covers the whole mode change, so the mode, its pause
                // flag and its start time change together.
                val changed = synchronized(SudokuBoard.LOCK) {
                    val current = gameBoard.markerMode
                    val noMarker = MarkerType.NO_MARKER
                    if (current != noMarker) {
                        val limit = gameBoard.markerModeLimit
                        // The next mode comes from the current one's ordinal. Ordinals 0 and 3 go
                        // to level 1 and ordinal 2 goes to pause. Ordinal 1 goes to level 2, or to
                        // pause when the limit is level 1. A limit of NO_MARKER turns the marker
                        // off, and any other ordinal throws.
                        val next = if (limit == noMarker) {
                            noMarker
                        } else {
                            when (current.ordinal) {
                                0 -> MarkerType.MARKER_LEVEL1
                                1 -> if (limit == MarkerType.MARKER_LEVEL1) MarkerType.MARKER_PAUSE else MarkerType.MARKER_LEVEL2
                                2 -> MarkerType.MARKER_PAUSE
                                3 -> MarkerType.MARKER_LEVEL1
                                else -> throw NoWhenBranchMatchedException()
                            }
                        }
                        gameBoard.markerMode = next
                        val pause = MarkerType.MARKER_PAUSE
                        // Leaving pause moves the start time back by the time counted before the
                        // pause. With markerPauseTime 30000 and now 100000 the start becomes
                        // 70000, so the marker reads 30 s again and carries on.
                        if (next == pause) {
                            gameBoard.markerPaused = true
                        } else if (current == pause) {
                            gameBoard.markerStartTime = now - gameBoard.markerPauseTime
                            gameBoard.markerPaused = false
                        }
                    } else if (AppServices.get().itemStore().useMarker(level)) {
                        gameBoard.markerStartTime = now
                        gameBoard.markerMode = MarkerType.MARKER_LEVEL1
                    } else {
                        gameBoard.markerMode = noMarker
                    }
                    gameBoard.onMarkerChangeListener.onMarkerChange(gameBoard.markerMode)
                    // changed is true only when the marker ends up on. Cycling off because the
                    // limit is NO_MARKER therefore also shows the shortage dialog.
                    gameBoard.markerMode != noMarker
                }
                if (changed) {
                    val controls = controller.controlParts
                    if (controls.isShown) {
                        controls.refresh()
                    }
                }
                if (!changed) {
                    header.setGameState(paused, now)
                    invokeDialogListener.showItemShortage(ItemKind.MARKER, true)
                }
            } else {
                header.setGameState(paused, System.currentTimeMillis())
                invokeDialogListener.showMessage(MessageDialog.Contents.ITEM_NOT_AVAILABLE, "")
            }
        }
        val techniqueHintTouch = techniqueHintButton.sprite.touchArea
        techniqueHintTouch.sound = buttonSound
        techniqueHintTouch.onClick = OnPartsEventListener { _, _ ->
            val paused = GameState.PAUSE
            if (techniqueHintButton.isAvailable()) {
                val level = header.currentGameLevel()
                header.setGameState(paused, System.currentTimeMillis())
                val store = AppServices.get().itemStore()
                // This follows the same rule as the mistake check: tutorials take no stock, and
                // games take one technique hint, save the store and count the use on the level.
                val used = synchronized(store) {
                    if (level.kind == GameKind.TUTORIAL) {
                        level.techniqueHintCount++
                        store.logUse(GameKind.TUTORIAL, ItemKind.TECHNIQUE_HINT)
                        true
                    } else {
                        var count = store.techniqueHintCount
                        if (count <= 0) {
                            false
                        } else {
                            count--
                            store.techniqueHintCount = count
                            store.save()
                            level.techniqueHintCount++
                            store.logUse(GameKind.GAME, ItemKind.TECHNIQUE_HINT)
                            true
                        }
                    }
                }
                if (used) {
                    effectParts.playItemEffect()
                    // The hint is found for the level read before pausing.
                    controller.showTechniqueHint(level)
                } else {
                    invokeDialogListener.showItemShortage(ItemKind.TECHNIQUE_HINT, true)
                }
            } else {
                header.setGameState(paused, System.currentTimeMillis())
                invokeDialogListener.showMessage(MessageDialog.Contents.ITEM_NOT_AVAILABLE, "")
            }
        }

        header.sound = buttonSound
        header.setBoard(board)
        header.frameListener = this
        header.passThrough = true
        // The touched part is matched by identity against the header's buttons. Any other part is
        // ignored.
        header.onClick = OnPartsEventListener { parts, _ ->
            val paused = GameState.PAUSE
            val header = header
            if (parts === header.menuButton) {
                header.setGameState(paused, System.currentTimeMillis())
                invokeDialogListener.showMenu(true, this.header.showTimer, false)
            } else if (parts === header.pauseButton) {
                header.setGameState(paused, System.currentTimeMillis())
                // The argument is true when the tutorial guide is not shown. A back press that
                // pauses uses the same three steps.
                invokeDialogListener.showPause(!controlParts.isShown)
                controller.onPause()
            } else if (parts === header.skipButton) {
                controller.finishTutorial(true)
            } else if (parts === header.timerToggleButton) {
                // The timer toggle is saved to the preferences straight away, so it holds for the
                // next game.
                header.showTimer = !header.showTimer
                Prefs.of(header.context).putBoolean("PrK1_B", header.showTimer)
            }
        }
        controlParts.sound = buttonSound
        hintParts.sound = buttonSound
        hintParts.onClick = OnPartsEventListener { parts, _ ->
            val hints = hintParts
            if (parts === hints.closeButton) {
                // Closing restarts the panel's closing count from 0 and hands the rest to the
                // panel's own closing animation.
                hints.closeCounter = 0
                hints.isClosing = true
            } else if (parts === hints.markerApplyButton) {
                // The hint's marker mode is copied onto the board, and the hint is cleared before
                // the game resumes. Otherwise resumeGameState would see isShowingHint and stay
                // paused.
                val gameBoard = hints.board
                val markerMode = hints.markerMode
                gameBoard.markerMode = markerMode
                hints.isShowingHint = false
                hints.hints.clear()
                resumeGameState()
            } else if (parts === hints.tutorialButton) {
                // A null technique counts as UNEXPECTED. Ordinals 0 and 15 map to HOW_TO_PLAY, 9
                // and 10 both map to QUAD, and any other ordinal throws.
                val technique = hints.technique ?: TechniqueFinder.Technique.UNEXPECTED
                val screen = hints.screen
                screen.gameLevel = screen.header.currentGameLevel()
                var tutorial = when (technique.ordinal) {
                    0 -> Tutorial.HOW_TO_PLAY
                    1 -> Tutorial.CRBE
                    2 -> Tutorial.NAKED_SINGLE
                    3 -> Tutorial.HIDDEN_SINGLE
                    4 -> Tutorial.NAKED_PAIR
                    5 -> Tutorial.HIDDEN_PAIR
                    6 -> Tutorial.CCM
                    7 -> Tutorial.NAKED_TRIPLE
                    8 -> Tutorial.HIDDEN_TRIPLE
                    9 -> Tutorial.QUAD
                    10 -> Tutorial.QUAD
                    11 -> Tutorial.X_WING
                    12 -> Tutorial.SWORD_FISH
                    13 -> Tutorial.XY_WING
                    14 -> Tutorial.JELLY_FISH
                    15 -> Tutorial.HOW_TO_PLAY
                    else -> throw NoWhenBranchMatchedException()
                }
                // With technique tutorials turned off, every tutorial except CRBE is recorded and
                // replaced by HOW_TO_PLAY. A technique that maps to HOW_TO_PLAY is recorded too.
                if (!AppServices.get().config().techniqueTutorialsEnabled && tutorial != Tutorial.CRBE) {
                    FirebaseLogger.recordException(MyFatalException("Tutorial getTutorial() " + technique))
                    tutorial = Tutorial.HOW_TO_PLAY
                } else if (tutorial == Tutorial.HOW_TO_PLAY) {
                    FirebaseLogger.recordException(MyFatalException("Tutorial getTutorial() " + technique))
                }
                // The tutorial's level is taken from tutorialLevels by its index.
                val level = screen.tutorialLevels[tutorial.index]
                // This is the caller side of the handshake. The flag is cleared first, then set-up
                // starts on a coroutine and this code takes the lock again. If the coroutine
                // already set the flag, the tutorial starts here. If not, event 4 is sent and the
                // flag is set, so the coroutine will send event 3 when it finishes.
                synchronized(LOCK) {
                    screen.tutorialPending = false
                }
                screen.activityOnPausing = false
                screen.onSetGameMain(level, TutorialStarter(screen, level), ItemType.NO, 3)
                synchronized(LOCK) {
                    if (screen.tutorialPending) {
                        screen.log("   | startTutorialForTechHint() -->")
                        SoundPlayer.instance.playSlide()
                        screen.frameInParts()
                        screen.controlParts.startTutorialGuide()
                        screen.controller.start()
                    } else {
                        screen.notifyListener(4)
                    }
                    screen.tutorialPending = true
                }
            }
        }
        infoParts.sound = buttonSound
        infoParts.onClick = OnPartsEventListener { parts, _ ->
            val info = infoParts
            // The info panel closes through the same counter-and-flag animation as the hint panel.
            // OK hides it at once and resumes.
            if (parts === info.closeButton) {
                info.closeCounter = 0
                info.isClosing = true
            } else if (parts === info.okButton) {
                info.isShown = false
                resumeGameState()
            }
        }
        startDialog.animationListener = this
        startDialog.openSound = PiSound
        val closeSound = DialogSlideSound
        startDialog.closeSound = closeSound
        // For a tutorial that is not being restored, the tutorial guide starts as the dialog
        // closes. The controller starts in every case.
        startDialog.onClose = OnPartsEventListener { _, _ ->
            if (isWipPending) {
                if (tryWip == ItemType.NO) {
                    controlParts.startTutorialGuide()
                }
            }
            startDialog.isShown = false
            controller.start()
        }
        pauseDialog.animationListener = this
        pauseDialog.closeSound = closeSound
        pauseDialog.onClose = OnPartsEventListener { _, _ ->
            pauseDialog.isShown = false
            resumeGameState()
        }
        // The labels join the game parts only when there is room for the navigation bar.
        if (enableNavigationScreen) {
            navigationParts.addAll(extraParts)
        }
        addParts(board)
        // All touches reach the touch blocker first, which passes them on unless it is active.
        touchHandler = touchBlocker
        // The marker's time does not run while the game is paused.
        header.setOnGameStateChangeListener(object : TimedCallback {
            override fun onTick(pausedTime: Long) {
                synchronized(SudokuBoard.lock) {
                    // The paused time is added to the start, so the marker's elapsed time leaves
                    // it out. A 5000 ms pause moves the start 5 s later. A marker that is off or
                    // already paused is left alone.
                    if (board.markerMode != MarkerType.NO_MARKER && !board.markerPaused) board.markerStartTime += pausedTime
                }
            }

            override fun onDone() {}
        })
        addParts(undoButton)
        addParts(redoButton)
        addParts(numberButton1)
        addParts(numberButton2)
        addParts(numberButton3)
        addParts(eraseButton)
        addParts(autoPencilMarkButton)
        addParts(markerButton)
        addParts(numberButton4)
        addParts(numberButton5)
        addParts(numberButton6)
        addParts(pendingButton)
        addParts(checkMistakeButton)
        addParts(techniqueHintButton)
        addParts(numberButton7)
        addParts(numberButton8)
        addParts(numberButton9)
        addParts(numLockButton)
        addParts(header)
        addParts(controlParts)
        addParts(hintParts)
        addParts(infoParts)
        addParts(mistakePanel)
        // The mistake panel's close icon hides it and the paused game goes on; its corner icon lets
        // the player peek at the board under it.
        mistakePanel.feedback = buttonSound
        mistakePanel.listener = object : app.touch.EventDispatcher {
            override fun dispatch(listener: app.touch.TouchListener, action: Int) {
                if (listener === mistakePanel.bl) {
                    mistakePanel.active = false
                    resumeGameState()
                } else if (listener === mistakePanel.bm && !mistakePanel.dismissing) {
                    // The dismiss animation restarts from frame 0. The dismissing flag keeps a
                    // second touch from restarting it partway through.
                    mistakePanel.dismissFrame = 0
                    mistakePanel.dismissing = true
                }
            }
        }
        addParts(effectParts)
        addParts(backgroundParts)
        addParts(startDialog)
        addParts(pauseDialog)
        // The screen is marked opaque and full-screen only after every part has been added.
        isTransparent = false
        isFullScreen = true
    }

    /**
     * One tutorial level per entry of Tutorial.all, in that order. They are built on first use,
     * which is the first technique tutorial asked for from the hint panel.
     */
    val tutorialLevels: Array<GameLevelTutorial> by lazy {
        val count = Tutorial.all.size
        Array(count) { i ->
            val tutorial = Tutorial.all[i]
            GameLevelTutorial(
                context, typeface, LevelCategory.TUTORIAL, tutorial.index, tutorial.titleRes, tutorial.index,
                width.toFloat(), 0.0f, 10L, GameDefaults.variant,
            )
        }
    }

    /**
     * Hides the three panels and starts the board sliding out after 1.5 times the animation frame
     * count, for example 30 for 20 frames. When the board finishes, onSettingsChanged slides the
     * buttons and header out. When the header finishes, the listener is told the screen closed.
     */
    fun hideGameParts() {
        infoParts.isShown = false
        hintParts.isShown = false
        effectParts.isShown = false
        val gameBoard = board
        val delay = (AnimationConfig.current.frameCount * 1.5f).toInt()
        synchronized(gameBoard) {
            gameBoard.frameDelay = delay
            gameBoard.frameCounter = 0
            gameBoard.frameIoAnimation = FrameIoAnimation.FRAME_OUT
        }
    }

    /**
     * Pauses only a game in progress, on a shown screen, with no clear effect playing. It returns
     * true only when it made that change. It shares this object's monitor with resumeGameState and
     * setGame.
     */
    @Synchronized
    fun pauseGameState(): Boolean {
        if (!isShown()) {
            return false
        }
        if (effectParts.isShown) {
            return false
        }
        if (header.gameState() == GameState.IN_PROGRESS) {
            header.setGameState(GameState.PAUSE, System.currentTimeMillis())
            return true
        }
        return false
    }

    /**
     * Restarts gameLevel from its saved game and uses the same handshake as the tutorial button.
     * If set-up is already done, the parts and header slide in and the controller starts here. If
     * not, event 6 is sent and the coroutine will send event 5.
     */
    fun returnToGame() {
        log("   | --> returnToGame()")
        synchronized(LOCK) {
            tutorialPending = false
        }
        activityOnPausing = false
        val supplier = GameLevelJobSupplier { controlParts.startAsync(gameLevel) }
        onSetGameMain(gameLevel, supplier, ItemType.YES, 5)
        synchronized(LOCK) {
            if (tutorialPending) {
                SoundPlayer.instance.playSlide()
                frameInParts()
                header.frameIn()
                controller.start()
            } else {
                notifyListener(6)
            }
            tutorialPending = true
        }
    }

    /**
     * The header and hint panel take each channel as a 0 to 1 fraction and drop the alpha. A
     * colour of 0xFF3366CC gives red 51/255 = 0.2, green 0.4 and blue 0.8. The buttons take the
     * packed colour as it is.
     */
    fun setPartsColor(color: Int) {
        val header = header
        header.red = Color.red(color) / 255.0f
        header.green = Color.green(color) / 255.0f
        header.blue = Color.blue(color) / 255.0f
        numberButton1.tint.setColor(color)
        numberButton2.tint.setColor(color)
        numberButton3.tint.setColor(color)
        numberButton4.tint.setColor(color)
        numberButton5.tint.setColor(color)
        numberButton6.tint.setColor(color)
        numberButton7.tint.setColor(color)
        numberButton8.tint.setColor(color)
        numberButton9.tint.setColor(color)
        undoButton.tint.setColor(color)
        redoButton.tint.setColor(color)
        eraseButton.tint.setColor(color)
        pendingButton.tint.setColor(color)
        numLockButton.tint.setColor(color)
        autoPencilMarkButton.tint.setColor(color)
        checkMistakeButton.tint.setColor(color)
        markerButton.tint.setColor(color)
        techniqueHintButton.tint.setColor(color)
        val hints = hintParts
        hints.red = Color.red(color) / 255.0f
        hints.green = Color.green(color) / 255.0f
        hints.blue = Color.blue(color) / 255.0f
    }

    /**
     * These are the same steps the tutorial button takes when set-up ends before it. The header is
     * not slid in here.
     */
    fun onTechHintTutorialReady() {
        log("   | startTutorialForTechHint() -->")
        SoundPlayer.instance.playSlide()
        frameInParts()
        controlParts.startTutorialGuide()
        controller.start()
    }

    /** The technique-tutorial waiting panel (ClickPanel) closed on event 3: the tutorial starts. */
    override fun onClick() = onTechHintTutorialReady()

    /** The return-to-game waiting panel (TapPanel) closed on event 5: the game goes on. */
    override fun onTap() = onGameReturned()

    /**
     * Numbers outside 1 to 9 are ignored.
     */
    fun setNumberButtonState(number: Int, state: GameButton.State) {
        when (number) {
            1 -> numberButton1.setState(state)
            2 -> numberButton2.setState(state)
            3 -> numberButton3.setState(state)
            4 -> numberButton4.setState(state)
            5 -> numberButton5.setState(state)
            6 -> numberButton6.setState(state)
            7 -> numberButton7.setState(state)
            8 -> numberButton8.setState(state)
            9 -> numberButton9.setState(state)
            else -> {}
        }
    }

    /**
     * Swaps the number-lock texture, then clears every highlight, which also turns erase mode off.
     * With the lock on, it lights the lock and the button of the board's selected number; a
     * selected number of 0 lights no digit.
     */
    fun updateNumLock(enabled: Boolean) {
        if (enabled) {
            numLockButton.setButtonDef(numLockOnDef)
        } else {
            numLockButton.setButtonDef(numLockOffDef)
        }
        clearHighlights()
        numLockButton.isHighlighted = enabled
        if (enabled) {
            when (board.selectedNumber) {
                1 -> numberButton1.isHighlighted = true
                2 -> numberButton2.isHighlighted = true
                3 -> numberButton3.isHighlighted = true
                4 -> numberButton4.isHighlighted = true
                5 -> numberButton5.isHighlighted = true
                6 -> numberButton6.isHighlighted = true
                7 -> numberButton7.isHighlighted = true
                8 -> numberButton8.isHighlighted = true
                9 -> numberButton9.isHighlighted = true
                else -> {}
            }
        }
    }

    /**
     * The caller side of setGame's handshake. If the coroutine already finished, the start dialog
     * opens here. If not, event 2 is sent and the coroutine will send event 1 when done.
     */
    fun onGameSetReady() {
        synchronized(LOCK) {
            if (tutorialPending) {
                showGameStartDialog()
            } else {
                notifyListener(2)
            }
            tutorialPending = true
        }
    }

    fun undo(count: Int) {
        repeat(count) {
            controller.undo()
        }
    }

    /**
     * The stage's ordinal picks the ending. Ordinal 1 shows the result with false and ordinal 2
     * with true, ordinal 3 shows game over, and any other ordinal is only logged.
     */
    override fun onHistoryChanged(mode: EffectParts.LockStage) {
        val level = header.currentGameLevel()
        when (mode.ordinal) {
            1 -> invokeDialogListener.showGameResult(level, false)
            2 -> invokeDialogListener.showGameResult(level, true)
            3 -> invokeDialogListener.showGameOver(level)
            else -> {}
        }
        val kind = level.kind
        log("onGameEffectEnd [GameLevel:" + level + "/" + kind + "] mode:" + mode)
    }

    /**
     * Resumes only a paused game, and only while the activity is not pausing, no hint or info
     * panel is up and no dialog covers the game. The result is true whenever the screen is shown,
     * whether or not the state changed.
     */
    @Synchronized
    fun resumeGameState(): Boolean {
        if (!isShown()) {
            return false
        }
        val state = header.gameState()
        val pausing = activityOnPausing
        val thread = Thread.currentThread().toString()
        log("resumeGameState PRE gameState:" + state + " {_activityOnPausing:" + pausing + "} " + thread)
        if (header.gameState() == GameState.PAUSE && !activityOnPausing && !hintParts.isShowingHint && !infoParts.isShown && isTopScreen()) {
            header.setGameState(GameState.IN_PROGRESS, System.currentTimeMillis())
        }
        log("resumeGameState POST gameState:" + header.gameState())
        return true
    }

    fun onDialogClosed(parts: AbstractDialogParts) {
        if (parts === startDialog) {
            if (isWipPending) {
                if (tryWip == ItemType.NO) {
                    controlParts.startTutorialGuide()
                }
            }
            controller.start()
        } else if (parts === pauseDialog) {
            resumeGameState()
        }
    }

    /**
     * The start dialog is set up first and the slide sound played after it.
     */
    fun onStartRequested() {
        showGameStartDialog()
        SoundPlayer.instance.playSlide()
    }

    override fun onSettingsChanged(parts: AbstractDialog, frameIoAnimation: FrameIoAnimation) {
        val ordinal = frameIoAnimation.ordinal
        // When a part finishes with ordinal 2, the board slides the navigation labels, header and
        // buttons out. The header in turn tells the listener the screen closed. Ordinals other
        // than 1 and 2 are only logged.
        if (ordinal != 1) {
            if (ordinal == 2) {
                if (parts === board) {
                    val direction = FrameDirection.BOTTOM
                    if (enableNavigationScreen) {
                        for (navigation in extraParts) {
                            navigation.frameOut(direction)
                        }
                    }
                    val header = header
                    // The header's slide-out is set through its fields under its own lock, with a
                    // delay of one frame count instead of the buttons' frameOut.
                    synchronized(header) {
                        header.frameDelay = AnimationConfig.current.frameCount
                        header.frameCounter = 0
                        header.frameIoAnimation = FrameIoAnimation.FRAME_OUT
                    }
                    numberButton1.frameOut(direction)
                    numberButton2.frameOut(direction)
                    numberButton3.frameOut(direction)
                    numberButton4.frameOut(direction)
                    numberButton5.frameOut(direction)
                    numberButton6.frameOut(direction)
                    numberButton7.frameOut(direction)
                    numberButton8.frameOut(direction)
                    numberButton9.frameOut(direction)
                    undoButton.frameOut(direction)
                    redoButton.frameOut(direction)
                    eraseButton.frameOut(direction)
                    pendingButton.frameOut(direction)
                    numLockButton.frameOut(direction)
                    autoPencilMarkButton.frameOut(direction)
                    checkMistakeButton.frameOut(direction)
                    markerButton.frameOut(direction)
                    techniqueHintButton.frameOut(direction)
                } else if (parts === header) {
                    invokeDialogListener.onScreenClosed()
                }
            }
        } else {
            val gameBoard = board
            // When the header finishes with ordinal 1 and the board is not yet shown, the board
            // slides in after 1.5 times the frame count. This is how the board follows the header
            // in showGameStartDialog.
            if (parts !== gameBoard && (parts === header && !gameBoard.isShown)) {
                gameBoard.frameIn((AnimationConfig.current.frameCount * 1.5f).toInt())
            }
        }
        log("onGlPartsFrameIoEnd parts:" + parts.javaClass.simpleName + " " + frameIoAnimation)
    }

    /**
     * Clears the handshake flag and the pausing flag, then starts set-up with event 1. The monitor
     * is only held while launching; the coroutine's work runs after this returns.
     */
    @Synchronized
    fun setGame(level: GameLevel, wip: ItemType) {
        synchronized(LOCK) {
            tutorialPending = false
        }
        activityOnPausing = false
        onSetGameMain(level, GameLevelJobSupplier { controlParts.startAsync(level) }, wip, 1)
    }

    fun clearHighlights() {
        numberButton1.isHighlighted = false
        numberButton2.isHighlighted = false
        numberButton3.isHighlighted = false
        numberButton4.isHighlighted = false
        numberButton5.isHighlighted = false
        numberButton6.isHighlighted = false
        numberButton7.isHighlighted = false
        numberButton8.isHighlighted = false
        numberButton9.isHighlighted = false
        eraseButton.isHighlighted = false
        controller.eraseMode = false
    }

    /**
     * The back key is always reported as handled. It does nothing during the clear effect or when
     * no game is in progress; otherwise it pauses the way the header's pause button does.
     */
    override fun onBackPressed(): Boolean {
        if (effectParts.isShown) {
            return true
        }
        if (header.gameState() != GameState.IN_PROGRESS) {
            return true
        }
        header.setGameState(GameState.PAUSE, System.currentTimeMillis())
        invokeDialogListener.showPause(!controlParts.isShown)
        controller.onPause()
        return true
    }

    /**
     * The board slides in at once with no delay, unlike the buttons. The header is not included,
     * so callers that need it call header.frameIn themselves.
     */
    fun frameInParts() {
        val direction = FrameDirection.BOTTOM
        if (enableNavigationScreen) {
            for (navigation in extraParts) {
                navigation.frameIn(direction)
            }
        }
        board.frameIn(0)
        numberButton1.frameIn(direction)
        numberButton2.frameIn(direction)
        numberButton3.frameIn(direction)
        numberButton4.frameIn(direction)
        numberButton5.frameIn(direction)
        numberButton6.frameIn(direction)
        numberButton7.frameIn(direction)
        numberButton8.frameIn(direction)
        numberButton9.frameIn(direction)
        undoButton.frameIn(direction)
        redoButton.frameIn(direction)
        eraseButton.frameIn(direction)
        pendingButton.frameIn(direction)
        numLockButton.frameIn(direction)
        autoPencilMarkButton.frameIn(direction)
        checkMistakeButton.frameIn(direction)
        markerButton.frameIn(direction)
        techniqueHintButton.frameIn(direction)
    }

    fun showGameStartDialog() {
        // Event 7 goes out before the dialog is touched.
        notifyListener(7)
        val dialog = startDialog
        val level = header.currentGameLevel()
        val wip = tryWip
        val delay = AnimationConfig.current.frameCount * 4
        // Under the dialog's lock it is hidden first, reset, given its message and shown last. Its
        // slide-in waits four frame counts.
        synchronized(dialog) {
            dialog.isShown = false
            dialog.frameIoAnimation = FrameIoAnimation.NONE
            dialog.frameDelay = delay
            if (level.kind == GameKind.TUTORIAL) {
                dialog.setMessage(dialog.getString(R.string.app_complete_puzzle))
            } else if (wip == ItemType.YES) {
                dialog.setMessage(dialog.getString(R.string.app_start_wip_game_explain))
            } else {
                // The time limit is in milliseconds and shown as whole minutes by integer
                // division: 600000 gives 10 and 90000 gives 1.
                dialog.setMessage(dialog.getString(R.string.app_start_new_game_explain, level.timeLimit / 60000))
            }
            dialog.isClosing = false
            dialog.isClosed = false
            dialog.counter = 0
            dialog.isShown = true
        }
        val direction = FrameDirection.BOTTOM
        if (enableNavigationScreen) {
            for (navigation in extraParts) {
                navigation.frameIn(direction)
            }
        }
        // The board is not slid in here. It follows once the header finishes, through
        // onSettingsChanged.
        header.frameIn()
        numberButton1.frameIn(direction)
        numberButton2.frameIn(direction)
        numberButton3.frameIn(direction)
        numberButton4.frameIn(direction)
        numberButton5.frameIn(direction)
        numberButton6.frameIn(direction)
        numberButton7.frameIn(direction)
        numberButton8.frameIn(direction)
        numberButton9.frameIn(direction)
        undoButton.frameIn(direction)
        redoButton.frameIn(direction)
        eraseButton.frameIn(direction)
        pendingButton.frameIn(direction)
        numLockButton.frameIn(direction)
        autoPencilMarkButton.frameIn(direction)
        checkMistakeButton.frameIn(direction)
        markerButton.frameIn(direction)
        techniqueHintButton.frameIn(direction)
    }

    fun currentGameLevel(): GameLevel {
        return header.currentGameLevel()
    }

    /**
     * The steps returnToGame takes when set-up ends first; the return-to-game waiting panel
     * reaches them through onTap.
     */
    fun onGameReturned() {
        SoundPlayer.instance.playSlide()
        frameInParts()
        header.frameIn()
        controller.start()
    }

    /**
     * Selects the cell, then puts the number in when it is between 1 and the board's numberCount.
     * In number-lock mode the cell is also selected through the controller when its index is on
     * the board. The selection is always cleared to -100 at the end.
     */
    fun selectCellAndNumber(cell: Int, number: Int) {
        val gameBoard = board
        gameBoard.selectedCell = cell
        if (number > 0 && number <= gameBoard.numberCount) {
            this.controller.inputNumber(number)
        }
        val controller = this.controller
        if (controller.numLock == ToggleState.ON && cell >= 0 && cell < board.cellCount) {
            controller.selectCell(cell)
        }
        board.selectedCell = -100
    }

    fun log(message: String) {
        FirebaseLogger.log(LogLevel.INFO, "GameScreen", message)
    }

    fun notifyListener(event: Int) {
        // Does nothing when no listener is set.
        val current = listener
        current?.dispatch(this, event)
    }

    /**
     * Runs the set-up on the Default dispatcher and returns at once. The board, the saved or new
     * game and, for a fresh tutorial, the tutorial guide load in parallel. The header and buttons
     * are set up meanwhile, and the coroutine waits for all three before its half of the
     * handshake.
     */
    fun onSetGameMain(level: GameLevel, supplier: GameLevelJobSupplier, wip: ItemType, event: Int) {
        CoroutineScope(Dispatchers.Default).launch {
            val startTime = System.currentTimeMillis()
            val startNano = System.nanoTime()
            // Every part except the background is hidden while the game loads.
            for (parts in this@GameScreen2) {
                if (parts !== backgroundParts) {
                    parts.isShown = false
                }
            }
            backgroundParts.isShown = true
            tryWip = wip
            val controller = controller
            val hints = controller.hintParts
            hints.isShowingHint = false
            controller.isFinished = false
            controller.isTutorialFinished = false
            hints.reset()
            // Variant ordinals 1 to 3 give region type 2, ordinal 4 gives 9, and any other gives
            // 0.
            val regionType = when (level.variant.ordinal) {
                1, 2, 3 -> 2
                4 -> 9
                else -> 0
            }
            val gameBoard = board
            gameBoard.regionType = regionType
            gameBoard.isZigzag = level.variant == BoardVariant.ZIGZAG
            // -100 means no cell is selected or highlighted. It is the same value the erase
            // handler and selectCellAndNumber test and set.
            gameBoard.selectedCell = -100
            gameBoard.selectedNumber = 0
            gameBoard.isCompleted = false
            gameBoard.highlightCell = -100
            gameBoard.reset()
            board.clearCells()
            val loadJob = CoroutineScope(Dispatchers.Default).async {
                controller.prepareBoard(level)
            }
            val recordJob: Deferred<*>
            if (tryWip == ItemType.YES) {
                val store = AppServices.get().gameRecordStore()
                val recordBoard = controller.board
                // The store's prepare runs under its lock before the async job is made, so a
                // second set-up cannot prepare in between.
                recordJob = synchronized(store) {
                    store.prepare(level)
                    CoroutineScope(store.dispatcher).async {
                        store.restoreWip(level, controller, recordBoard)
                    }
                }
            } else {
                // A new game keeps the level's puzzle number, or 0 for a tutorial, to pass to
                // startNewGame. The level's own puzzle number and counters are then zeroed.
                val puzzleNo = if (level.kind != GameKind.TUTORIAL) level.puzzleNo else 0
                level.puzzleNo = 0
                level.elapsedTime = 0L
                level.mistakeCount = 0
                level.checkMistakeCount = 0
                level.autoPencilMarkCount = 0
                level.techniqueHintCount = 0
                val store = AppServices.get().gameRecordStore()
                val recordBoard = controller.board
                recordJob = synchronized(store) {
                    store.prepare(level)
                    CoroutineScope(store.dispatcher).async {
                        store.startNewGame(level, controller, recordBoard, puzzleNo)
                    }
                }
            }
            isWipPending = level.kind == GameKind.TUTORIAL
            // The supplier runs only for a tutorial that is not being restored. Otherwise there is
            // no third job to wait for.
            val tutorialJob = if (isWipPending && tryWip == ItemType.NO) supplier.runDeferred() else null
            level.clearStar = StarRating.NOT_YET
            setPartsColor(Theme.current.color)
            // Each button's availability comes from the level. The item buttons also learn whether
            // this is a tutorial.
            pendingButton.setAvailable(level.pendingModeLimit != PendingState.NONE)
            numLockButton.setAvailable(level.numLockAvailable)
            autoPencilMarkButton.setAvailable(level.autoPencilMarkAvailable)
            autoPencilMarkButton.setTutorialMode(isWipPending)
            checkMistakeButton.setAvailable(level.checkMistakeAvailable)
            checkMistakeButton.setTutorialMode(isWipPending)
            markerButton.setAvailable(level.markerLimit != MarkerType.NO_MARKER)
            markerButton.setTutorialMode(isWipPending)
            techniqueHintButton.setAvailable(level.techniqueHintAvailable)
            techniqueHintButton.setTutorialMode(isWipPending)
            controller.pendingModeLimit = level.pendingModeLimit
            board.markerModeLimit = level.markerLimit
            val header = header
            header.level = level
            header.startElapsedTime = level.elapsedTime
            header.elapsedTime = header.startElapsedTime
            val label = header.titleLabel
            if (label != null) {
                val kind = level.kind
                val title = kind.title(header.context, Locale.getDefault(), header.level)
                val titleHeight = header.top - header.bottom
                // The title is sized to fit 90% of the header's width and 45% of its height.
                val size = TextFitter.fitTextSizeToBox(title, header.typeface, (header.right - header.left) * 0.9f, titleHeight * 0.45f)
                label.setText(title)
                label.size = size
                label.update()
            }
            val kind = header.level.kind
            header.skipButton.enabled = kind == GameKind.TUTORIAL
            header.timerToggleButton.enabled = kind == GameKind.GAME
            // The header's state is set with the time set-up began, not the time it ended.
            this@GameScreen2.header.setGameState(GameState.NOT_YET_STARTED, startTime)
            loadJob.await()
            recordJob.await()
            tutorialJob?.await()
            // The coroutine's side of the handshake. If the caller has already passed its own
            // step, the event goes to the listener now. If not, setting the flag leaves the next
            // step to the caller.
            synchronized(LOCK) {
                if (tutorialPending) {
                    notifyListener(event)
                }
                tutorialPending = true
            }
            // The time since the nanosecond start is divided by 1000000 to get milliseconds.
            val elapsed = TimeUtil.elapsedSince(startNano, 1000000L)
            log("onSetGameMain END " + elapsed + "ms [GameLevel:" + level + "|puzzleNo:" + level.puzzleNo + "|WIP:" + tryWip + "]")
        }
    }

    fun onDialogOpened(parts: AbstractDialogParts) {
    }

    /**
     * A fun interface, so a lambda can supply the tutorial guide's start job. It is only run for a
     * tutorial that is not being restored.
     */
    fun interface GameLevelJobSupplier {
        fun runDeferred(): Deferred<Unit>
    }

    companion object {
        /**
         * One lock for every instance of the screen. It guards tutorialPending in the handshake
         * between the set-up coroutine and its callers.
         */
        val LOCK = Any()
    }
}
