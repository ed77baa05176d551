/*
 * Shows a level's cells in a vertical paged scroll view drawn through OpenGL, and rebuilds that
 * cell list off the caller's thread. loadLevel and setupGameLevelAsync queue setupMain on a
 * single-thread dispatcher, so the loads run one after another. setupMain fills levels through
 * GameLevelData, sizes the scroll content and adds the cells as children. For large lists,
 * drawScreen holds loadMutex while it walks levels, and setupMain holds it while rebuilding, so
 * drawing waits for a rebuild to finish. drawStart and drawEnd are set from the scroll offsets and
 * limit drawing to a window of cells.
 */
package app.gamelevel

import android.content.Context
import android.graphics.Typeface
import animation.FrameDirection
import app.font.FontPreset
import app.view.PagedScrollView
import com.talderix.firebase.Logging
import java.util.concurrent.Executors
import javax.microedition.khronos.opengles.GL10
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import level.Level2
import logging.LogLevel

class GameLevelScreen(
    context: Context, width: Int, height: Int,
    val baseScale: Float
) : PagedScrollView(context, width, height, PagedScrollView.Orientation.VERTICAL
) {
    val levels = mutableListOf<BaseSudokuCell>()
    private val singleThreadDispatcher: CoroutineDispatcher = sharedDispatcher

    private companion object {
        /**
         * This dispatcher lives in the companion object, so every screen shares one worker thread
         * and loads from different screens never overlap.
         */
        private val sharedDispatcher: CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
    private val gameLevelData = GameLevelData()
    private val tutorialScale: Float
    init {
        // A tutorial box is a quarter of the view width tall, with 15% of that as padding, and the
        // scale is half the leftover height. With width 400, height 1000 and 4 rows, the box is
        // 100, the padding 15, space is 445 and the scale is (1000 - 30 - 445) / 2 = 262.5. A
        // result of zero or less falls back to baseScale.
        val tutorialBoxHeight = width * 0.25f

        val paddingFactor = 0.15f
        val padding = tutorialBoxHeight * paddingFactor
        val rows = Level2.TUTORIAL.rows
        val space = (rows - 1) * padding + tutorialBoxHeight * rows
        val smallScale = (height - padding * 2 - space) / 2
        tutorialScale = if (smallScale > 0f) smallScale else baseScale
        applyAlignment(FrameDirection.RIGHT)
    }

    private val loadMutex = Mutex(locked = false)

    internal suspend fun setupMain(level: Level2,
                                   typeface: Typeface,
                                   fontTypeEM: FontPreset
    ):BaseSudokuCell {

        val startTime = System.nanoTime()
        children.clear()

        val boxHeight = if(level == Level2.TUTORIAL) {
            tutorialScale
        } else { baseScale }

        // Drawing takes the same lock, so the levels are never drawn while they are rebuilt
        return loadMutex.withLock {
            levels.clear()
            val nextGameLevel = gameLevelData.setUpGameLevels(
                context, typeface, fontTypeEM, level, levels, viewWidth, boxHeight
            )
            val lastGameLevel = levels.last()
            val aRect = lastGameLevel.bounds

            val rowFactor =  if(level == Level2.TUTORIAL){0.27f}else{0.5f}
            val relaVe = (aRect.height() * rowFactor)

            // The content reaches the last cell's top plus baseScale plus part of that cell's
            // height (27% for the tutorial, half otherwise), and it is never shorter than the
            // view.
            val contentHeight = aRect.top + baseScale + relaVe
            updateContentSize(if (contentHeight < viewHeight) viewHeight.toFloat() else contentHeight)
            addChildren(levels)
            // Until a scroll offset narrows it, the draw window covers every cell.
            drawEnd = levels.size

            Logging.log(LogLevel.INFO,"GameLevelScreen",
                "setupMain END:${(System.nanoTime()-startTime)/1_000_000}ms | tryingGameLevel : $nextGameLevel")
            nextGameLevel
        }
    }

    /** focusOnLevel under the name the renderer uses. */
    fun setGameLevel(gameLevel: BaseSudokuCell) = focusOnLevel(gameLevel)

    /**
     * Centers the view on the midpoint of the cell's bounds.
     */
    fun focusOnLevel(gameLevel: BaseSudokuCell) {
        val b = gameLevel.bounds
        centerOn((b.right + b.left) / 2f, (b.top + b.bottom) / 2f)
    }

    /** setupGameLevelAsync under the name the renderer uses. */
    fun loadLevel(level: Level2, typeface: Typeface, numericType: FontPreset): Deferred<BaseSudokuCell?> =
        setupGameLevelAsync(level, typeface, numericType)

    fun setupGameLevelAsync(level: Level2, typeface: Typeface,
                            numericType: FontPreset
    ):Deferred<BaseSudokuCell?> {

        // Each call makes a new scope on the shared dispatcher, and the returned Deferred yields
        // setupMain's cell, or its exception on await.
        return CoroutineScope(singleThreadDispatcher).async {
            setupMain(level, typeface, numericType)
        }
    }

    override fun onTouchDown(x: Float, y: Float):Boolean {
        // While isScrollerFinished is true, the touch is reported as handled and is not passed to
        // the base view; move, up and tap follow the same rule.
        return if (isScrollerFinished) { true } else { super.onTouchDown(x, y) }
    }

    /**
     * These form the half-open index range [drawStart, drawEnd) for the large-list path, and both
     * being zero means every drawable cell is drawn.
     */
    private var drawStart = 0
    private var drawEnd = 0

    override fun drawScreen(gl:GL10) {
        if(!visible) { return }
        // Only lists of more than 1000 cells take the windowed path; smaller lists use the base
        // view's drawing.
        if(levels.size > 1000) {
            if(scroller.clampToBounds) {
                //Make sure always scroller is in bounds (Let the scroller animation finish always)
                if (isScrollerFinished) { syncScrollerToBounds() }
            }

            visibleBounds.copyFrom(pageBounds)

            if(drawStart == 0 && drawEnd == 0) {
                // runBlocking makes the render thread wait for loadMutex, so drawing stalls while
                // setupMain is rebuilding the list.
                runBlocking {
                    loadMutex.withLock {
                        for (l in levels) {
                            if (l.isDrawable()) { l.draw(gl) } else { l.skipDraw() }
                        }
                    }
                }
            } else {
                runBlocking {
                    loadMutex.withLock {
                        val count = levels.size
                        for (i in 0 ..< count) {
                            val level = levels[i]
                            if (i in drawStart..<drawEnd && level.isDrawable()) {
                                level.draw(gl)
                            } else { level.skipDraw() }
                        }
                    }
                }
            }
        } else { super.drawScreen(gl) }
    }

    override fun onTouchMove(x: Float, y: Float):Boolean {
        return if (isScrollerFinished) { true } else { super.onTouchMove(x, y) }
    }

    override fun onTouchUp(x: Float, y: Float):Boolean {
        return if (isScrollerFinished) { true } else { super.onTouchUp(x, y) }
    }

    override fun onHorizontalOffsetChanged(horizontalOffset: Float) {
        // Scales the offset by the cell count and steps eight cells back, with a floor of 0, so an
        // offset of 0.5 over 2000 cells gives 992.
        val aProvisionalStart = (horizontalOffset*levels.size).toInt()-8
        drawStart = if(aProvisionalStart < 0) {0} else {aProvisionalStart}
    }

    override fun onVerticalOffsetChanged(verticalOffset: Float) {
        // Uses the same scaling but steps eight cells ahead, capped at the cell count, so an
        // offset of 0.5 over 2000 cells gives 1008.
        val aProvisionalEnd = (verticalOffset*levels.size).toInt()+8
        val aCount = levels.size
        drawEnd = if(aCount <= aProvisionalEnd) { aCount } else {aProvisionalEnd}
    }

    override fun onTap(x: Float, y: Float):Boolean {
        return if (isScrollerFinished) { true } else { super.onTap(x, y) }
    }
}
