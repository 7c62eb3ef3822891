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
import kotlin.jvm.internal.d0_2
import kotlin.jvm.internal.e0_2
import kotlin.jvm.internal.f0_2
import kotlin.jvm.internal.h0_2
import launcher.LauncherHolder
import nav.NavBackStackEntry
import runtime.EffectScope
import runtime.MutableValueState
import scroll.ScrollingLogic

/**
 * One class serves three callbacks picked by kind. Each kind casts the captured fields to fixed
 * types, so the constructor arguments must match the kind.
 */
class ActionFunction : Function1<Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val second: Any?
    @JvmField val third: Serializable?
    @JvmField val fourth: Any?
    @JvmField val fifth: Any?
    @JvmField val first: Any?

    constructor(second: ScrollingLogic?, third: h0_2?, fourth: e0_2?, fifth: ScrollAxis?, first: d0_2?) {
        // This constructor always selects the drag branch in the else case.
        kind = 2
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.first = first
    }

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
                val popped = first as d0_2
                val pending = second as ArrayList<Any?>
                val popIndex = third as f0_2
                val font = fourth as NavigationState
                val result = fifth as Bundle?
                val entry = o as NavBackStackEntry
                // This is set whenever the callback runs, even for an entry that is not pending.
                popped.d = true
                val index: Int = pending.indexOf(entry)
                val entriesToPop: List<*>
                if (index != -1) {
                    // Take the pending entries from the last taken position up to and including this one.
                    val start = popIndex.d
                    val end = index + 1
                    entriesToPop = pending.subList(start, end)
                    popIndex.d = end
                } else {
                    // An entry that is not pending is added with an empty list.
                    entriesToPop = kotlin.collections.h0_2.d
                }
                font.addToBackStack(entry.destination, result, entry, entriesToPop)
                return Unit
            }
            1 -> {
                val holder = first as LauncherHolder
                val registry = second as ResultRegistry
                val key = third as String
                val contract = fourth as ResultContract
                val callbackState = fifth as MutableValueState
                o as EffectScope
                // The launcher is kept in the holder, and the returned disposable is given the
                // same holder.
                holder.launcher = registry.register(key, contract, CallbackLambda(20, callbackState))
                return DisposeLambda(2, holder)
            }
            else -> {
                val compositeMap = second as ScrollingLogic
                val finalHorizontalVector = third as h0_2
                val finalTimeStamp = fourth as e0_2
                val scrollAxis = fifth as ScrollAxis
                val hasScroll = first as d0_2
                val value = o as Float
                val event: DragEvent? = ScrollingLogic.pollEvent(compositeMap.events as EventChannel)
                // With no event, nothing is changed and false is returned.
                if (event != null) {
                    compositeMap.applyEvent(event)
                    val update = (finalHorizontalVector.d as DragEvent).merge(event)
                    finalHorizontalVector.d = update
                    finalTimeStamp.d = scrollAxis.toFloat(scrollAxis.reverseIfNeeded(update.delta))
                    val nearZeroF = FloatChecks.isNearZero(finalTimeStamp.d - value)
                    // The flag is true when the merged, axis-adjusted delta differs from the
                    // passed value by more than the near-zero tolerance.
                    hasScroll.d = !nearZeroF
                }

                return event != null
            }
        }
    }
}
