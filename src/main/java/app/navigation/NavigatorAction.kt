/*
 * Maps a numeric code to a single navigation call on the given controller when invoked.
 */
package app.navigation

import androidx.navigation.NavHostController
import app.navigation2.NavigationConfigurer
import water.eject.speaker.cleaner.core.navigation.DecibelCameraRoute
import water.eject.speaker.cleaner.core.navigation.ReminderRoute
import water.eject.speaker.cleaner.core.navigation.SupportRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute
import water.eject.speaker.cleaner.core.navigation.WaterEjectingRoute

/**
 * A screen callback that moves the navigator; the code names where to. 7 opens the reminder, 11 the
 * ejecting screen, 12, 14 and 19 support, 15 the decibel camera, 23 the cleaner in place of the
 * start paywall; 6, 10, 18 and any other code go back.
 */
class NavigatorAction(val navigator: NavHostController, val code: Int) : () -> Unit {
    override fun invoke() {
        // Unlisted codes reach popBackStack, whose false result when nothing can be popped is
        // dropped.
        when (code) {
            // These routes are pushed onto the back stack, so going back returns to the calling
            // screen.
            7 -> navigator.navigate(ReminderRoute)
            11 -> navigator.navigate(WaterEjectingRoute)
            12, 14, 19 -> navigator.navigate(SupportRoute)
            15 -> navigator.navigate(DecibelCameraRoute)
            // Code 23 is the only one that passes navigation options, built by
            // NavigationConfigurer with 1.
            23 -> navigator.navigate(WaterEjectRoute(), NavigationConfigurer(1))
            else -> navigator.popBackStack()
        }
    }
}
