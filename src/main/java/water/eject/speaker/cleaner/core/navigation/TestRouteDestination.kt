package water.eject.speaker.cleaner.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import water.eject.speaker.cleaner.features.test.TestRoute

internal class TestRouteDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // TestRoute's back (settings) callback opens Support. Each call pushes a new entry, so back returns
        // to this screen.
        TestRoute({
            navController.navigate(SupportRoute)
        })
    }
}
