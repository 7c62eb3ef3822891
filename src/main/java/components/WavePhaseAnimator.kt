package components

import f2.e1_2
import f2.y0_2
import fc.f_2
import qn.i_2
import xq.v_2
import xq.x_2

/**
 * Advances the shared phase about every 16 ms for as long as the coroutine scope stays active.
 */
class WavePhaseAnimator(
    val active: Boolean,
    val amplitude: Float,
    val phase: y0_2,
    completion: on.c_2?
) : i_2(2, completion), Function2<Any?, Any?, Any?> {
    var label = 0
    var scope: Any? = null

    override fun create(value: Any?, completion: on.c_2): on.c_2 {
        val animator = WavePhaseAnimator(active, amplitude, phase, completion)
        animator.scope = value
        return animator
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value as v_2, completion as on.c_2) as WavePhaseAnimator).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineScope = scope as v_2
        val coroutineSingletons = pn.a_2.COROUTINE_SUSPENDED
        val i = label
        val speed = amplitude
        if (i != 0) {
            if (i != 1) {
                // Only label values 0 (first run) and 1 (after a delay) are valid.
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            f_2.M(result)
        } else {
            f_2.M(result)
            // When inactive or at zero amplitude, the phase is left as it is and no loop starts.
            if (!active || !(speed > 0.0f)) {
                return Unit
            }
        }
        while (x_2.s(coroutineScope)) {
            // The step is clamped to 0.5–5. For example, amplitude 2000 gives 2.0, which adds 0.3
            // rad per tick.
            val step = eo.f_2.c(speed / 1000.0f, 0.5f, 5.0f)
            val phaseState = phase as e1_2
            phaseState.i(step * 0.15f + phaseState.h())
            // Keep the phase within one full turn
            if (phaseState.h() > 6.283185307179586) {
                phaseState.i(phaseState.h() - 6.2831855f)
            }
            scope = coroutineScope
            label = 1
            // Setting label to 1 before the delay makes the resume continue inside the loop.
            if (x_2.i(16L, this) === coroutineSingletons) {
                return coroutineSingletons
            }
        }
        return Unit
    }
}
