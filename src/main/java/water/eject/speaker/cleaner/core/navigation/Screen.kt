/*
 * Defines every navigable screen as a singleton in a closed hierarchy, pairing a route class with
 * optional icon, selected-icon and label resource ids. Code matching on Screen must cover each
 * object, so adding one forces every exhaustive when to be updated.
 */
package water.eject.speaker.cleaner.core.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlin.reflect.KClass

import water.eject.speaker.cleaner.R

/**
 * The zero defaults stand for no resource, since Android never assigns id 0. Support therefore has
 * a label but no icons, and several screens have neither.
 */
sealed class Screen(val route: KClass<*>, @DrawableRes val icon: Int = 0, @DrawableRes val iconSelected: Int = 0, @StringRes val label: Int = 0) {
    data object WaterEject: Screen(route = WaterEjectRoute::class, iconSelected = R.drawable.ic_menu_color_cleaner, icon = R.drawable.ic_menu_cleaner, label = R.string.cleaner)

    data object Support: Screen(route = SupportRoute::class, label = R.string.settings)

    data object Info: Screen(route = InfoRoute::class)

    data object Test: Screen(route = TestRoute::class, iconSelected = R.drawable.ic_menu_color_stereo, icon = R.drawable.ic_menu_stereo, label = R.string.test)

    data object Tone: Screen(route = ToneRoute::class, iconSelected = R.drawable.ic_menu_color_tone_2, icon = R.drawable.ic_menu_tone_2, label = R.string.tone)

    data object SoundMeter: Screen(route = SoundMeterRoute::class, icon = R.drawable.ic_menu_dbmeter, iconSelected = R.drawable.ic_menu_color_dbmeter, label = R.string.db_meter_nav_label)

    /**
     * This and the two completion screens carry only a route, so nothing exists to draw them as
     * menu entries.
     */
    data object WaterEjecting: Screen(route = WaterEjectingRoute::class)

    data object WaterEjectionCompleted: Screen(route = WaterEjectionCompletedRoute::class)

    data object SoundTestCompleted: Screen(route = SoundTestCompletedRoute::class)
}
