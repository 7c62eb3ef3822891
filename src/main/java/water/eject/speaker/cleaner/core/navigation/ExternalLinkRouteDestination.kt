/*
 * Renders the external-link screen for a back-stack entry. It takes the title and link from the
 * entry's typed route, and going back pops the current entry.
 */
package water.eject.speaker.cleaner.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import weblink.ExternalLinkScreen

internal class ExternalLinkRouteDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Decodes the entry's stored arguments back into the ExternalLinkRoute that was pushed by
        // navigate, such as the one the support screen builds.
        val route = backStackEntry.toRoute<ExternalLinkRoute>()
        ExternalLinkScreen(
            title = route.title,
            link = route.link,
            onBack = { navController.popBackStack() },
        )
    }
}
