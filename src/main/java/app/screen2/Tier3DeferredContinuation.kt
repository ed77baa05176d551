/*
 * Builds the third group of eight dialog screens and returns them in the tuple order that
 * DialogScreenContinuation3 expects. Each screen gets the shared ButtonPushSound and
 * DialogSlideSound after construction. LivesDialogScreen, ItemShopScene, JewelStoreScreen and
 * BonusScene lay out in the screen height minus offset. LivesDialogScreen and BonusScene also take
 * the digit font.
 */
package app.screen2

import android.app.Activity
import android.graphics.Typeface
import app.collections.Tuple8
import app.font.FontPreset
import app.locale.AppLanguage
import app.sound.ButtonPushSound
import app.sound.DialogSlideSound

internal suspend fun Tier3DeferredContinuation(activity: Activity, typeface: Typeface, textScale: Float, language: AppLanguage, screenWidth: Int, screenHeight: Int, numericType: FontPreset, offset: Int): Tuple8<ReviewPromptScreen, FeedbackDialog, LivesDialogScreen, ItemShopScene, JewelStoreScreen, BonusScene, ParticleScreen, SignInScreen> {
    // ReviewPromptScreen, FeedbackDialog, ParticleScreen and SignInScreen keep the full screen
    // height.
    val reviewPromptScreen = ReviewPromptScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    reviewPromptScreen.pushSound = ButtonPushSound
    reviewPromptScreen.slideSound = DialogSlideSound
    val feedbackDialog = FeedbackDialog(activity, typeface, textScale, language, screenWidth, screenHeight)
    feedbackDialog.pushSound = ButtonPushSound
    feedbackDialog.slideSound = DialogSlideSound
    // LivesDialogScreen takes no language argument and reads its text from string resources; with
    // a height of 1920 and an offset of 100, it draws within 1820.
    val livesDialogScreen = LivesDialogScreen(activity, typeface, textScale, numericType, screenWidth, screenHeight - offset)
    livesDialogScreen.pushSound = ButtonPushSound
    livesDialogScreen.slideSound = DialogSlideSound
    // ItemShopScene, like LivesDialogScreen, is built without the language argument.
    val itemShopScene = ItemShopScene(activity, typeface, textScale, screenWidth, screenHeight - offset)
    itemShopScene.pushSound = ButtonPushSound
    itemShopScene.slideSound = DialogSlideSound
    val jewelStoreScreen = JewelStoreScreen(activity, typeface, textScale, language, screenWidth, screenHeight - offset)
    jewelStoreScreen.pushSound = ButtonPushSound
    jewelStoreScreen.slideSound = DialogSlideSound
    val bonusScene = BonusScene(activity, typeface, textScale, language, numericType, screenWidth, screenHeight - offset)
    bonusScene.pushSound = ButtonPushSound
    bonusScene.slideSound = DialogSlideSound
    val particleScreen = ParticleScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    particleScreen.pushSound = ButtonPushSound
    particleScreen.slideSound = DialogSlideSound
    val signInScreen = SignInScreen(activity, typeface, textScale, language, screenWidth, screenHeight)
    signInScreen.pushSound = ButtonPushSound
    signInScreen.slideSound = DialogSlideSound
    // The tuple order must match the Tuple8 type that DialogScreenContinuation3 awaits.
    return Tuple8(reviewPromptScreen, feedbackDialog, livesDialogScreen, itemShopScene, jewelStoreScreen, bonusScene, particleScreen, signInScreen)
}
