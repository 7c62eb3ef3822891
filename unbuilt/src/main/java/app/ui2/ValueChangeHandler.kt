/*
 * Runs a fling through scrollState.animate with a ScrollDelta bound to this handler and scope,
 * then looks at the owner's page offset. An offset that is nonzero but under 0.001 in magnitude
 * snaps to the current page, after first launching an OnboardingStep when snapFlag is set. The
 * value from animate is returned unchanged.
 */
package app.ui2

import kotlin.math.abs

import app.animation.FlingAnimator
import app.gestures.FlingHandler
import app.gestures.ScrollSession
import app.interop.CoroutineBuilders
import app.motion.ScrollDelta
import app.onboarding.OnboardingStep
import app.runtime.FloatCell
import app.runtime.IntCell

class ValueChangeHandler(
    val scrollState: FlingAnimator,
    val owner: PageListState,
) : FlingHandler {
    override suspend fun scroll(scope: ScrollSession, initialVelocity: Float): Float = scrollState.animate(
        scope,
        initialVelocity,
        ScrollDelta(this, scope),
    ).let {
        val scrollEntry = owner.positionHolder
        // A tiny nonzero offset is cleared by moving to the current page with no offset
        if ((scrollEntry.d as FloatCell).get() == 0f || !(abs((scrollEntry.d as FloatCell).get()) < 0.001)) {
            (scrollEntry.d as FloatCell).get()
        } else {
            val page = (scrollEntry.c as IntCell).get()
            if (owner.snapFlag.isSet()) {
                CoroutineBuilders.launch(
                    owner.scopeHolder.value.scope,
                    block = OnboardingStep(owner, null, 6),
                )
            }

            owner.snapToPage(page, 0f, false)
        }

        it
    }
}
