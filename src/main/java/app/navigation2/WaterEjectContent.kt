/*
 * Reads showSoundTest from the WaterEjectRoute arguments of the back stack entry and builds three
 * remembered navigation callbacks. It passes them, together with the pending duration and its
 * consumed callback, to the water-eject screen composable.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.navigation.NavigatorAction
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute
import water.eject.speaker.cleaner.features.watereject.WaterEjectRoute as WaterEjectRouteScreen

class WaterEjectContent(
    val duration: Int?,
    val onDurationConsumed: () -> Unit,
    val navigator: NavHostController,
    val soundTestEnabled: Boolean,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // entry must belong to a WaterEjectRoute destination, or toRoute cannot decode its
        // arguments.
        val showSoundTest = entry.toRoute<WaterEjectRoute>().showSoundTest
        val onPrimaryAction = remember(navigator) { NavigatorAction(navigator, 11) }
        val onSecondaryAction = remember(navigator) { NavigatorAction(navigator, 12) }
        // soundTestEnabled is a key, so the flag action is rebuilt whenever the enabled flag
        // changes.
        val onSoundTestAction = remember(soundTestEnabled, navigator) {
            NavigatorFlagAction(1, navigator, soundTestEnabled)
        }
        WaterEjectRouteScreen(
            showSoundTest,
            duration, onDurationConsumed,
            onPrimaryAction,
            onSecondaryAction,
            onSoundTestAction,
        )
    }
}
