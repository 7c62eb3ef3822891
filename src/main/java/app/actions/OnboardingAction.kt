/*
 * Ends onboarding by picking the next route from the paid flag and navigating there while clearing
 * onboarding from the back stack.
 */
package app.actions

import android.content.Context
import androidx.navigation.NavHostController
import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute
import water.eject.speaker.cleaner.core.navigation.OnboardingRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/** The end of onboarding: the onboarding paywall for a user who has not paid, else the cleaner; onboarding leaves the back stack. */
class OnboardingAction(val context: Context, val isPremium: Boolean, val navigator: NavHostController) : () -> Unit {
    override fun invoke() {
        val next: Any = if (isPremium) WaterEjectRoute() else ChoosePremiumRoute(PaywallPlacement.ONBOARDING)
        // Inclusive popUpTo removes OnboardingRoute itself as well, so going back from the next
        // screen cannot return to onboarding.
        navigator.navigate(next) { popUpTo<OnboardingRoute> { inclusive = true } }
    }
}
