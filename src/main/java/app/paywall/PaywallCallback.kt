/*
 * Handles paywall button events in one class whose three untyped fields are read by kind: for 14
 * they are a context, the billing store and a placement, otherwise a context, the consent manager
 * and a navigator. A field of the wrong type throws ClassCastException at its cast.
 */
package app.paywall

import analytics.AnalyticsLogger
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.navigation.NavHostController
import app.billing.BillingClientWrapper
import app.billing.BillingStore
import app.navigation.NavigatorAction
import org.json.JSONObject
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/**
 * The placement paywall's callbacks. Kind 14 buys the product id it is given; kind 15 leaves the
 * paywall for the limited version, asking for ad consent on the first close only.
 */
class PaywallCallback(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Unit {

    /**
     * arg is read only by kind 14, as the product id.
     */
    override fun invoke(arg: Any?) {
        // Set only when the context is a ComponentActivity, which both the purchase and the
        // consent steps need.
        var activity: ComponentActivity? = null
        when (kind) {
            14 -> {
                val context = first as Context
                val billing = second as BillingStore
                val placement = third as PaywallPlacement
                // Kind 14 therefore needs a non-null String argument.
                val productId = arg as String
                // The plan event is logged for every product id; only the two known ids add a
                // button flag.
                AnalyticsLogger.logEvent(context, "main_screen_premium_plan",
                    JSONObject().put("main_screen_premium_plan", productId))
                // The ids are compared exactly; any other product sets no user property.
                if (productId == "water_eject_one_week_subscription") {
                    AnalyticsLogger.setUserProperty(context, true, "try_for_free_premium_button")
                } else if (productId == "water_eject_one_year_subscription") {
                    AnalyticsLogger.setUserProperty(context, true, "continue_premium_button")
                }
                // A purchase is launched only when the context is a ComponentActivity. Otherwise,
                // only the analytics above are recorded.
                if (context is ComponentActivity) {
                    activity = context
                }
                if (activity != null) {
                    (billing as BillingClientWrapper).launchPurchase(activity, placement, productId)
                }
            }
            else -> {
                // Every kind other than 14 lands here, not only 15.
                val context = first as Context
                val consentManager = second as GoogleMobileAdsConsentManager
                val navigator = third as NavHostController
                // Both the consent path and the direct path end in NavigatorAction code 23, the
                // cleaner.
                val proceed = NavigatorAction(navigator, 23)
                // The flag lives in the private myPrefs file, so clearing app data asks for
                // consent again.
                val sharedPreferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                if (!sharedPreferences.getBoolean("cmpShown", false)) {
                    // The flag is saved before the request, so consent is requested at most once
                    // for this preferences file, even if the request never finishes.
                    sharedPreferences.edit().putBoolean("cmpShown", true).apply()
                    if (context is ComponentActivity) {
                        activity = context
                    }
                    // Without an activity, the consent step is skipped and proceed runs directly,
                    // as on every later call.
                    if (activity != null) {
                        // Navigation waits until the consent manager calls the lambda.
                        consentManager.init(activity) { proceed() }
                    } else {
                        proceed.invoke()
                    }
                } else {
                    proceed.invoke()
                }
            }
        }
    }
}
