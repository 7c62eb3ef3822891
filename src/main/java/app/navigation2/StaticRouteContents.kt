/*
 * Holds two no-op destination contents typed for the navigation composable builder, with
 * AnimatedContentScope as receiver and the back stack entry as argument.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** Contents of the destinations that take nothing from the navigator; nothing in the app opens them, and they draw nothing. */
object StaticRouteContents {
    val info: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {}
    val soundTestCompleted: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {}
}
