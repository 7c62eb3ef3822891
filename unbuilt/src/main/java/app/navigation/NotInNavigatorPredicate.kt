/*
 * Tests a NavDestination and returns true when its info's navigator name is absent from the
 * store's navigatorStates map. Any other input type throws ClassCastException.
 */
package app.navigation

import nav.NavDestination

class NotInNavigatorPredicate(
    @JvmField val store: NavigationState,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        val destination = o as NavDestination
        val containsKey: Boolean = when (kind) {
            0 -> store.navigatorStates.containsKey(destination.info.navigatorName)
            else -> store.navigatorStates.containsKey(destination.info.navigatorName)
        }
        return !containsKey
    }
}
