/*
 * Supplies the horizontal slide animation used when eject content changes: one class serves as
 * both offset functions and the combined transition, picked by its variant.
 */
package water.eject.speaker.cleaner.features.watereject

import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.ui.unit.IntOffset

class EjectTransitionLambda(private val variant: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(fullWidth: Any?): Any? {
        return when (variant) {
            // Variant 0 is the enter offset, starting one full width to the right, e.g. 1080 for a
            // 1080-pixel width.
            0 -> fullWidth as Int
            // Variant 1 is the exit offset, ending one full width to the left.
            1 -> -(fullWidth as Int)
            else -> {
                // New content slides in from the right, old content slides out to the left
                val enter = slideInHorizontally(
                    animationSpec = spring(stiffness = 400.0f, visibilityThreshold = IntOffset(1, 1)),
                    initialOffsetX = EjectTransitionLambda(0) as (Int) -> Int
                )
                val exit = slideOutHorizontally(
                    animationSpec = spring(stiffness = 400.0f, visibilityThreshold = IntOffset(1, 1)),
                    targetOffsetX = EjectTransitionLambda(1) as (Int) -> Int
                )
                enter togetherWith exit
            }
        }
    }
}
