/*
 * Sets up the app's top-level navigation: it picks the start destination from startRoute and lays
 * the bar over the graph. The current back stack entry drives the rest: its route string feeds the
 * screen-change effect, the tab index, the bar's visibility and the full-screen check. Keyed
 * effects react to showRateDialog and startRoute through the helpers in NavHostHelpers.
 */
package app.navigation2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.billing.BillingClientWrapper
import bottombar.BottomNavigationBar
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.haze
import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute
import water.eject.speaker.cleaner.core.navigation.OnboardingRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.ads.AdsManager
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

/**
 * Hosts the whole navigation graph, with the bottom bar drawn on top of it only on the four tab
 * routes.
 */
@Composable
fun NavHostScreen(
    startRoute: String?,
    duration: Int?,
    onDurationConsumed: (() -> Unit)?,
    onStartRouteConsumed: (() -> Unit)?,
    onUserAction: (() -> Unit)?,
    billingManager: BillingClientWrapper,
    adsManager: AdsManager,
    repository: WaterEjectRepository,
    showRateDialog: Boolean,
) {
    val context = LocalContext.current
    // Remembered, so the same controller survives recomposition; the graph, the effects and the
    // bar all use it.
    val navigator = rememberNavController()
    // Read as State, so each navigation recomposes this function with the new entry.
    val backStackEntry = navigator.currentBackStackEntryAsState().value
    val currentDestination = backStackEntry?.destination
    // Whether a tab was tapped yet; rememberSaveable keeps it across configuration changes and
    // process recreation.
    val tabClickState = rememberSaveable { mutableStateOf(false) }

    // No key, so the start destination is fixed at first composition; a later startRoute value
    // does not change it.
    val startDestination = remember {
        // Any other value, null and special_offer included, starts on the cleaner; special_offer
        // is handled afterwards by onStartRoute.
        when (startRoute) {
            "onboarding" -> OnboardingRoute
            "choose_premium" -> ChoosePremiumRoute(placement = PaywallPlacement.ON_START)
            else -> WaterEjectRoute()
        }
    }

    // The list order is the bar order, and index below points into it.
    val tabs = listOf(
        FirstTab,
        SecondTab,
        ThirdTab,
        FourthTab
    )
    // Null until the graph has a current destination.
    val currentScreen = currentDestination?.route

    // Keyed on the route string, so this runs once per navigation, not on every recomposition.
    LaunchedEffect(currentScreen) {
        onScreenChanged(context)
    }

    // Falls back to the first tab when no tab matches the current route
    val index = remember(currentScreen) {
        // A type-safe route's string starts with the qualified serial name, so the destination is
        // matched against each tab's route class.
        tabs.indexOfFirst {
            currentDestination != null && currentDestination.hasRoute(it.routeClass)
        }.takeIf { it >= 0 } ?: 0
    }
    // Remembered so the content and the bar keep one HazeState across recompositions.
    val hazeState = remember { HazeState() }
    // Same test as index but without the fallback, so whenever the bar is drawn its index names a
    // real match.
    val showBottomBar = tabs.any {
        currentDestination != null && currentDestination.hasRoute(it.routeClass)
    }

    // Reruns only when showRateDialog flips, using the route current at that moment.
    LaunchedEffect(showRateDialog) {
        // showRateDialog is the value passed where onRateDialogChanged and onStartRoute take
        // isPremium.
        onRateDialogChanged(showRateDialog, currentScreen, navigator)
    }

    // Runs once per distinct startRoute value.
    LaunchedEffect(startRoute) {
        // A new startRoute cancels the running effect and starts another; a null value does
        // nothing.
        onStartRoute(startRoute, showRateDialog, context, navigator, onStartRouteConsumed)
    }

    // These routes draw under the status bar, so the Box skips statusBarsPadding for them.
    val isFullScreen = currentScreen?.contains("OnboardingRoute") == true
            || currentScreen?.contains("ChoosePremiumRoute") == true
            || currentScreen?.contains("SpecialOfferRoute") == true

    // Status bar padding applies to everything inside, bar included, except on the full-screen
    // routes.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(if (!isFullScreen) Modifier.statusBarsPadding() else Modifier)
    ) {
        // The NavHost is the haze source; the bar shares hazeState, so content scrolling behind it
        // is blurred.
        NavHost(
            navController = navigator,
            startDestination = startDestination,
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .haze(
                    state = hazeState,
                    style = HazeStyle(tint = Color.Black.copy(alpha = 0.2f), blurRadius = 30.dp)
                )
        ) {
            // AppNavGraph gets the graph builder as this; a null onDurationConsumed is passed on
            // as a no-op.
            AppNavGraph(context, showRateDialog, navigator, billingManager, duration, onDurationConsumed ?: {})(this)
        }

        // Sits inside the same Box, so the bar overlaps the bottom of the content instead of
        // shrinking it.
        if (showBottomBar) {
            // Taps reach onBottomTabClick with the saved tabClickState, so the first-tab event is
            // logged once per saved state.
            BottomNavigationBar(
                tabs,
                index,
                navigator,
                hazeState,
                { tab -> onBottomTabClick(tab, onUserAction, context, tabClickState) },
                Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}
