package app.navigation2

import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import water.eject.speaker.cleaner.core.navigation.ChoosePremiumRoute

// Each mode configures a different kind of receiver: nav options or their pop-up-to part
internal class NavigationConfigurer(private val mode: Int) : (Any) -> Unit {
    /**
     * Each mode expects a specific receiver type, and the cast throws if it gets another. Modes 0,
     * 2 and 3 do the same thing.
     */
    override fun invoke(topLevelNavOptionsBuilder: Any) {
        when (mode) {
            0 -> {
                topLevelNavOptionsBuilder as PopUpToBuilder
                topLevelNavOptionsBuilder.inclusive = false
            }
            1 -> {
                topLevelNavOptionsBuilder as NavOptionsBuilder
                topLevelNavOptionsBuilder.popUpTo<ChoosePremiumRoute>(NavigationConfigurer(5))
                topLevelNavOptionsBuilder.launchSingleTop = true
            }
            2 -> {
                topLevelNavOptionsBuilder as PopUpToBuilder
                topLevelNavOptionsBuilder.inclusive = false
            }
            3 -> {
                topLevelNavOptionsBuilder as PopUpToBuilder
                topLevelNavOptionsBuilder.inclusive = false
            }
            // The nested configurer runs mode 5, so the pop-up-to is inclusive.
            4 -> {
                (topLevelNavOptionsBuilder as NavOptionsBuilder).popUpTo(0, NavigationConfigurer(5))
            }
            5 -> {
                topLevelNavOptionsBuilder as PopUpToBuilder
                topLevelNavOptionsBuilder.inclusive = true
            }
            6 -> {
                topLevelNavOptionsBuilder as NavOptionsBuilder
                topLevelNavOptionsBuilder.launchSingleTop = true
            }
            else -> {
                // Any mode above 6 lands here and saves the state of what is popped.
                topLevelNavOptionsBuilder as PopUpToBuilder
                topLevelNavOptionsBuilder.saveState = true
            }
        }
    }
}
