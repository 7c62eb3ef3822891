package k1

import app.flowops.SuspendDispatcher
import kotlin.jvm.functions.Function2

class AnimateToValueCoroutine(
    val value: Any?,
    val previousValue: Any?,
    val state: MotionState,
    val animatable: k1_2,
    val velocity: Float,
    completion: on.c_2<Any?>?,
) : qn.i_2(2, completion), Function2<xq.v_2, on.c_2<Unit>, Any?> {

    var label: Int = 0

    var scope: Any? = null

    override fun create(scope: Any?, completion: on.c_2<*>): on.c_2<Unit> {
        val copy = AnimateToValueCoroutine(value, previousValue, state, animatable, velocity, completion as on.c_2<Any?>)
        copy.scope = scope
        return copy
    }

    override fun invoke(scope: xq.v_2, completion: on.c_2<Unit>): Any? {
        return (create(scope, completion) as AnimateToValueCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        // label is the resume point: 0 on the first call, 1 when runAnimation suspended and this
        // coroutine is resumed later.
        when (label) {
            0 -> {
                fc.f_2.M(result)
                val scope = this.scope as xq.v_2
                // A changed value resets the spring. An unchanged value only clears frameJob, and
                // returns at once if the target already equals it, so finish is skipped.
                if (value != previousValue) {
                    MotionState.resetSpring(state)
                } else {
                    state.frameJob = null
                    if (state.targetFlow.value == value) {
                        return Unit
                    }
                }

                // The animatable jumps to the new value, its time restarts at zero, and it takes
                // the given velocity only when the value actually changed.
                if (value != previousValue) {
                    animatable.p(value)
                    animatable.resetTime(0L)
                    state.valueFlow.value = value
                    animatable.setVelocity(velocity)
                }

                state.updateTarget(velocity)

                // With no active frame clock nothing is launched, and startTime is set to
                // Long.MIN_VALUE instead.
                if (state.frameClock.isActive()) {
                    xq.x_2.u(scope, null, null, SuspendDispatcher(state, null, 5), 3)
                } else {
                    state.startTime = Long.MIN_VALUE
                }

                // Resumes here once the animation has run.
                label = 1
                if (MotionState.runAnimation(state, this) === pn.a_2.COROUTINE_SUSPENDED) {
                    return pn.a_2.COROUTINE_SUSPENDED
                }
            }
            1 -> fc.f_2.M(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        // This runs after runAnimation completes, whether it finished at once or after a resume.
        state.finish()
        return Unit
    }
}
