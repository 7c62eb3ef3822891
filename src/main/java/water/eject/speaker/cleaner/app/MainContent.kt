/*
 * Builds the main activity's Compose tree and counts actions for interstitial ads. MainContent
 * reads the start route, duration and services from the activity and keeps the paid flag in
 * Compose state; the callbacks it passes down clear the activity's route and duration state or run
 * countAction.
 */
package water.eject.speaker.cleaner.app

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.navigation2.NavHostScreen
import water.eject.speaker.cleaner.core.theme.WaterEjectTheme

/**
 * The main activity's content: the app theme around the navigation host, fed with the start route
 * and duration from the intent, the callbacks that clear them, the action counter, the services and
 * the paid state.
 */
@Composable
fun MainContent(activity: MainActivityCompose) {
    val repository = activity.preferencesRepository
    // The paid state follows the stored flag, so a purchase recomposes the host.
    val isPremium = remember(repository) { mutableStateOf(repository.isPurchased()) }
    // The listener stays registered while this repository is in composition and is removed on
    // dispose, and a change to any key rereads isPurchased, not only the paid one.
    DisposableEffect(repository) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> isPremium.value = repository.isPurchased() }
        repository.preferences.registerOnSharedPreferenceChangeListener(listener)
        onDispose { repository.preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
    WaterEjectTheme {
        // Remembered per activity so the navigation host receives the same lambdas on every
        // recomposition.
        val onClearDuration = remember(activity) { { activity.durationState.value = null } }
        val onClearRoute = remember(activity) { { activity.startRouteState.value = null } }
        val onAction = remember(activity) { { countAction(activity) } }
        NavHostScreen(
            activity.startRouteState.value,
            activity.durationState.value,
            onClearDuration,
            onClearRoute,
            onAction,
            activity.billingManager,
            activity.adsManager,
            repository,
            isPremium.value,
        )
    }
}

/**
 * Users who have not paid see an interstitial on every fifth action. The counter still advances
 * when no ad is loaded, so a missed fifth action waits until the tenth; paid users never advance it.
 */
internal fun countAction(activity: MainActivityCompose) {
    // The ++ runs only for unpaid users because && short-circuits: counter 4 becomes 5 and 5 % 5
    // is 0, so an ad shows if one is loaded, while 6 through 9 show nothing.
    if (!activity.preferencesRepository.isPurchased() && ++activity.sessionCounter % 5 == 0) {
        val adsManager = activity.adsManager
        if (adsManager.isAdLoaded()) adsManager.show { }
    }
}
