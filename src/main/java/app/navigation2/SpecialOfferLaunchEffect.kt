package app.navigation2

import android.content.Context
import app.analytics.AnalyticsLogger
import c9.e0_2
import water.eject.speaker.cleaner.core.navigation.SpecialOfferRoute
import xq.v_2

internal class SpecialOfferLaunchEffect(
    private val plan: String,
    private val premiumSelected: Boolean,
    private val context: Context,
    private val navigator: e0_2,
    private val onDone: () -> Unit
) : suspend (v_2) -> Unit {

    override suspend fun invoke(scope: v_2) {
        // Only "special_offer" with premium not yet selected does anything; otherwise there is no
        // log, navigation or onDone.
        if (plan == "special_offer" && premiumSelected.not()) {

            AnalyticsLogger.logEvent(context, "quick_action_premium_screen", null)

            // Open special offer route
            navigator.a(SpecialOfferRoute, NavigationConfigurer(6))
            // onDone runs only after navigation to the offer is requested.
            onDone()
        }
    }
}
