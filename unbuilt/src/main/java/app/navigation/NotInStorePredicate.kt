/*
 * Returns true for a String key that the NavGraph's keys() do not contain, and false when the key
 * is present.
 */
package app.navigation

import nav.NavGraph

class NotInStorePredicate(
    @JvmField val scope: NavGraph,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        val key = o as String
        val contains: Boolean = when (kind) {
            0 -> scope.keys().contains(key)
            else -> scope.keys().contains(key)
        }
        return !contains
    }
}
