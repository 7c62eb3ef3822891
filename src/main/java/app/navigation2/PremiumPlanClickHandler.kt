/*
 * Turns a tapped plan id into an analytics event and a purchase launch. The mode fixed at
 * construction picks the paywall placement and decides whether extra user properties are set. In
 * every mode the event is logged first. The purchase starts only when the context is a
 * ComponentActivity; otherwise the call ends after logging.
 */
package app.navigation2

import android.content.Context
import analytics.AnalyticsLogger
import app.billing.BillingClientWrapper
import app.billing.BillingClientWrapperImpl
import androidx.activity.ComponentActivity
import org.json.JSONObject
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

internal class PremiumPlanClickHandler(
    private val context: Context,
    private val launcher: BillingClientWrapper,
    private val mode: Int
) : (String) -> Unit {

    override fun invoke(plan: String) {
        // Mode 0 uses the quick action placement, and every other value, negatives included, takes
        // the settings branch.
        when (mode) {
            0 -> {
                AnalyticsLogger.logEvent(
                    context,
                    "settings_premium_plan",
                    JSONObject().put("settings_premium_plan", plan)
                )

                // Launch the purchase flow from the quick action placement
                (context as? ComponentActivity)?.let { act ->
                    (launcher as BillingClientWrapperImpl).launchPurchase(
                        activity = act,
                        placement = PaywallPlacement.QUICK_ACTION,
                        productId = plan
                    )
                }
            }

            else -> {
                // This logs the same event as mode 0. Here the two known plan ids also set a user
                // property, and any other id sets none; for example, the one-year id sets
                // continue_premium_button to true.
                AnalyticsLogger.logEvent(
                    context,
                    "settings_premium_plan",
                    JSONObject().put("settings_premium_plan", plan)
                )

                // Analytics based on plan type
                when (plan) {
                    "water_eject_one_week_subscription" -> AnalyticsLogger.setUserProperty(context, true, "try_for_free_premium_button")
                    "water_eject_one_year_subscription" -> AnalyticsLogger.setUserProperty(context, true, "continue_premium_button")
                }

                // Launch the purchase flow from the settings placement
                (context as? ComponentActivity)?.let { act ->
                    (launcher as BillingClientWrapperImpl).launchPurchase(
                        activity = act,
                        placement = PaywallPlacement.SETTINGS,
                        productId = plan
                    )
                }
            }
        }
    }
}
