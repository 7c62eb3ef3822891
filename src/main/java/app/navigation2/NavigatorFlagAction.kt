/*
 * Decides, on invoke, whether a screen sends an unpaid user to a paywall, and which one, by kind.
 */
package app.navigation2

import androidx.navigation.NavHostController
import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute
import water.eject.speaker.cleaner.core.navigation.SecondPremiumRoute
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/**
 * The premium gate of a screen: a user who has not paid gets the paywall that the kind names (0
 * support: the settings paywall; 1 cleaner and 3 test: the cleaner placement; 2 dB meter), a user
 * who has paid gets nothing.
 */
class NavigatorFlagAction(val kind: Int, val navigator: NavHostController, val isPremium: Boolean) : () -> Unit {
    override fun invoke() {
        if (isPremium) return
        // Kinds 1 and 3 and any unknown kind reach the else branch, the cleaner placement; each
        // paywall is pushed, so back returns to the screen.
        when (kind) {
            0 -> navigator.navigate(SecondPremiumRoute)
            2 -> navigator.navigate(ChoosePremiumRoute(PaywallPlacement.DB_METER))
            else -> navigator.navigate(ChoosePremiumRoute(PaywallPlacement.CLEANER))
        }
    }
}
