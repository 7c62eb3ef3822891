/*
 * Holds the tab order and the side effects NavHostScreen runs on route changes, purchases, start
 * routes and tab taps.
 */
package app.navigation2

import analytics.AnalyticsLogger
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.navigation.NavigatorAction
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// The four tabs in bar order.
internal val FirstTab: TabItem = WaterEjectNavItem
internal val SecondTab: TabItem = ToneNavItem
internal val ThirdTab: TabItem = SoundMeterNavItem
internal val FourthTab: TabItem = TestNavItem

/** Runs on every change of the current route; nothing of its body survives, so it does nothing. */
internal fun onScreenChanged(context: Context) {
}

/** A purchase made while a paywall is on top leaves it: the start paywall goes on to the cleaner, the others go back. */
internal fun onRateDialogChanged(isPremium: Boolean, currentRoute: String?, navigator: NavHostController) {
    if (!isPremium || currentRoute == null) return
    when {
        // Routes are matched by substring of the route string; ChoosePremiumRoute is tested first,
        // and any other route is left as it is.
        currentRoute.contains("ChoosePremiumRoute") -> NavigatorAction(navigator, 23)()
        currentRoute.contains("SecondPremiumRoute") || currentRoute.contains("SpecialOfferRoute") -> navigator.popBackStack()
    }
}

/** The start route handed in by an intent: "special_offer" opens the offer for a user who has not paid. */
internal suspend fun CoroutineScope.onStartRoute(
    startRoute: String?,
    isPremium: Boolean,
    context: Context,
    navigator: NavHostController,
    onDone: (() -> Unit)?,
) {
    // A null startRoute does nothing and onDone is not called; a null onDone becomes a no-op.
    if (startRoute != null) SpecialOfferLaunchEffect(startRoute, isPremium, context, navigator, onDone ?: {})(this)
}

/** Every tab tap counts as a user action; only the first one is logged, with the tab's name. */
internal fun onBottomTabClick(tab: TabItem, onUserAction: (() -> Unit)?, context: Context, tabOpened: MutableState<Boolean>) {
    // onUserAction runs on every tap, before the first-tap check.
    onUserAction?.invoke()
    if (!tabOpened.value) {
        // The flag is set before logging, so the event goes out once for as long as the saved
        // state lives.
        tabOpened.value = true
        // Tabs other than the four known ones are named by their route class's simple name, or
        // Unknown when it has none.
        val tabName = when (tab) {
            WaterEjectNavItem -> "Cleaner"
            ToneNavItem -> "Tone"
            SoundMeterNavItem -> "dB meter"
            TestNavItem -> "Test"
            else -> tab.routeClass.simpleName ?: "Unknown"
        }
        AnalyticsLogger.logEvent(context, "first_tab_opened", JSONObject().put("first_tab_opened", tabName))
    }
}
