package components

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Advances the shared phase about every 16 ms for as long as the coroutine scope stays active.
 */
class WavePhaseAnimator(
    val active: Boolean,
    val frequency: Float,
    val phase: MutableFloatState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val speed = frequency
        // When inactive or at zero frequency, the phase is left as it is and no loop starts.
        if (!active || !(speed > 0.0f)) {
            return
        }
        while (coroutineScope.isActive) {
            // The step is clamped to 0.5–5. For example, frequency 2000 gives 2.0, which adds 0.3
            // rad per tick.
            val step = (speed / 1000.0f).coerceIn(0.5f, 5.0f)
            phase.floatValue = step * 0.15f + phase.floatValue
            // Keep the phase within one full turn
            if (phase.floatValue > 2 * Math.PI) {
                phase.floatValue = phase.floatValue - (2 * Math.PI).toFloat()
            }
            delay(16L)
        }
    }
}
