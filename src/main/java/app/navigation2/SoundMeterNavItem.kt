package app.navigation2

import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.navigation.SoundMeterRoute

/**
 * Tab for the sound meter route. As an object, every reference is the same instance, so
 * equals is a type check.
 */
internal object SoundMeterNavItem : TabItem(
    route = SoundMeterRoute::class,
    iconRes = R.drawable.ic_menu_dbmeter,
    colorIconRes = R.drawable.ic_menu_color_dbmeter,
    labelRes = R.string.menu_meter
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SoundMeterNavItem) {
            return false
        }
        return true
    }

    /**
     * A constant hash agrees with equals because only one instance exists.
     */
    override fun hashCode(): Int = -2086100234

    override fun toString(): String = "SoundMeter"
}
