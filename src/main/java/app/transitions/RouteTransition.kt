/*
 * Builds navigation enter and exit transitions from a code, for use as the NavHost transition
 * lambdas.
 */
package app.transitions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.navigation.NavBackStackEntry

/**
 * A destination's enter or exit transition by code: 15/16 the special offer slides up and down, 17
 * onboarding fades out, 18/20 the start paywall slides up and, going back, down, 19 it fades out;
 * 21 the cleaner and 22 onboarding fade in.
 */
class RouteTransition<T>(val code: Int) : (AnimatedContentTransitionScope<NavBackStackEntry>) -> T {
    /**
     * The cast is unchecked: T must be EnterTransition for 15, 18, 21, 22 and other codes, and
     * ExitTransition for 16, 17, 19 and 20. slideInVertically { it } starts one full height below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): T = when (code) {
        15, 18 -> slideInVertically { it } + fadeIn()
        16, 20 -> slideOutVertically { it } + fadeOut()
        17, 19 -> fadeOut()
        else -> fadeIn()
    } as T
}
