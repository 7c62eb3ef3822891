package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import water.eject.speaker.cleaner.core.navigation.ExternalLinkRoute
import water.eject.speaker.cleaner.core.navigation.SupportRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectingRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectionCompletedRoute
import water.eject.speaker.cleaner.features.decibelcamera.DecibelCameraRoute
import water.eject.speaker.cleaner.features.decibelcamera.ScreenshotPreviewHost
import water.eject.speaker.cleaner.features.decibelcamera.capturedBitmap
import water.eject.speaker.cleaner.features.support.ReminderRoute
import water.eject.speaker.cleaner.features.tone.ToneRoute
import water.eject.speaker.cleaner.features.watereject.SummaryRoute
import water.eject.speaker.cleaner.features.watereject.WaterEjectingRoute as WaterEjectingScreen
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
            // Back and dismiss pop one entry; the other callbacks open the screen they name.
            0 -> ReminderRoute({ host.popBackStack() })
            // Stop (and leaving the app) closes the ejecting screen; its end replaces it with the
            // completed screen. Neither acts once the ejecting screen is off the back stack.
            1 -> WaterEjectingScreen(
                { host.popBackStack<WaterEjectingRoute>(inclusive = true) },
                { host.navigate(WaterEjectionCompletedRoute) { popUpTo<WaterEjectingRoute> { inclusive = true } } },
                { host.navigate(SupportRoute) },
            )
            // "Check sound" (onCheckSound) reopens the cleaner with the sound test, the settings
            // icon (onSettings) opens support, and closing (onHome) reopens the cleaner.
            2 -> SummaryRoute(
                { host.navigate(WaterEjectRoute(showSoundTest = true)) { popUpTo<WaterEjectRoute> { inclusive = true } } },
                { host.navigate(SupportRoute) },
                { host.navigate(WaterEjectRoute()) { popUpTo<WaterEjectRoute> { inclusive = true } } },
            )
            3 -> DecibelCameraRoute({ host.popBackStack() }, remember(host) { ScreenshotNavAction(host, 0) })
            4 -> {
                // Read once into a local so the null check and the call use the same value.
                val bitmap = capturedBitmap
                if (bitmap != null) {
                    ScreenshotPreviewHost(bitmap, { host.popBackStack() }, { host.popBackStack() })
                } else {
                    // Nothing was captured, so leave the preview
                    LaunchedEffect(Unit) {
                        host.popBackStack()
                    }
                }
            }
            5 -> ToneRoute({ host.navigate(SupportRoute) })
            else -> {
                // The entry's arguments must decode as ExternalLinkRoute.
                val route = backStackEntry.toRoute<ExternalLinkRoute>()
                ExternalLinkScreen(route.title, route.link, { host.popBackStack() })
            }
        }
    }
}
