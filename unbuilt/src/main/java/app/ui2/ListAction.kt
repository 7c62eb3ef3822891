/*
 * Function object used as a placement block or a string collector over a shared list, with kind
 * fixing both the role and the element type the list must hold. Entries are cast on use, so a list
 * holding the wrong types fails with ClassCastException while placing.
 */
package app.ui2

import java.util.ArrayList

import app.checks.LayoutChecks
import app.geometry.OffsetMath
import app.layout.PlaceableItem
import app.layout.PlacementContext

/**
 * [kind] 0 places the [MeasureEntry] items of [list], 1 adds the given string to [list],
 * any other value places each [PlaceableItem] of [list] at 0, 0.
 */
class ListAction(val kind: Int, val list: ArrayList<Any?>) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val scope = p1 as PlacementContext
            for (measured in list as ArrayList<MeasureEntry>) {
                val placeables = measured.placeables
                val withLayer = measured.withLayer
                // Int.MIN_VALUE marks an entry that was never positioned, and placing one is
                // reported through LayoutChecks.fail.
                if (measured.position == Int.MIN_VALUE) {
                    LayoutChecks.fail("position() should be called first")
                }

                for (i in placeables.indices) {
                    val placeable = placeables[i] as PlaceableItem
                    // offsets holds an x, y pair for each placeable, so placeable 2 uses
                    // offsets[4] and offsets[5].
                    val x = measured.offsets[i * 2]
                    val y = measured.offsets[i * 2 + 1]
                    // x goes into the high 32 bits, y into the low 32 bits
                    val position = OffsetMath.add((y.toLong() and 0xffffffffL) or (x.toLong() shl 32), measured.baseOffset)

                    // withLayer is chosen per entry, so entries in one list can mix both placement
                    // calls.
                    if (withLayer) {
                        scope.placeWithLayer(placeable, position)
                    } else {
                        scope.place(placeable, position)
                    }
                }
            }

            Unit
        }

        1 -> {
            // Anything other than a String throws ClassCastException.
            list.add(p1 as String)
            Unit
        }

        else -> {
            val scope = p1 as PlacementContext
            for (panel in list) {
                scope.placeAt(panel as PlaceableItem, 0, 0)
            }

            Unit
        }
    }
}
