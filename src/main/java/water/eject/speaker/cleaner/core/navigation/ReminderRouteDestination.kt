/*
 * Shows the reminder screen as a navigation destination. Dismissing it pops the current entry and
 * returns to the screen that pushed it.
 */
package water.eject.speaker.cleaner.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import water.eject.speaker.cleaner.features.support.ReminderRoute

internal class ReminderRouteDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // onDismiss only pops the back stack, so no result goes back to the previous screen.
        ReminderRoute(
            onDismiss = { navController.popBackStack() },
        )
    }
}
