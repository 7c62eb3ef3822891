/*
 * Describes a bottom-bar tab as plain values; NavHostScreen matches the current destination
 * against routeClass to find the selected tab and to decide whether to show the bar.
 */
package app.navigation2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlin.reflect.KClass

/** One bottom-bar tab: the route class it opens, its plain and its coloured (selected) icon, and its label. */
abstract class TabItem(
    route: KClass<*>,
    @DrawableRes iconRes: Int,
    @DrawableRes colorIconRes: Int,
    @StringRes labelRes: Int,
) {
    val routeClass: KClass<*> = route
    val icon: Int = iconRes
    val selectedIcon: Int = colorIconRes
    val label: Int = labelRes
}
