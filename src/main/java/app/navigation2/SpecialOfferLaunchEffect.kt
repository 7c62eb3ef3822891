/*
 * Suspending effect body that opens the special offer route only when the plan is special_offer
 * and premium is not selected. It logs an event first, navigates with launchSingleTop through
 * configurer mode 6, then calls onDone; otherwise it does nothing.
 */
package app.navigation2

import android.content.Context
import analytics.AnalyticsLogger
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import water.eject.speaker.cleaner.core.navigation.SpecialOfferRoute

internal class SpecialOfferLaunchEffect(
    private val plan: String,
    private val premiumSelected: Boolean,
    private val context: Context,
    private val navigator: NavHostController,
    private val onDone: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (plan == "special_offer" && premiumSelected.not()) {

            AnalyticsLogger.logEvent(context, "quick_action_premium_screen", null)

            // Open special offer route
            navigator.navigate(SpecialOfferRoute, NavigationConfigurer(6))
            // onDone runs only on this branch.
            onDone()
        }
    }
}
