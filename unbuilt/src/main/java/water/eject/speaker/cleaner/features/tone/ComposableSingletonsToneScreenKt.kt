/*
 * Holds one cached composable lambda that emits no content, so it can be reused across
 * recompositions instead of rebuilt.
 */
package water.eject.speaker.cleaner.features.tone

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$ToneScreenKt` {
    // Cached composable lambda instance keyed for recomposition
    @Suppress("UNCHECKED_CAST")
    val lambda_1: (Composer, Int) -> Unit =
        composableLambdaInstance(
            key = -461777668,
            tracked = false,
            block = { composer: Composer, changed: Int ->
                if ((changed and 0b11) != 0b10 || !composer.skipping) {
                } else {
                    // Reached only when the low two bits of changed equal 0b10 and the composer is
                    // skipping; the group is then skipped, and in every other case the empty body
                    // runs.
                    composer.skipToGroupEnd()
                }
            }
        ) as (Composer, Int) -> Unit
}
