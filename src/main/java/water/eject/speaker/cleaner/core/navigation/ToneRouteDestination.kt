package water.eject.speaker.cleaner.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import water.eject.speaker.cleaner.features.tone.ToneRoute

internal class ToneRouteDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The lambda is ToneRoute's back (settings) action. Each call pushes a new SupportRoute
        // entry, and back returns here.
        ToneRoute({
            navController.navigate(SupportRoute)
        })
    }
}
