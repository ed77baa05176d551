package app.screen

import app.game.PuzzleData
import app.property.PropertyData
import app.ui2.ToastUtil

/**
 * The services the game screen and the support code reach: the item counters (PropertyData), the puzzle store
 * (PuzzleData, opened on first use), and toasts.
 */
object AppServices {
    fun get(): AppServices = this

    private val puzzleData: PuzzleData by lazy { PuzzleData(App.instance.application) }

    /** The items the player holds (auto pencil marks, mistake checks, markers, hints). */
    fun itemStore(): PropertyData = App.instance.propertyData

    /** Where item uses are logged (the same counters). */
    fun itemLog(): PropertyData = App.instance.propertyData

    /** The puzzle database: chooses, loads and restores the puzzles of the game levels. */
    fun gameRecordStore(): PuzzleData = puzzleData

    fun config(): Config = Config

    object Config {
        /** The hint panel opens the technique tutorials: every tutorial ships with its puzzle and script. */
        val techniqueTutorialsEnabled: Boolean = true
    }

    /** The toast helper, as PuzzleData and BillingController reach it. */
    @JvmField
    val toaster = ToastUtil
}
