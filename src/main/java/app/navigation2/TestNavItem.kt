package app.navigation2

import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.core.navigation.TestRoute

/**
 * Tab for the test route. Being an object, all references share one instance, so equality
 * is a type check.
 */
internal object TestNavItem : TabItem(
    route = TestRoute::class,
    iconRes = R.drawable.ic_menu_stereo,
    colorIconRes = R.drawable.ic_menu_color_stereo,
    labelRes = R.string.menu_test
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TestNavItem) {
            return false
        }
        return true
    }

    /**
     * A constant hash stays consistent with equals for this single instance.
     */
    override fun hashCode(): Int = 1147388110

    override fun toString(): String = "Test"
}
