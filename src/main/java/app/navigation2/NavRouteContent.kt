/*
 * Provides one composable entry point whose behaviour is chosen by kind. state and navigator are
 * typed Any? and are cast inside each branch, so the caller must pass the types that kind expects:
 * a BillingClientWrapper and a NavHostController for kinds 0 to 2, or a Context and a
 * MutableIntState for a star. A mismatch throws ClassCastException during composition. The paywall
 * branches build their click, navigation and link callbacks with remember and pass them to a
 * PaywallScreens composable.
 */
package app.navigation2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.billing.BillingClientWrapper
import water.eject.speaker.cleaner.core.di.rememberGoogleMobileAdsConsentManager
import app.navigation.NavigatorAction
import app.paywall.PaywallCallback
import app.rating.RatingSelectAction
import water.eject.speaker.cleaner.core.theme.AppColors
import app.ui.wrappers.PaywallScreens
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/**
 * Kinds 0-2 render the paywall destinations (billing wrapper + navigator);
 * any other kind renders one rating star item (context + rating state).
 */
class NavRouteContent(
    val kind: Int,
    val state: Any?,
    val navigator: Any?,
) {

    @Composable
    operator fun invoke(receiver: Any, argument: Any) {
        when (kind) {
            0 -> {
                val billing = state as BillingClientWrapper
                val navController = navigator as NavHostController
                val context = LocalContext.current
                // Keyed on context and billing, so the handler is rebuilt only when one of them
                // changes. Kind 0 passes 1 to PremiumPlanClickHandler, and kind 1 passes 0.
                val onBillingAction = remember(context, billing) { PremiumPlanClickHandler(context, billing, 1) }
                val onNavigate = remember(navController) { NavigatorAction(navController, 18) }
                val onOpenLink = remember(navController) { ExternalLinkAction(navController, 3) }
                PaywallScreens.settingsPaywall(onBillingAction, onNavigate, onOpenLink)
            }

            1 -> {
                val billing = state as BillingClientWrapper
                val navController = navigator as NavHostController
                val context = LocalContext.current
                val onBillingAction = remember(context, billing) { PremiumPlanClickHandler(context, billing, 0) }
                val onNavigate = remember(navController) { NavigatorAction(navController, 10) }
                val onOpenLink = remember(navController) { ExternalLinkAction(navController, 2) }
                PaywallScreens.specialOfferPaywall(onBillingAction, onNavigate, onOpenLink)
            }

            2 -> {
                val billing = state as BillingClientWrapper
                val navController = navigator as NavHostController
                val context = LocalContext.current
                // Only this branch needs the ads consent manager, which feeds the result callback
                // below.
                val consentManager = rememberGoogleMobileAdsConsentManager()
                val placement: PaywallPlacement =
                    (argument as NavBackStackEntry).toRoute<ChoosePremiumRoute>().placement
                val onBillingAction = remember(context, billing, placement) {
                    PaywallCallback(context, billing, placement, 14)
                }
                // Same PaywallCallback class as the billing callback, but given the consent
                // manager and navigator instead of billing and placement.
                val onResult = remember(navController, context, consentManager) {
                    PaywallCallback(context, consentManager, navController, 15)
                }
                val onOpenLink = remember(navController) { ExternalLinkAction(navController, 1) }
                PaywallScreens.choosePremiumScreen(placement, onBillingAction, onResult, onOpenLink)
            }

            else -> {
                val context = state as Context
                val rating = navigator as MutableIntState
                // For a star, argument is the zero-based index of this star rather than a back
                // stack entry.
                val index = argument as Int
                // A star is filled when the rating reaches its one-based number. With rating 3,
                // index 2 gives star 3, which is filled, and index 3 gives star 4, which is
                // outlined.
                val starNumber = index + 1
                val painter = painterResource(
                    if (rating.intValue >= starNumber) R.drawable.ic_grade_fill else R.drawable.ic_grade,
                )
                val modifier = Modifier.size(32.dp)
                // rating is not a remember key, so the handler keeps the MutableIntState it was
                // first given. Clicks go through that shared state, and the rating.intValue reads
                // above recompose every star when it changes.
                val onClick = remember(index, context) { RatingSelectAction(index, 0, context, rating) }
                Icon(
                    painter,
                    null,
                    modifier.clickable(onClick = onClick),
                    if (rating.intValue >= starNumber) AppColors.ratingActive else AppColors.ratingInactive,
                )
            }
        }
    }
}
