/*
 * Builds the second group of eight dialog screens and returns them in the tuple order that
 * DialogScreenContinuation2 expects. Unlike the first and third groups, every screen here uses the
 * full screen height, and none takes the digit font. After construction, each screen is given the
 * shared ButtonPushSound and DialogSlideSound.
 */
package app.screen2

import android.app.Activity
import android.graphics.Typeface
import app.collections.Tuple8
import app.locale.AppLanguage
import app.sound.ButtonPushSound
import app.sound.DialogSlideSound

internal suspend fun Tier2DeferredContinuation(activity: Activity, typeface: Typeface, textScale: Float, language: AppLanguage, screenWidth: Int, screenHeight: Int): Tuple8<ClearedDialog, PauseScreen, RestartDialog, AutoRemoveScreen, MistakeCheckDialog, ConfirmScreen, PencilMarkScreen, ReviewScreen> {
    // Creation order is the tuple's type order; swapping two screens of different types would stop
    // the return line from compiling.
    val clearedDialog = ClearedDialog(activity, typeface, textScale, language, screenWidth, screenHeight)
    clearedDialog.pushSound = ButtonPushSound
    clearedDialog.slideSound = DialogSlideSound
    // PauseScreen is the only screen in this group built without the language argument.
    val pauseScreen = PauseScreen(activity, typeface, textScale, screenWidth, screenHeight)
    pauseScreen.pushSound = ButtonPushSound
    pauseScreen.slideSound = DialogSlideSound
    val restartDialog = RestartDialog(activity, typeface, textScale, language, screenWidth, screenHeight)
    restartDialog.pushSound = ButtonPushSound
    restartDialog.slideSound = DialogSlideSound
    val autoRemoveScreen = AutoRemoveScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    autoRemoveScreen.pushSound = ButtonPushSound
    autoRemoveScreen.slideSound = DialogSlideSound
    val mistakeCheckDialog = MistakeCheckDialog(activity, typeface, textScale, language, screenWidth, screenHeight)
    mistakeCheckDialog.pushSound = ButtonPushSound
    mistakeCheckDialog.slideSound = DialogSlideSound
    val confirmScreen = ConfirmScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    confirmScreen.pushSound = ButtonPushSound
    confirmScreen.slideSound = DialogSlideSound
    val pencilMarkScreen = PencilMarkScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    pencilMarkScreen.pushSound = ButtonPushSound
    pencilMarkScreen.slideSound = DialogSlideSound
    // ReviewScreen is the last screen of this group, in the eighth tuple slot.
    val reviewScreen = ReviewScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    reviewScreen.pushSound = ButtonPushSound
    reviewScreen.slideSound = DialogSlideSound
    // The tuple order must match the Tuple8 type that DialogScreenContinuation2 awaits.
    return Tuple8(clearedDialog, pauseScreen, restartDialog, autoRemoveScreen, mistakeCheckDialog, confirmScreen, pencilMarkScreen, reviewScreen)
}
