/*
 * Formats text in one of two ways, chosen by kind. Kind 0 builds a route from target, using a map
 * of the destination's argument names to their NavArgument types, via generateRouteWithArgs. Any
 * other kind renders the descriptor element at the given index as "name: serialName".
 */
package app.navigation

import androidx.navigation.serialization.generateRouteWithArgs
import descriptors.TypeDescriptor
import java.util.LinkedHashMap
import kotlin.collections.n0_2
import nav.NavArgument
import nav.NavDestination

class RouteFormatter(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val startDestination = o as NavDestination
                val map = startDestination.argumentMap()
                val typeMap = LinkedHashMap<Any?, Any?>(n0_2.a(map.size))
                for (entry in map.entries) {
                    typeMap[entry.key] = (entry.value as NavArgument).type
                }
                return generateRouteWithArgs(target as Any, typeMap as Map<String, Nothing>)
            }
            else -> {
                val index = o as Int
                val context = target as TypeDescriptor
                // For example, index 0 of a descriptor whose first element is id with serial name
                // kotlin.Int yields "id: kotlin.Int".
                return context.elementName(index) + ": " + context.elementDescriptor(index).serialName()
            }
        }
    }
}
