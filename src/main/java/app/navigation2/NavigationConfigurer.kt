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
    override fun invoke(builder: Any) {
        when (mode) {
            0 -> {
                builder as PopUpToBuilder
                builder.inclusive = false
            }
            1 -> {
                builder as NavOptionsBuilder
                builder.popUpTo<ChoosePremiumRoute>(NavigationConfigurer(5))
                builder.launchSingleTop = true
            }
            2 -> {
                builder as PopUpToBuilder
                builder.inclusive = false
            }
            3 -> {
                builder as PopUpToBuilder
                builder.inclusive = false
            }
            // The nested configurer runs mode 5, so the pop-up-to is inclusive.
            4 -> {
                (builder as NavOptionsBuilder).popUpTo(0, NavigationConfigurer(5))
            }
            5 -> {
                builder as PopUpToBuilder
                builder.inclusive = true
            }
            6 -> {
                builder as NavOptionsBuilder
                builder.launchSingleTop = true
            }
            else -> {
                // Any mode above 6 lands here and saves the state of what is popped.
                builder as PopUpToBuilder
                builder.saveState = true
            }
        }
    }
}
