/*
 * Renders the screen for one destination chosen by mode: 0 is the sound meter, 1 is the test
 * screen and any other value is support. Each screen receives callbacks bound to the shared
 * navigator, wrapped in remember so they are rebuilt only when their keys change across
 * recompositions.
 */
package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.navigation.NavigatorAction
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterRoute
import water.eject.speaker.cleaner.features.support.SupportRoute
import water.eject.speaker.cleaner.features.test.TestRoute

internal class RouteContentBuilder(
    private val mode: Int,
    private val navigator: NavHostController,
    private val isPremiumUser: Boolean
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Each callback is keyed on what it captures: NavigatorAction and ExternalLinkAction use
        // the navigator alone, and NavigatorFlagAction also uses isPremiumUser, so a premium
        // change rebuilds only that callback.
        when (mode) {
            0 -> {
                SoundMeterRoute(
                    remember(navigator) { NavigatorAction(navigator, 14) },
                    remember(navigator) { NavigatorAction(navigator, 15) },
                    remember(isPremiumUser, navigator) { NavigatorFlagAction(2, navigator, isPremiumUser) },
                )
            }

            1 -> {
                TestRoute(
                    remember(navigator) { NavigatorAction(navigator, 19) },
                    remember(isPremiumUser, navigator) { NavigatorFlagAction(3, navigator, isPremiumUser) }
                )
            }

            else -> {
                // This is the fallback for every mode other than 0 and 1.
                SupportRoute(
                    remember(navigator) { NavigatorAction(navigator, 6) },
                    remember(navigator) { ExternalLinkAction(navigator, 0) },
                    remember(navigator) { NavigatorAction(navigator, 7) },
                    remember(isPremiumUser, navigator) { NavigatorFlagAction(0, navigator, isPremiumUser) }
                )
            }
        }
    }
}
