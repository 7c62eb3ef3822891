/*
 * Maps one argument to a result, with the mapping chosen by the kind given at construction, so
 * each instance acts as a fixed one-argument function. Some kinds only check the argument's type
 * and return Unit or a constant. Some set flags on navigation option builders or semantics
 * receivers. Kinds 20 to 28 build objects from the entries of a List, passing some entries through
 * converters held in StyleDefaults. No state is kept between calls, so an instance can be invoked
 * any number of times.
 */
package app.binding

import a3.CanvasDrawer
import a3.SpanValue
import a3.TimeValue
import a4.SemanticsHelper
import a4.SemanticsProperties
import a4.SemanticsPropertyReceiver
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import app.dispatch2.ViewAction
import c9.AnimBuilder
import c9.AppRepository
import c9.NavigateOptionsBuilder
import c9.PopUpToBuilder
import com.google.android.gms.internal.play_billing.x2_2
import d2.DataHolder
import d4.ColorScheme
import d4.ColorSchemeHolder
import d4.LifecycleHolder
import d4.LinkStyles
import d4.LongWrapper
import d4.SemanticsNode
import d4.StateLevel
import d4.StyleDefaults
import d4.TextStyle
import d4.TimeUnits
import g4.IntHolder
import n4.FloatPair
import n4.FloatValue
import n4.IntValue
import n4.IntWrapper
import n4.StateRegistry
import o4.TimePoint
import r6.InitializerScope
import t3.LayoutNode
import t3.LayoutUtils
import z2.LongValue

/**
 * Each kind selects one mapping from the argument to a result. A p1 of the wrong type throws
 * ClassCastException, and kinds not listed below fall to the Int branch.
 */
class SwitchFunction(val kind: Int) : (Any?) -> Any? {
    /**
     * The kind is read on every call, and each branch casts p1 first, so a wrong type throws
     * before any side effect takes place.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // The argument is ignored, and every call returns the same shared CameraBinder.
            p1 as Void?
            CameraBinder.instance
        }
        // Kinds 1 and 2 do nothing beyond the cast: a View passes and Unit is returned, while
        // anything else, null included, throws.
        1 -> {
            p1 as View
            Unit
        }
        2 -> {
            p1 as View
            Unit
        }
        // Returns true for every ViewAction.
        3 -> {
            p1 as ViewAction
            true
        }
        4 -> {
            SemanticsHelper.markMerged(p1 as SemanticsPropertyReceiver)
            Unit
        }
        // Sets the marker key with Unit as its value, so only the key's presence matters, unlike
        // the Boolean set by kind 6.
        5 -> {
            (p1 as SemanticsPropertyReceiver).set(
                SemanticsProperties.markerKey,
                Unit
            )
            Unit
        }
        6 -> {
            (p1 as SemanticsPropertyReceiver).set(SemanticsProperties.booleanKey, true)
            Unit
        }
        7 -> {
            p1 as ColorSchemeHolder
            Unit
        }
        8 -> {
            val context = p1 as Context
            // This unwraps one level only. A Context that is not a ContextWrapper gives null.
            if (context is ContextWrapper) context.baseContext else null
        }
        // Uses the same one-level unwrapping as kind 8.
        9 -> {
            val context = p1 as Context
            if (context is ContextWrapper) context.baseContext else null
        }
        // Both animations are reset on the same builder, and the second assignment relies on the
        // cast just above.
        10 -> {
            (p1 as AnimBuilder).enterAnim = 0
            (p1).exitAnim = 0
            Unit
        }
        11 -> {
            (p1 as PopUpToBuilder).inclusive = true
            Unit
        }
        12 -> {
            p1 as InitializerScope
            AppRepository()
        }
        13 -> {
            (p1 as NavDestination).arguments
        }
        14 -> {
            val p = p1 as NavDestination
            // Only NavGraph destinations give their start destination. Any other
            // destination yields null.
            if (p is NavGraph) {
                // The start destination id and the node search both come from the same graph's
                // impl.
                val impl = p.impl
                val startDestinationId = impl.startDestinationId
                impl.findNode(startDestinationId)
            } else {
                null
            }
        }
        15 -> {
            (p1 as NavigateOptionsBuilder).singleTop = true
            Unit
        }
        16 -> {
            p1 as SemanticsPropertyReceiver
            Unit
        }
        17 -> {
            val p = p1 as LayoutNode
            (p as DataHolder).isMerging = false
            LayoutUtils.invalidate(p)
            // The merge flag is cleared before invalidating, so the invalidation sees isMerging
            // false. The result is always false.
            false
        }
        // True for any SemanticsNode that is not also a LifecycleHolder, and false otherwise.
        18 -> {
            (p1 as SemanticsNode) !is LifecycleHolder
        }
        19 -> {
            val p = p1 as StateLevel
            // The builder already holds the opening bracket, min and a comma when it is passed on
            // together with max and a closing parenthesis.
            x2_2.l(StringBuilder("[").append(p.min).append(", "), p.max, ')')
        }
        20 -> {
            val p = p1 as List<*>
            // Each of the four entries is converted only when it is neither null nor false, and
            // both of those values give a null style. For example, [false, a, null, b] fills only
            // the second and fourth slots.
            val converter = StyleDefaults.textStyles.converter as (Any) -> Any?
            var result = LinkStyles(
                if (p[0] != false && p[0] != null) converter(p[0]!!) as TextStyle? else null,
                if (p[1] != false && p[1] != null) converter(p[1]!!) as TextStyle? else null,
                if (p[2] != false && p[2] != null) converter(p[2]!!) as TextStyle? else null,
                if (p[3] != false && p[3] != null) converter(p[3]!!) as TextStyle? else null,
            )
            result
        }
        21 -> {
            val p = p1 as List<*>
            // Entry 1 is an optional list, converted the same way as the styles above. Entry 0
            // must be a non-null String, or the !! throws.
            var result = ColorScheme(
                if (p[1] != false && p[1] != null) (StyleDefaults.itemLists.converter as (Any) -> Any?)(p[1]!!) as List<*> else null,
                (if (p[0] != null) p[0] as String else null)!!,
            )
            result
        }
        22 -> {
            IntWrapper(p1 as Int)
        }
        23 -> {
            val p = p1 as List<*>
            // Any Number works for either entry, so an Int 3 and a Double 3.0 both give 3.0f.
            var result = FloatPair(
                (p[0] as Number).toFloat(),
                (p[1] as Number).toFloat(),
            )
            result
        }
        24 -> {
            val p = p1 as List<*>
            val other = p[0]
            val convert2 = StyleDefaults.timePoints.converter
            // Both entries must convert to non-null TimePoints, and only their timestamps are
            // kept.
            var result = StateRegistry(
                (if (other != null) convert2.invoke(other) as TimePoint? else null)!!.timestamp,
                (if (p[1] != null) convert2.invoke(p[1]) as TimePoint? else null)!!.timestamp,
            )
            result
        }
        25 -> {
            IntHolder(p1 as Int)
        }
        26 -> {
            FloatValue(p1 as Float)
        }
        27 -> {
            val p = p1 as List<*>
            // Both entries must be non-null Ints, and their packed Long is wrapped rather than
            // returned raw.
            var result = TimeUnits.pack(
                (if (p[0] != null) p[0] as Int else null)!!.toInt(),
                (if (p[1] != null) p[1] as Int else null)!!.toInt(),
            )
            LongWrapper(result)
        }
        28 -> {
            val p = p1 as List<*>
            val first = p[0]
            // false stands for the fallback value, any other entry is an Int to convert
            val timeValue = if (first != null) {
                if (first == false) {
                    TimeValue(TimeValue.fallback)
                } else {
                    // Any entry that is not false must be an Int, otherwise the cast throws.
                    TimeValue(CanvasDrawer.fromInt(first as Int))
                }
            } else {
                null
            }
            // A null first entry leaves timeValue null, so !! throws here. Entry 2 must be a non-null
            // Float.
            var result = SpanValue(
                timeValue!!.value,
                (if (p[1] != null) StyleDefaults.longValues.converter.invoke(p[1]) as LongValue? else null)!!.value,
                (if (p[2] != null) p[2] as Float else null)!!,
            )
            result
        }
        else -> {
            // IntValue is one of three Int wrappers here, since kinds 22 and 25 wrap the same Int
            // input in IntWrapper and IntHolder instead.
            IntValue(p1 as Int)
        }
    }
}
