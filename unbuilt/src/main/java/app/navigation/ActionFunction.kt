/*
 * Bundles three unrelated callbacks behind one Function1. The kind field picks which body invoke
 * runs, and the five untyped fields carry the values that body captured. Kind 0 handles a back
 * stack entry during a pop: it slices a shared pending list from a moving index and passes the
 * slice to NavigationState.addToBackStack. Kind 1 registers a result launcher inside an effect
 * scope and returns a disposer. Kind 2 takes one drag event from a ScrollingLogic, merges it into
 * a running event and reports whether an event was taken.
 */
package app.navigation

import activityresult.ResultRegistry
import android.os.Bundle
import callback.CallbackLambda
import channels.EventChannel
import contract.ResultContract
import effect.DisposeLambda
import gestures.DragEvent
import gestures.FloatChecks
import gestures.ScrollAxis
import java.io.Serializable
import kotlin.jvm.internal.Ref
import launcher.LauncherHolder
import nav.NavBackStackEntry
import runtime.EffectScope
import runtime.MutableValueState
import scroll.ScrollingLogic

class ActionFunction : Function1<Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val second: Any?
    @JvmField val third: Serializable?
    @JvmField val fourth: Any?
    @JvmField val fifth: Any?
    @JvmField val first: Any?

    constructor(second: ScrollingLogic?, third: Ref.ObjectRef<Any?>?, fourth: Ref.FloatRef?, fifth: ScrollAxis?, first: Ref.BooleanRef?) {
        // This typed constructor always builds the scroll-event callback, so its parameters line
        // up with the casts in the kind 2 branch.
        kind = 2
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.first = first
    }

    /**
     * Kinds 0 and 1 come through this constructor. Each field must hold the type that kind's
     * branch casts it to, or invoke throws ClassCastException.
     */
    constructor(first: Any?, second: Any?, third: Serializable?, fourth: Any?, fifth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val popped = first as Ref.BooleanRef
                val pending = second as ArrayList<Any?>
                val popIndex = third as Ref.IntRef
                val state = fourth as NavigationState
                val result = fifth as Bundle?
                val entry = o as NavBackStackEntry
                // Records in the caller's shared flag that this callback ran for an entry.
                popped.element = true
                val index: Int = pending.indexOf(entry)
                val entriesToPop: List<*>
                // With pending [a, b, c, d], popIndex 0 and entry b at index 1, the slice is [a,
                // b] and popIndex becomes 2. A later call for d then takes [c, d]. The entry's
                // index must not fall below popIndex, or subList throws.
                if (index != -1) {
                    // Take the pending entries from the last taken position up to and including this one.
                    val start = popIndex.element
                    val end = index + 1
                    entriesToPop = pending.subList(start, end)
                    popIndex.element = end
                } else {
                    // An entry that is not in the pending list passes an empty list and leaves
                    // popIndex unchanged.
                    entriesToPop = emptyList<Any?>()
                }
                state.addToBackStack(entry.destination, result, entry, entriesToPop)
                return Unit
            }
            1 -> {
                val holder = first as LauncherHolder
                val registry = second as ResultRegistry
                val key = third as String
                val contract = fourth as ResultContract
                val callbackState = fifth as MutableValueState
                o as EffectScope
                // The registered launcher goes into the shared holder, and the same holder is
                // handed to the returned DisposeLambda.
                holder.launcher = registry.register(key, contract, CallbackLambda(20, callbackState))
                return DisposeLambda(2, holder)
            }
            else -> {
                val logic = second as ScrollingLogic
                val mergedEvent = third as Ref.ObjectRef<Any?>
                val axisDelta = fourth as Ref.FloatRef
                val scrollAxis = fifth as ScrollAxis
                val hasScroll = first as Ref.BooleanRef
                val value = o as Float
                // At most one event is taken per call, and a null result means no event was
                // returned.
                val event: DragEvent? = ScrollingLogic.pollEvent(logic.events as EventChannel)
                if (event != null) {
                    logic.applyEvent(event)
                    // mergedEvent.element must already hold a DragEvent, or this cast fails.
                    val update = (mergedEvent.element as DragEvent).merge(event)
                    mergedEvent.element = update
                    axisDelta.element = scrollAxis.toFloat(scrollAxis.reverseIfNeeded(update.delta))
                    // hasScroll becomes true when the merged axis delta differs from the passed
                    // value by more than the near-zero tolerance of FloatChecks.
                    val nearZeroF = FloatChecks.isNearZero(axisDelta.element - value)
                    hasScroll.element = !nearZeroF
                }

                // ComposeActionFunction kind 2 cancels its animation when this returns true, that
                // is, when an event was consumed.
                return event != null
            }
        }
    }
}
