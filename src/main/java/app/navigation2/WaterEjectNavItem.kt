package app.navigation2

import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.navigation.WaterEjectRoute

/**
 * Tab for the water eject route. As an object, every reference is the same instance, so
 * equals is a type check.
 */
internal object WaterEjectNavItem : TabItem(
    route = WaterEjectRoute::class,
    iconRes = R.drawable.ic_menu_cleaner,
    colorIconRes = R.drawable.ic_menu_color_cleaner,
    labelRes = R.string.menu_cleaner
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is WaterEjectNavItem) {
            return false
        }
        return true
    }

    /**
     * A constant hash agrees with equals because only one instance exists.
     */
    override fun hashCode(): Int = 210517302

    override fun toString(): String = "WaterEject"
}
