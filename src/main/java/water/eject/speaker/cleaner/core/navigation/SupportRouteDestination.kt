/*
 * Connects the support screen's callbacks to the navigation controller. Back pops the entry, and
 * link clicks push an ExternalLinkRoute built from the given title and link. The reminder action
 * pushes ReminderRoute, and the premium action pushes SecondPremiumRoute unless the repository
 * reports a purchase.
 */
package water.eject.speaker.cleaner.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.support.SupportRoute

internal class SupportRouteDestination(
    private val navController: NavHostController,
    private val repository: WaterEjectRepository,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // When isPurchased returns true, the premium action does nothing and the user stays on
        // Support. A link's title and link travel as route arguments, which
        // ExternalLinkRouteDestination reads back.
        SupportRoute(
            onBack = { navController.popBackStack() },
            onNavigateToExternalLink = { pageTitle, pageLink ->
                navController.navigate(ExternalLinkRoute(title = pageTitle, link = pageLink))
            },
            onNavigateToReminder = { navController.navigate(ReminderRoute) },
            onNavigateToPremium = {
                // START PAYWALL - инапп покупка
                if (!repository.isPurchased()) navController.navigate(SecondPremiumRoute)
                // END PAYWALL
            },
        )
    }
}
