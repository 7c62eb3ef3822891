/*
 * Hosts the sound meter screen and turns its callbacks into navigation. Settings opens Support and
 * the camera button opens the decibel camera. A denied permission opens the premium chooser,
 * unless the repository reports a purchase.
 */
package water.eject.speaker.cleaner.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterRoute
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/**
 * The repository is read only when the permission is denied, to decide whether the paywall opens.
 */
internal class SoundMeterRouteDestination(
    private val navController: NavHostController,
    private val repository: WaterEjectRepository,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Each navigate call pushes a new entry, so going back from Support or the camera returns
        // here. The paywall route is given PaywallPlacement.DB_METER as its placement.
        SoundMeterRoute(
            onSettingsClick = { navController.navigate(SupportRoute) },
            onCameraClick = { navController.navigate(DecibelCameraRoute) },
            onPermissionDenied = {
                // START PAYWALL - инапп покупка
                if (!repository.isPurchased()) navController.navigate(ChoosePremiumRoute(PaywallPlacement.DB_METER))
                // END PAYWALL
            },
        )
    }
}
