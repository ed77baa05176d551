/*
 * Suspends until the first group of eight dialog screens, created in Tier1DeferredContinuation, is
 * ready and returns them.
 */
package app.screen2

import app.collections.Tuple8
import kotlinx.coroutines.Deferred

internal suspend fun DialogScreenContinuation1(deferred: Deferred<Tuple8<SettingsScreen, LanguageScreen, ThemeScreen, AdsMuteDialog, StopAdsDialog, AdPromptScreen, TutorialSkipScreen, PlayScreen>>): Tuple8<SettingsScreen, LanguageScreen, ThemeScreen, AdsMuteDialog, StopAdsDialog, AdPromptScreen, TutorialSkipScreen, PlayScreen> {
    // If the deferred work failed or was cancelled, await rethrows that exception here instead of
    // returning a tuple.
    return deferred.await()
}
