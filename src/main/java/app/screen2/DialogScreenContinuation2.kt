/*
 * Suspends until the second group of eight dialog screens, created in Tier2DeferredContinuation,
 * is ready and returns them.
 */
package app.screen2

import app.collections.Tuple8
import kotlinx.coroutines.Deferred

internal suspend fun DialogScreenContinuation2(deferred: Deferred<Tuple8<ClearedDialog, PauseScreen, RestartDialog, AutoRemoveScreen, MistakeCheckDialog, ConfirmScreen, PencilMarkScreen, ReviewScreen>>): Tuple8<ClearedDialog, PauseScreen, RestartDialog, AutoRemoveScreen, MistakeCheckDialog, ConfirmScreen, PencilMarkScreen, ReviewScreen> {
    // A failed or cancelled deferred makes await throw here, so the caller gets no partial tuple.
    return deferred.await()
}
