/*
 * Acts as a suspend-lambda body. It builds an AnimateToValueCoroutine from its own five values and
 * runs it through xq.x_2.h, suspending until that call finishes, then returns Unit.
 */
package k1

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import kotlin.jvm.functions.Function1

class ScheduleAnimationCoroutine(
    val targetState: Any?,
    val oldTargetState: Any?,
    val state: SeekableTransitionState<Any?>,
    val transition: Transition<Any?>,
    val fraction: Float,
    completion: on.c_2<Any?>?,
) : qn.i_2(1, completion), Function1<on.c_2<Unit>, Any?> {

    var label: Int = 0

    /**
     * Each invoke builds a fresh instance, so label starts at 0 for every run.
     */
    override fun create(completion: on.c_2<*>): on.c_2<Unit> =
        ScheduleAnimationCoroutine(targetState, oldTargetState, state, transition, fraction, completion as on.c_2<Any?>)

    override fun invoke(completion: on.c_2<Unit>): Any? =
        (create(completion) as ScheduleAnimationCoroutine).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                fc.f_2.M(result)
                // Swapping targetState and oldTargetState changes whether the animations are
                // moved to their initial state.
                val block = AnimateToValueCoroutine(targetState, oldTargetState, state, transition, fraction, null)
                // Set before the call so that a later resume enters branch 1 instead of building
                // the block again.
                label = 1
                if (xq.x_2.h(block, this) === pn.a_2.COROUTINE_SUSPENDED) {
                    return pn.a_2.COROUTINE_SUSPENDED
                }
            }
            // A label other than 0 or 1 reaches the else branch and throws.
            1 -> fc.f_2.M(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
