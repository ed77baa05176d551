package app.game

import android.content.Context
import android.graphics.Typeface
import com.talderix.easysudokudiagonal.R
import com.talderix.easysudoku.core.Game as Theme
import app.dialog.AbstractDialog
import app.dialog.ScrollWidget
import app.dialog.ScrollWidgetBase
import app.text.HAlign
import app.text.TextAlign
import app.text.TextBox
import app.text.TextLabel2
import app.text.VAlign
import app.graphics.RectF as Box
import app.graphics.GlTextureRenderer
import app.locale.AppLanguage
import app.gamelevel.BaseSudokuCell as Puzzle
import app.render.HighlightTile
import app.render.IconTile
import app.sprites.Assets
import game.sudoku.MarkerType as MarkerMode
import game.sudoku.PendingState
import game.sudoku.ToggleState as SwitchState
import texture.BitmapRes
import texture.Texture2 as TextureRegion
import app.widget.SizeMode
import animation.Easing
import game.sudoku.GameKind as GameMode
import sudoku.solver.HintFinder
import javax.microedition.khronos.opengles.GL10

/**
 * Modal, vertically scrolling hint panel over the sudoku board. It tints cells, grows the panel
 * from a collapsed rectangle, and can fade nearly out so the player can peek at the board.
 */
class GameBoardView(context: Context,
                    typeface: Typeface,
                    localeInfo: AppLanguage,
                    gameWidth: Int,
                    gameHeight: Int,
                    screenPresenter: GameScreen2,
                    board: SudokuBoard
) : ScrollWidgetBase(context, gameWidth, gameHeight, ScrollWidget.Orientation.VERTICAL,
        arrayOf<BitmapRes>(Assets.common)) {

    /** This panel draws its scroll bar itself (drawScrollBar in drawFrame), not the scroll base. */
    private var drawsScrollBar = true

    @JvmField
    var technique: HintFinder.Technique? = null
    @JvmField
    var pendingMove = 0
    @JvmField
    var shown = false
    @JvmField
    var bestMoveIndex = 0
    @JvmField
    var stageLeft = 0f
    @JvmField
    var stageTop = 0f
    @JvmField
    var stageRight = 0f
    @JvmField
    var stageBottom = 0f
    @JvmField
    var animFrame = 0
    @JvmField
    var animFrames = 0
    @JvmField
    var hintAnimating = false
    @JvmField
    var hintFinder: HintFinder? = null
    @JvmField
    var buttonRed = 0f
    @JvmField
    var buttonGreen = 0f
    @JvmField
    var buttonBlue = 0f
    @JvmField
    var peeking = false
    @JvmField
    var peekFrame = 0

    @JvmField
    val gameWidth = gameWidth
    @JvmField
    val presenter = screenPresenter
    @JvmField
    val board = board
    @JvmField
    val highlightedCells: MutableSet<Int> = hashSetOf()
    @JvmField
    val changedCells: MutableSet<Int> = hashSetOf()
    @JvmField
    val hintAppliedCells: MutableSet<Int> = hashSetOf()
    @JvmField
    val hintCells: MutableSet<Int> = hashSetOf()
    @JvmField
    val portrait = gameWidth < gameHeight
    @JvmField
    val boardLeft = board.left
    @JvmField
    val boardTop = board.top
    /**
     * Cells are indexed row-major, so cell i sits at column i % size and row i / size.
     */
    @JvmField
    val tileW = (board.right - boardLeft) / board.size
    /**
     * The y axis grows upward (top > bottom), so height is top minus bottom. For example, top 900,
     * bottom 0 and size 9 give tileH 100.
     */
    @JvmField
    val tileH = (boardTop - board.bottom) / board.size
    @JvmField
    val targetBounds = Box()
    @JvmField
    val startBounds = Box()
    @JvmField
    val textContent: TextBox
    @JvmField
    val restartLabel: TextLabel2
    @JvmField
    val cornerIcon: HighlightTile
    @JvmField
    val logoSprite: IconTile
    @JvmField
    val restartButton: IconTile
    @JvmField
    var marker: MarkerMode

    // The names HintFinder (owner.*) and GameEngine (solverPanel.*) use for the sets and state above: the cells a
    // hint dims (filled), the cells it changes (marked, the hint's targets), the cells forming the pattern
    // (conflict, its sources) and the houses it shows (fixed, its related cells).
    @JvmField
    val filledCells: MutableSet<Int> = highlightedCells
    @JvmField
    val markedCells: MutableSet<Int> = changedCells
    @JvmField
    val conflictCells: MutableSet<Int> = hintCells
    @JvmField
    val fixedCells: MutableSet<Int> = hintAppliedCells
    /** The number the hint is about (selected on the board when the hint shows), 0 for none. */
    @JvmField
    var pendingSelection = 0
    @JvmField
    val boardState: SudokuBoard = board
    val hintTargetCells: MutableSet<Int> get() = changedCells
    val hintSourceCells: MutableSet<Int> get() = hintCells
    val hintRelatedCells: MutableSet<Int> get() = hintAppliedCells
    var hintVisible: Boolean
        get() = shown
        set(value) { shown = value }
    /** A hint is on the board: its target cells are still to be filled. */
    var active = false
    var solver: HintFinder?
        get() = hintFinder
        set(value) { hintFinder = value }
    var markerMode: MarkerMode
        get() = marker
        set(value) { marker = value }
    /** Frame time the hint panel starts growing at. */
    var hintStartTime = 0L
    /** The level the hint was made for (its kind decides whether the tutorial button shows). */
    var gameLevel: Puzzle? = null
    val highlightAnimation = Restartable()
    val fadeAnimation = Restartable()

    /** A frame counter an animation restarts from 0. */
    class Restartable {
        var frame = 0
        fun reset() {
            frame = 0
        }
    }

    // The names the game screen uses for the panel's parts: the corner icon lets the player peek at
    // the board (the panel fades nearly out and back), the logo applies the hint, the restart
    // button opens the technique's tutorial.
    val closeButton: HighlightTile get() = cornerIcon
    val markerApplyButton: IconTile get() = logoSprite
    val tutorialButton: IconTile get() = restartButton
    var closeCounter: Int
        get() = peekFrame
        set(value) { peekFrame = value }
    var isClosing: Boolean
        get() = peeking
        set(value) { peeking = value }
    var isShowingHint: Boolean
        get() = shown
        set(value) { shown = value }
    /** The hint's cells, which the screen clears when the hint is applied. */
    val hints: GameBoardView get() = this
    fun clear() = clearAllCells()
    val screen: GameScreen2 get() = presenter
    var red: Float
        get() = buttonRed
        set(value) { buttonRed = value }
    var green: Float
        get() = buttonGreen
        set(value) { buttonGreen = value }
    var blue: Float
        get() = buttonBlue
        set(value) { buttonBlue = value }
    /** The sound of the panel's buttons. */
    var sound: app.touch.Controller?
        get() = feedback
        set(value) { feedback = value }
    /** Told of a tap on one of the panel's buttons (the button is the part). */
    var onClick: app.event.OnPartsEventListener? = null

    fun setTitle(title: String) = setHintText(title)

    fun clearCellSets() = clearAllCells()

    /** Shows the technique found: its text is set by the finder, its number becomes the board's selection. */
    fun showTechnique(found: HintFinder.Technique) {
        technique = found
        if (pendingSelection > 0) board.selectedValue = pendingSelection
        updateHintWidgets(found)
    }

    fun bindGameLevel(level: Puzzle) {
        gameLevel = level
    }

    /** Starts the hint panel (at the given frame time) over the board. */
    fun startHintAt(time: Long) {
        hintStartTime = time
        active = changedCells.isNotEmpty()
        gameLevel?.let { initStageAnimation(it) }
    }

    init {
        // Rows are always taken as a ninth of the board height, whatever board.size is.
        val rowHeight = (board.top - board.bottom) / 9
        val textSize = GlTextureRenderer.fitTextSizeToHeight(typeface, 0.7f * rowHeight)
        val textAlign = if (AbstractDialog.reverse) TextAlign.RIGHT else TextAlign.LEFT
        textContent = TextBox("", textSize, typeface, localeInfo.localeInfo, textAlign, 0f, 1.1f)
        restartLabel = TextLabel2(getString(R.string.app_restart_tutorial), textSize, typeface)
        cornerIcon = HighlightTile(0f, 0f, rowHeight, Assets.common.panelCornerIcon)
        cornerIcon.scale2 = 0.6f
        val iconRegion = if (AbstractDialog.reverse) Assets.common.iconRtl else Assets.common.iconLtr
        val buttonHeight = rowHeight * 1.2f
        logoSprite = IconTile(0f, 0f, SizeMode.HEIGHT, buttonHeight, *arrayOf(iconRegion))
        restartButton = IconTile(0f, 0f, 0f, buttonHeight, *arrayOf<TextureRegion>())
        addChild(cornerIcon)
        addChild(logoSprite)
        addChild(restartButton)
        drawsScrollBar = false
        listener = object : app.touch.EventDispatcher {
            override fun dispatch(listener: app.touch.TouchListener, action: Int) {
                onClick?.onEvent(listener, action)
            }
        }
        modal = true
        marker = MarkerMode.NO_MARKER
    }

    override fun drawFrame(gl: GL10) {
        val align = HAlign.CENTER
        gl.glEnable(GL10.GL_BLEND)
        // This blend expects premultiplied-alpha colours and textures.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        val texture = Assets.common.textureId

        var hintCell: Int? = null
        for (i in 0 until board.cellCount) {
            val y = i / board.size
            val x = i % board.size
            if (highlightedCells.contains(i)) {
                GlTextureRenderer.drawColoredRect(gl,
                        boardLeft + x*tileW, boardTop - y*tileH, boardLeft + (x+1)*tileW, boardTop - (y+1)*tileH,
                        0f, 0f, 0f, fade.alpha * 0.7f)
            }

            // Changed or hinted cells get a red tint and win over the blue tint for applied-hint
            // cells.
            if (changedCells.contains(i) || hintCells.contains(i)) {
                GlTextureRenderer.drawTexture(gl, boardLeft + x*tileW, boardTop - y*tileH, boardLeft + (x+1)*tileW, boardTop - (y+1)*tileH,
                        texture, Assets.common.cellHighlight, 1.0f, 0f, 0f, fade.alpha)
                // Only these single-cell techniques get an arrow. If several cells qualify, the
                // highest index wins.
                if (technique == HintFinder.Technique.FILL_LAST_ONE || technique == HintFinder.Technique.CRBE
                        || technique == HintFinder.Technique.NAKED_SINGLE || technique == HintFinder.Technique.HIDDEN_SINGLE)
                    hintCell = i
            } else if (hintAppliedCells.contains(i)) {
                GlTextureRenderer.drawTexture(gl, boardLeft + x*tileW, boardTop - y*tileH, boardLeft + (x+1)*tileW, boardTop - (y+1)*tileH,
                        texture, Assets.common.cellHighlight, 0f, 0f, 1.0f, fade.alpha)
            }
        }

        var alpha = fade.alpha
        if (shown) {
            // Fades the panel almost out for a while so the board behind it can be seen
            if (peeking) {
                val frame = peekFrame
                val dim: Float
                // Peek timeline: the dim ramps up over frames 0-15, holds until 285, ramps back
                // down by 300, then peeking ends. For example, at frame 290 the dim is 1 - 5/15 ≈
                // 0.67.
                if (frame <= 15) {
                    dim = frame / 15f
                } else if (frame >= 300) {
                    dim = 0f
                    peeking = false
                } else {
                    dim = if (frame >= 285) 1 - (frame - 285) / 15f else 1f
                }
                // At full dim only 5% of the fade alpha remains.
                alpha -= dim * 0.95f * alpha
                peekFrame = frame + 1
            }

            val pad = logoSprite.width * 0.5f
            val theme = Theme.current
            val red = theme.panelRed
            val green = theme.panelGreen
            val blue = theme.panelBlue
            // The nine-patch corners are 0.75 of the logo width.
            val corner = pad * 1.5f
            val atlas = Assets.common

            // Panel background, drawn as a nine-patch
            GlTextureRenderer.drawTexture(gl, stageLeft, stageTop, stageLeft + corner, stageTop - corner, texture,
                    atlas.panelTopLeft, red, green, blue, alpha)
            GlTextureRenderer.drawTexture(gl, stageLeft + corner, stageTop, stageRight - corner, stageTop - corner, texture,
                    atlas.panelTop, red, green, blue, alpha)
            GlTextureRenderer.drawTexture(gl, stageRight - corner, stageTop, stageRight, stageTop - corner, texture,
                    atlas.panelTopRight, red, green, blue, alpha)

            GlTextureRenderer.drawTexture(gl, stageLeft, stageTop - corner, stageLeft + corner, stageBottom + corner, texture,
                    atlas.panelLeft, red, green, blue, alpha)
            GlTextureRenderer.drawTexture(gl, stageLeft + corner, stageTop - corner, stageRight - corner, stageBottom + corner, texture,
                    atlas.panelCenter, red, green, blue, alpha)
            GlTextureRenderer.drawTexture(gl, stageRight - corner, stageTop - corner, stageRight, stageBottom + corner, texture,
                    atlas.panelRight, red, green, blue, alpha)

            GlTextureRenderer.drawTexture(gl, stageLeft, stageBottom + corner, stageLeft + corner, stageBottom, texture,
                    atlas.panelBottomLeft, red, green, blue, alpha)
            GlTextureRenderer.drawTexture(gl, stageLeft + corner, stageBottom + corner, stageRight - corner, stageBottom, texture,
                    atlas.panelBottom, red, green, blue, alpha)
            GlTextureRenderer.drawTexture(gl, stageRight - corner, stageBottom + corner, stageRight, stageBottom, texture,
                    atlas.panelBottomRight, red, green, blue, alpha)

            // Panel border
            GlTextureRenderer.drawTexture(gl, stageLeft, stageTop, stageLeft + corner, stageTop - corner, texture,
                    atlas.frameTopLeft, 1.0f, 1.0f, 1.0f, alpha)
            GlTextureRenderer.drawTexture(gl, stageLeft + corner, stageTop, stageRight - corner, stageTop - corner, texture,
                    atlas.frameTop, 1.0f, 1.0f, 1.0f, alpha)
            GlTextureRenderer.drawTexture(gl, stageRight - corner, stageTop, stageRight, stageTop - corner, texture,
                    atlas.frameTopRight, 1.0f, 1.0f, 1.0f, alpha)

            GlTextureRenderer.drawTexture(gl, stageLeft, stageTop - corner, stageLeft + corner, stageBottom + corner, texture,
                    atlas.frameLeft, 1.0f, 1.0f, 1.0f, alpha)
            GlTextureRenderer.drawTexture(gl, stageRight - corner, stageTop - corner, stageRight, stageBottom + corner, texture,
                    atlas.frameRight, 1.0f, 1.0f, 1.0f, alpha)

            GlTextureRenderer.drawTexture(gl, stageLeft, stageBottom + corner, stageLeft + corner, stageBottom, texture,
                    atlas.frameBottomLeft, 1.0f, 1.0f, 1.0f, alpha)
            GlTextureRenderer.drawTexture(gl, stageLeft + corner, stageBottom + corner, stageRight - corner, stageBottom, texture,
                    atlas.frameBottom, 1.0f, 1.0f, 1.0f, alpha)
            GlTextureRenderer.drawTexture(gl, stageRight - corner, stageBottom + corner, stageRight, stageBottom, texture,
                    atlas.frameBottomRight, 1.0f, 1.0f, 1.0f, alpha)

            // Shared with setHintText and onUpdate. The text is skipped while the panel is still
            // growing.
            synchronized(LOCK) {
                if (!hintAnimating) {
                    val textInset = 1.25f * pad
                    val textTop = stageTop - textInset
                    textContent.maxWidth = stageRight - stageLeft - textInset * 2
                    // A true result re-measures the scroll range. Its lower limit is the logo
                    // centre, and logoSprite.y is only assigned further down, so this reads the
                    // position from the previous frame.
                    if (drawScrollText(gl, textContent, (stageLeft + stageRight) / 2.0f, textTop, align, VAlign.TOP,
                                    0f, 1f, 1f, 1f, alpha)) {
                        val contentHeight = measureWrappedHeight(textContent)
                        setScrollRange(textTop, logoSprite.height / 2.0f + logoSprite.y, contentHeight)
                    }
                    drawScrollBar(gl, if (AbstractDialog.reverse) 1.05f * pad + stageLeft else stageRight - pad,
                            5f, 1f, 1f, 1f, alpha)
                }
            }

            val iconSize = cornerIcon.width
            // The icon is centred on the right edge and pokes a quarter of its size above the top.
            cornerIcon.x = stageRight - iconSize / 2.0f
            cornerIcon.y = stageTop - iconSize * 0.25f
            cornerIcon.draw(gl, texture, alpha)

            // Right-to-left layouts mirror the logo and restart button.
            if (AbstractDialog.reverse) {
                logoSprite.x = logoSprite.width / 2.0f + stageLeft + pad
                restartButton.x = stageRight - restartButton.width / 2.0f - pad
            } else {
                logoSprite.x = stageRight - logoSprite.width / 2.0f - pad
                restartButton.x = restartButton.width / 2.0f + stageLeft + pad
            }
            logoSprite.y = logoSprite.height / 2.0f + stageBottom + pad
            logoSprite.draw(gl, texture, 1, alpha)

            // The restart button is placed relative to the logo, so the logo must be positioned
            // first.
            restartButton.y = restartButton.height * 0.05f + logoSprite.y
            restartButton.drawWithLabel(gl, texture, buttonRed, buttonGreen, buttonBlue, alpha, restartLabel, 0f, align,
                    1f, 1f, 1f, alpha)
        }

        // Arrow beside the hinted cell, placed so that it stays on the board
        if (hintCell != null) {
            val size = board.size
            val cY = hintCell / size
            val cX = hintCell % size
            val arrowWidth = 2 * tileW
            val atlas = Assets.common
            val arrowHeight = atlas.hintArrow.aspectRatio * arrowWidth
            // The arrow is two tiles wide. It flips to the left side for the last two columns so
            // it stays on the board.
            val onLeft = cX >= size - 2
            // The arrow goes above in the last two rows, and also in the middle row when it is on
            // the left. For size 9, cell (row 4, col 7) gets an above arrow.
            val below = (cY != size / 2 || cX <= size - 3) && cY < size - 2

            val region: TextureRegion
            val left: Float
            val top: Float
            if (onLeft) {
                // Starts two columns left of the cell, inset by 6% of a tile.
                left = tileW * 0.06f + ((cX - 2) * tileW + boardLeft)
                if (below) {
                    top = tileH * 0.06f + (boardTop - (cY + 1) * tileH)
                    region = atlas.hintArrowLeftBelow
                } else {
                    // The arrow's bottom edge sits just above the cell's top edge.
                    top = boardTop - cY * tileH - tileH * 0.06f + arrowHeight
                    region = atlas.hintArrowLeftAbove
                }
            } else {
                left = (cX + 1) * tileW + boardLeft - tileW * 0.06f
                if (below) {
                    region = atlas.hintArrowRightBelow
                    top = tileH * 0.06f + (boardTop - (cY + 1) * tileH)
                } else {
                    region = atlas.hintArrowRightAbove
                    top = boardTop - cY * tileH - tileH * 0.06f + arrowHeight
                }
            }
            GlTextureRenderer.drawTexture(gl, left, top, left + arrowWidth, top - arrowHeight, texture,
                    region, 1f, 1f, 1f, alpha)
        }

        gl.glDisable(GL10.GL_BLEND)
    }

    fun updateHintWidgets(technique: HintFinder.Technique?) {
        // Single-cell techniques clear the pending state. Any other value, including null, sets
        // PENDING1.
        presenter.notesToggle.setPending(if (technique == HintFinder.Technique.FILL_LAST_ONE
                || technique == HintFinder.Technique.CRBE
                || technique == HintFinder.Technique.NAKED_SINGLE
                || technique == HintFinder.Technique.HIDDEN_SINGLE)
            PendingState.NONE
        else {
            PendingState.PENDING1
        })
    }

    override fun onUpdate() {
        super.onUpdate()
        synchronized(LOCK) {
            if (hintAnimating) {
                // The ease is computed before the overflow check. One frame past animFrames, it
                // snaps to exactly 1 and the animation stops.
                var factor = Easing.IN_QUAD.ease(animFrame.toFloat() / animFrames)
                val frame = animFrame
                if (frame > animFrames) {
                    hintAnimating = false
                    factor = 1f
                }
                // Interpolates from the collapsed start bounds to the target bounds
                stageLeft = (targetBounds.left - startBounds.left) * factor + startBounds.left
                stageTop = (targetBounds.top - startBounds.top) * factor + startBounds.top
                stageRight = (targetBounds.right - startBounds.right) * factor + startBounds.right
                stageBottom = (targetBounds.bottom - startBounds.bottom) * factor + startBounds.bottom
                animFrame = frame + 1
            }
        }
    }

    fun clearAllCells() {
        highlightedCells.clear()
        changedCells.clear()
        hintAppliedCells.clear()
        hintCells.clear()
    }

    fun setHintText(string: String) {
        synchronized(LOCK) {
            textContent.setText(string)
            textContent.invalidate()
        }
    }

    fun initStageAnimation(puzzle: Puzzle) {
        setScrollOffset(0f)
        var showRestart = false
        // Ends as whichever changed cell the set yields last, or 0 when the set is empty.
        bestMoveIndex = 0
        for (cell in changedCells) {
            bestMoveIndex = cell
        }

        board.pressedCell = -100
        val move = pendingMove
        // -1000 in pendingMove means there is no move to select.
        if (move != -1000) {
            board.selectedCell = move
            presenter.refreshSelection(presenter.notesToggle.state == SwitchState.ON)
        }

        val left = board.left
        val top = board.top
        val right = board.right
        val bottom = board.bottom
        val n = board.size

        val tw = (right - left) / n.toFloat()
        val th = (top - bottom) / n.toFloat()

        val cellRow = bestMoveIndex / n
        val cellCol = bestMoveIndex % n

        // Portrait: the panel spans the full width below the board, with margins of 3% of
        // board.bottom. For example, bottom 600 gives top 582 and bottom 18.
        if (portrait) {
            targetBounds.left = 0f
            targetBounds.right = gameWidth.toFloat()
            val margin = 0.03f * bottom
            targetBounds.top = bottom - margin
            targetBounds.bottom = margin
        } else {
            // Landscape: the panel is four rows tall and goes in the vertical half away from the
            // cell. With y upward, low row numbers are at the top.
            if (cellRow <= n / 2) {
                targetBounds.top = th * 4 + bottom
                targetBounds.bottom = bottom
            } else {
                targetBounds.top = top
                targetBounds.bottom = top - th * 4
            }
            // Integer division: for n = 9, columns 0-6 push the panel to the right of the board's
            // two-thirds line.
            if (cellCol <= n * 2 / 3) {
                // tw * n is the board width, so this is the two-thirds line.
                targetBounds.left = tw * n * 2 / 3 + left
                targetBounds.right = gameWidth.toFloat()
            } else {
                targetBounds.left = 0f
                targetBounds.right = tw * n * 2 / 3 + left
            }
        }

        // The start keeps the target width but collapses to y = 0, so the panel grows upward from
        // the bottom.
        startBounds.left = targetBounds.left
        startBounds.right = targetBounds.right
        startBounds.top = 0f
        startBounds.bottom = 0f
        animFrame = 0
        shown = true
        isShown = true
        hintAnimating = true
        textContent.invalidate()

        val iconWidth = logoSprite.width
        // The logo width plus two half-width pads on each side is subtracted. For example, panel
        // 1000 and icon 80 give 760.
        restartButton.width = targetBounds.right - targetBounds.left - iconWidth - 4 * (0.5f * iconWidth)
        restartButton.baseWidth = restartButton.width
        // Restart is offered only outside tutorials, and never for FILL_LAST_ONE or UNEXPECTED
        // hints.
        if (puzzle.mode != GameMode.TUTORIAL) {
            val hint = technique
            if (hint != HintFinder.Technique.FILL_LAST_ONE && hint != HintFinder.Technique.UNEXPECTED) {
                showRestart = true
            }
        }
        restartButton.enabled = showRestart
    }

    override fun onPointerDown(posX: Float, posY: Float): Boolean {
        // While shown, every pointer event is consumed even mid-animation, so nothing reaches the
        // board beneath. When hidden, events pass through.
        return if (shown) {
            if (!hintAnimating)
                super.onPointerDown(posX, posY)
            true
        } else {
            false
        }
    }

    override fun onPointerMove(posX: Float, posY: Float): Boolean {
        return if (shown) {
            if (!hintAnimating)
                super.onPointerMove(posX, posY)
            true
        } else {
            false
        }
    }

    override fun onPointerUp(posX: Float, posY: Float): Boolean {
        return if (shown) {
            if (!hintAnimating)
                super.onPointerUp(posX, posY)
            true
        } else {
            false
        }
    }

    override fun release() {
        textContent.invalidate()
        restartLabel.invalidate()
    }

    /**
     * A cancel during a peek jumps to the fade back in. A cancel after frame 285 of a peek is
     * swallowed.
     */
    override fun onPointerCancel(posX: Float, posY: Float): Boolean {
        return if (shown) {
            if (!hintAnimating) {
                val isPeeking = peeking
                if (isPeeking && peekFrame < 285) {
                    // Skips ahead to the fade-in at the end of the peek
                    peekFrame = 285
                } else if (!isPeeking) {
                    super.onPointerCancel(posX, posY)
                }
            }
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * One lock shared by every instance, guarding the text and animation state between the
         * update and draw paths.
         */
        @JvmField
        val LOCK = Any()

        /** The same lock, as the engine names it. */
        val lock: Any get() = LOCK
    }
}
