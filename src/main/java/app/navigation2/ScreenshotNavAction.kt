package app.navigation2

import android.graphics.Bitmap
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import water.eject.speaker.cleaner.core.navigation.ScreenshotPreviewRoute
import water.eject.speaker.cleaner.features.decibelcamera.capturedBitmap

class ScreenshotNavAction(val navigator: NavHostController, val kind: Int) :
    (Any?) -> Unit {
    /**
     * For kind 0 the target must be a Bitmap or null (the preview then closes itself), and for every
     * other kind a NavOptionsBuilder. A mismatch throws ClassCastException.
     */
    override fun invoke(target: Any?) {
        when (kind) {
            0 -> {
                // ScreenshotPreviewRoute carries no arguments, so the bitmap travels through
                // capturedBitmap and must be set before navigate.
                capturedBitmap = target as Bitmap?
                navigator.navigate(ScreenshotPreviewRoute)
            }

            1 -> (target as NavOptionsBuilder).popUpTo(navigator.graph.startDestinationId, NavigationConfigurer(2))
            2 -> (target as NavOptionsBuilder).popUpTo(navigator.graph.startDestinationId, NavigationConfigurer(3))
            else -> {
                val builder = target as NavOptionsBuilder
                // findStartDestination resolves through nested graphs. launchSingleTop avoids a
                // duplicate top entry, and restoreState brings back saved state.
                builder.popUpTo(navigator.graph.findStartDestination().id, NavigationConfigurer(10))
                builder.launchSingleTop = true
                builder.restoreState = true
            }
        }
    }
}
