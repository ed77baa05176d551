/*
 * Builds the first group of eight dialog screens and returns them in the tuple order that
 * DialogScreenContinuation1 expects. Each screen gets the same ButtonPushSound and
 * DialogSlideSound after construction. StopAdsDialog, AdPromptScreen and PlayScreen also take the
 * digit font and a height reduced by offset. The other five use the full screen height.
 */
package app.screen2

import android.app.Activity
import android.graphics.Typeface
import app.collections.Tuple8
import app.font.FontPreset
import app.locale.AppLanguage
import app.sound.ButtonPushSound
import app.sound.DialogSlideSound

internal suspend fun Tier1DeferredContinuation(activity: Activity, typeface: Typeface, textScale: Float, language: AppLanguage, screenWidth: Int, screenHeight: Int, numericType: FontPreset, offset: Int): Tuple8<SettingsScreen, LanguageScreen, ThemeScreen, AdsMuteDialog, StopAdsDialog, AdPromptScreen, TutorialSkipScreen, PlayScreen> {
    // The order of creation matches the tuple's type order, and a swap would put a screen in the
    // wrong slot.
    val settingsScreen = SettingsScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    settingsScreen.pushSound = ButtonPushSound
    settingsScreen.slideSound = DialogSlideSound
    // LanguageScreen is the only screen in this group built without the language argument.
    val languageScreen = LanguageScreen(activity, typeface, textScale, screenWidth, screenHeight)
    languageScreen.pushSound = ButtonPushSound
    languageScreen.slideSound = DialogSlideSound
    val themeScreen = ThemeScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    themeScreen.pushSound = ButtonPushSound
    themeScreen.slideSound = DialogSlideSound
    val adsMuteDialog = AdsMuteDialog(activity, typeface, textScale, language, screenWidth, screenHeight)
    adsMuteDialog.pushSound = ButtonPushSound
    adsMuteDialog.slideSound = DialogSlideSound
    // Subtracting offset shrinks the drawing height; with screenHeight 1920 and offset 100, this
    // screen lays out in 1820.
    val stopAdsDialog = StopAdsDialog(activity, typeface, textScale, language, numericType, screenWidth, screenHeight - offset)
    stopAdsDialog.pushSound = ButtonPushSound
    stopAdsDialog.slideSound = DialogSlideSound
    val adPromptScreen = AdPromptScreen(activity, typeface, textScale, language, numericType, screenWidth, screenHeight - offset)
    adPromptScreen.pushSound = ButtonPushSound
    adPromptScreen.slideSound = DialogSlideSound
    val tutorialSkipScreen = TutorialSkipScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    tutorialSkipScreen.pushSound = ButtonPushSound
    tutorialSkipScreen.slideSound = DialogSlideSound
    val playScreen = PlayScreen(activity, typeface, textScale, language, numericType, screenWidth, screenHeight - offset)
    playScreen.pushSound = ButtonPushSound
    playScreen.slideSound = DialogSlideSound
    // The tuple order must match the Tuple8 type that DialogScreenContinuation1 awaits.
    return Tuple8(settingsScreen, languageScreen, themeScreen, adsMuteDialog, stopAdsDialog, adPromptScreen, tutorialSkipScreen, playScreen)
}
