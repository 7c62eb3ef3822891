package k1

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.Transition
import app.flowops.SuspendDispatcher
import kotlin.jvm.functions.Function2

class AnimateToValueCoroutine(
    val targetState: Any?,
    val oldTargetState: Any?,
    val state: SeekableTransitionState<Any?>,
    val transition: Transition<Any?>,
    val fraction: Float,
    completion: on.c_2<Any?>?,
) : qn.i_2(2, completion), Function2<xq.v_2, on.c_2<Unit>, Any?> {

    var label: Int = 0

    var scope: Any? = null

    override fun create(scope: Any?, completion: on.c_2<*>): on.c_2<Unit> {
        val copy = AnimateToValueCoroutine(targetState, oldTargetState, state, transition, fraction, completion as on.c_2<Any?>)
        copy.scope = scope
        return copy
    }

    override fun invoke(scope: xq.v_2, completion: on.c_2<Unit>): Any? {
        return (create(scope, completion) as AnimateToValueCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        // label is the resume point: 0 on the first call, 1 when the composition wait suspended and this
        // coroutine is resumed later.
        when (label) {
            0 -> {
                fc.f_2.M(result)
                val scope = this.scope as xq.v_2
                // A changed target moves the animations to their initial state. An unchanged target
                // only clears currentAnimation, and returns at once if the current state already
                // equals it, so seekToFraction is skipped.
                if (targetState != oldTargetState) {
                    SeekableTransitionState.moveAnimationToInitialState(state)
                } else {
                    state.currentAnimation = null
                    if (state.currentState == targetState) {
                        return Unit
                    }
                }

                // The transition takes the new target, its play time restarts at zero, and it takes
                // the given fraction only when the target actually changed.
                if (targetState != oldTargetState) {
                    transition.updateTarget(targetState)
                    transition.playTimeNanos = 0L
                    state.targetState = targetState
                    transition.resetAnimationFraction(fraction)
                }

                state.fraction = fraction

                // With no initial value animations nothing is launched, and lastFrameTimeNanos is
                // set to Long.MIN_VALUE instead.
                if (state.initialValueAnimations.isNotEmpty()) {
                    xq.x_2.u(scope, null, null, SuspendDispatcher(state, null, 5), 3)
                } else {
                    state.lastFrameTimeNanos = Long.MIN_VALUE
                }

                // Resumes here once composition has taken the new target.
                label = 1
                if (SeekableTransitionState.waitForCompositionAfterTargetStateChange(state, this) === pn.a_2.COROUTINE_SUSPENDED) {
                    return pn.a_2.COROUTINE_SUSPENDED
                }
            }
            1 -> fc.f_2.M(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        // This runs after the wait completes, whether it finished at once or after a resume.
        state.seekToFraction()
        return Unit
    }
}
