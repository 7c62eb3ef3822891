package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import water.eject.speaker.cleaner.core.navigation.ExternalLinkRoute
import water.eject.speaker.cleaner.features.decibelcamera.DecibelCameraScreen
import water.eject.speaker.cleaner.features.decibelcamera.DecibelPhotoScreen
import water.eject.speaker.cleaner.features.decibelcamera.capturedBitmap
import water.eject.speaker.cleaner.features.support.ReminderRoute
import water.eject.speaker.cleaner.features.tone.ToneRoute
import water.eject.speaker.cleaner.features.watereject.EjectScreen
import water.eject.speaker.cleaner.features.watereject.WaterEjectScreen
import weblink.ExternalLinkScreen

/**
 * routeKind picks the screen. Any value outside 0 to 5 is read as an ExternalLinkRoute.
 */
class RouteContentFactory(
    private val host: NavHostController,
    private val routeKind: Int,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        when (routeKind) {
            // Every screen callback here just pops one entry off the back stack.
            0 -> ReminderRoute({ host.popBackStack() })
            1 -> WaterEjectScreen(
                { host.popBackStack() },
                { host.popBackStack() },
                { host.popBackStack() },
                null
            )
            2 -> EjectScreen(
                { host.popBackStack() },
                { host.popBackStack() },
                { host.popBackStack() },
                null
            )
            3 -> DecibelCameraScreen({ host.popBackStack() }, { _ -> host.popBackStack() })
            4 -> {
                // Read once into a local so the null check and the call use the same value.
                val bitmap = capturedBitmap
                if (bitmap != null) {
                    DecibelPhotoScreen(bitmap, { host.popBackStack() }, { host.popBackStack() })
                } else {
                    // Nothing was captured, so leave the preview
                    LaunchedEffect(Unit) {
                        host.popBackStack()
                    }
                }
            }
            5 -> ToneRoute({ host.popBackStack() })
            else -> {
                // The entry's arguments must decode as ExternalLinkRoute.
                val route = backStackEntry.toRoute<ExternalLinkRoute>()
                ExternalLinkScreen(route.title, route.link, { host.popBackStack() })
            }
        }
    }
}
