/*
 * Enumerates the level-select entries: daily, tutorial, fifteen numbered levels and a house-ad
 * slot. Each entry copies its number, tutorial, two styles, step range and completion flag from a
 * TutorialReference in the app's levels object. Alias properties expose these values under other
 * names. getTitle picks a localised title for each entry. The Lookup companion lists the visible
 * entries and finds an entry by number.
 */
package level

import android.content.Context
import com.talderix.easysudokudiagonal.R
import app.screen.App
import app.tutorial.TutorialReference
import game.sudoku.TechniqueTier
import game.sudoku.Tutorial

enum class Level2(ref: TutorialReference) {
  /**
   * Every constant calls App.companion.instance() while the enum class initialises, so the app
   * instance must exist before Level2 is first used.
   */
  DAILY(App.companion.instance().levels().daily),
  TUTORIAL(App.companion.instance().levels().tutorial),
  L01(App.companion.instance().levels().level01),
  L02(App.companion.instance().levels().level02),
  L03(App.companion.instance().levels().level03),
  L04(App.companion.instance().levels().level04),
  L05(App.companion.instance().levels().level05),
  L06(App.companion.instance().levels().level06),
  L07(App.companion.instance().levels().level07),
  L08(App.companion.instance().levels().level08),
  L09(App.companion.instance().levels().level09),
  L10(App.companion.instance().levels().level10),
  L11(App.companion.instance().levels().level11),
  L12(App.companion.instance().levels().level12),
  L13(App.companion.instance().levels().level13),
  L14(App.companion.instance().levels().level14),
  L15(App.companion.instance().levels().level15),
  HOUSE_AD(App.companion.instance().levels().houseAd);

  public val levelNo: Int

  public val palette: Tutorial

  public val normalStyle: TechniqueTier

  public val selectedStyle: TechniqueTier

  public val rows: Int

  public val columns: Int

  public val visible: Boolean

  /** The names callers use for the same values: id and number are levelNo, tutorial is palette, puzzleCount is
   * rows, _subTitleStringResId is columns. */
  public val id: Int get() = levelNo
  public val number: Int get() = levelNo
  public val tutorial: Tutorial get() = palette
  public val puzzleCount: Int get() = rows
  public val maxStage: Int get() = rows
  public val _subTitleStringResId: Int get() = columns

  public fun label(context: Context): String = getTitle(context)
  /**
   * The values are read from the reference once, so later changes to the reference are not
   * reflected here.
   */
  init {
    this.levelNo = ref.index
    this.palette = ref.referredTutorial
    this.normalStyle = ref.primaryRef
    this.selectedStyle = ref.secondaryRef
    this.rows = ref.startStep
    this.columns = ref.endStep
    this.visible = ref.completed
  }

  /**
   * DAILY and the numbered levels share the app_level_no format; an entry whose levelNo is 3 gets
   * that string formatted with 3. TUTORIAL and HOUSE_AD get fixed strings instead.
   */
  public fun getTitle(context: Context): String {
    return if (this != DAILY)
      if (this === TUTORIAL)
        context.getString(R.string.app_tutorial)
      else if (this === HOUSE_AD)
        context.getString(R.string.app_more_games)
      else
        context.getString(R.string.app_level_no, this.levelNo)
    else
      context.getString(R.string.app_level_no, this.levelNo)
  }

  /**
   * The title depends on the app's context, so toString works only once the App instance is
   * available.
   */
  public override fun toString(): String {
    return this.getTitle(App.companion.instance().appContext())
  }

  public companion object Lookup {
    // Levels whose visible flag is set, in declaration order
    public val visibleLevels: Array<Level2> = values().filter { it.visible }.toTypedArray()

    /**
     * values() returns a new array on each access.
     */
    public val allLevels: Array<Level2> get() = values()

    public fun fromId(id: Int): Level2? = fromLevelNo(id)

    /**
     * Linear scan in declaration order that returns the first entry with a matching number, so an
     * earlier entry wins a duplicate number; an unknown number gives null.
     */
    public fun fromLevelNo(levelNo: Int): Level2? {
      val levels: Array<Level2> = values()
      val count: Int = levels.size

      for (index: Int in 0..<count) {
        val level: Level2 = levels[index]
        if (level.levelNo == levelNo) {
          return level
        }
      }

      return null
    }
  }
}
