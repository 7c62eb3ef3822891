package app.navigation2

import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.navigation.ToneRoute

/**
 * Tab for the tone route. Being an object, all references share one instance, so equality
 * is a type check.
 */
internal object ToneNavItem : TabItem(
    route = ToneRoute::class,
    iconRes = R.drawable.ic_menu_tone_2,
    colorIconRes = R.drawable.ic_menu_color_tone_2,
    labelRes = R.string.menu_tone
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ToneNavItem) {
            return false
        }
        return true
    }

    /**
     * A constant hash stays consistent with equals for this single instance.
     */
    override fun hashCode(): Int = 1147397550

    override fun toString(): String = "Tone"
}
