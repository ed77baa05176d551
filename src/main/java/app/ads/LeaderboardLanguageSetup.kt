package app.ads

import app.collections.Tuple4
import app.locale.AppLanguage
import app.sprites.Assets
import texture.BitmapRes
import texture.Texture2

/**
 * The title cards of the menu for a language: the sheet of the top and bottom card and their
 * regions (a left/right pair of one row of the title sheet). Japanese, Chinese and Korean have
 * their own rows; every other language uses the first row.
 */
object LeaderboardLanguageSetup : (AppLanguage) -> Tuple4<BitmapRes, BitmapRes, Texture2, Texture2> {
    override fun invoke(language: AppLanguage): Tuple4<BitmapRes, BitmapRes, Texture2, Texture2> {
        val sheet = Assets.titleSheet
        return when (language) {
            AppLanguage.ja -> Tuple4(sheet, sheet, sheet.leftRow1, sheet.rightRow1)
            AppLanguage.zh_CN, AppLanguage.zh_TW -> Tuple4(sheet, sheet, sheet.leftRow2, sheet.rightRow2)
            AppLanguage.ko -> Tuple4(sheet, sheet, sheet.leftRow4, sheet.rightRow4)
            else -> Tuple4(sheet, sheet, sheet.leftRow0, sheet.rightRow0)
        }
    }
}
