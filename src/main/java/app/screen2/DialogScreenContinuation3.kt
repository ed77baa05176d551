/*
 * Suspends until the third group of eight dialog screens, created in Tier3DeferredContinuation, is
 * ready and returns them.
 */
package app.screen2

import app.collections.Tuple8
import kotlinx.coroutines.Deferred

internal suspend fun DialogScreenContinuation3(deferred: Deferred<Tuple8<ReviewPromptScreen, FeedbackDialog, LivesDialogScreen, ItemShopScene, JewelStoreScreen, BonusScene, ParticleScreen, SignInScreen>>): Tuple8<ReviewPromptScreen, FeedbackDialog, LivesDialogScreen, ItemShopScene, JewelStoreScreen, BonusScene, ParticleScreen, SignInScreen> {
    // If the deferred failed or was cancelled, await rethrows that exception here rather than
    // returning a tuple.
    return deferred.await()
}
