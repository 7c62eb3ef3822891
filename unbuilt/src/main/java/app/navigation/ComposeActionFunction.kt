/*
 * Packs five callbacks into one Function1, chosen by kind, with four untyped fields holding each
 * callback's captured values. Kind 0 adds an entry to a NavigationState with no pending entries.
 * Kind 1 advances a group of animations to a frame time. Kind 2 feeds an animated value into
 * ScrollingLogic and stops the animation when scrolling falls short or an ActionFunction callback
 * returns true. Kind 3 adds one interval of item content to a lazy list. Any other kind attaches a
 * VibrationLifecycleObserver to a lifecycle and returns a disposable.
 */
package app.navigation

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import content.ItemContent
import coroutines.TaskScope
import gestures.FloatChecks
import gestures.ScrollScope
import immutable.PersistentItems
import items.ItemsModel
import keys.ItemKey
import kotlin.jvm.internal.Ref
import lambdas.ComposableLambdaHolder
import lazylist.ItemInterval
import lazylist.LazyContentScope
import nav.NavBackStackEntry
import nav.NavDestination
import runtime.EffectScope
import runtime.MutableValueState
import runtime.ValueState
import scroll.ScrollingLogic
import services.ServiceLocator
import transition.AnimationScope
import transition.AnimationState
import transition.Durations
import transition.TransitionGroup
import water.eject.speaker.cleaner.features.watereject.Navigation
import water.eject.speaker.cleaner.features.watereject.VibrationLifecycleObserver
import water.eject.speaker.cleaner.features.watereject.WaterEjectingRouteDisposable

class ComposeActionFunction : Function1<Any?, Any?> {
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        // Any kind can be built here, but the field types must match the casts in that kind's
        // branch. The typed constructor below always yields kind 3.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(first: PersistentItems?, second: ItemsModel?, third: Function1<*, *>?, fourth: Context?) {
        kind = 3
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val added = first as Ref.BooleanRef
                val store = second as NavigationState
                val destination = third as NavDestination
                val arguments = fourth as Bundle?
                val entry = o as NavBackStackEntry
                // Sets the caller's flag so it can tell that this entry was added.
                added.element = true
                // Unlike ActionFunction kind 0, this passes no pending entries along with the
                // entry.
                store.addToBackStack(destination, arguments, entry, emptyList<Any?>())
                return Unit
            }
            1 -> {
                val holderState = first as MutableValueState
                val animation = second as TransitionGroup
                val scale = third as Ref.FloatRef
                val parentJob = fourth as TaskScope
                val frameTimeMillis = o as Long
                val state = holderState.value as ValueState?
                val playTimeNanos = if (state != null) (state.value as Number).toLong() else frameTimeMillis
                val startTimeNanos = animation.startTimeNanos
                val animations = animation.animations
                // Restarts the clock when the start is still Long.MIN_VALUE (the first frame) or
                // when the duration scale has changed. Every animation is then flagged to rebase
                // its start offset.
                if (startTimeNanos == Long.MIN_VALUE || scale.element != Durations.durationScale(parentJob.context())) {
                    animation.startTimeNanos = frameTimeMillis
                    val group = animations.content
                    val tail = animations.size
                    for (i in 0 until tail) {
                        (group[i] as AnimationState).resetPending = true
                    }
                    scale.element = Durations.durationScale(parentJob.context())
                }
                val durationScale = scale.element
                // A zero scale skips the time math below, which would otherwise divide by zero.
                if (durationScale == 0f) {
                    // Animations are disabled: jump every animation to its target value.
                    val group = animations.content
                    val tail = animations.size
                    for (i in 0 until tail) {
                        val anim = group[i] as AnimationState
                        val target = anim.animation.targetValue
                        anim.valueState.value = target
                        anim.resetPending = true
                    }
                } else {
                    // Elapsed play time is divided by the scale. For example, 1,000,000,000
                    // elapsed with scale 2.0 gives each animation 500,000,000.
                    val animSkipTime = ((playTimeNanos - animation.startTimeNanos) / durationScale).toLong()
                    val group = animations.content
                    val tail = animations.size
                    var allFinished = true
                    for (i in 0 until tail) {
                        val anim = group[i] as AnimationState
                        if (!anim.isFinished) {
                            anim.parent.refreshState.value = false
                            // A flagged animation takes the current scaled time as its zero, so on
                            // this frame it starts from its beginning.
                            if (anim.resetPending) {
                                anim.resetPending = false
                                anim.startOffset = animSkipTime
                            }
                            val elapsed = animSkipTime - anim.startOffset
                            val current = anim.animation.getValueFromNanos(elapsed)
                            anim.valueState.value = current
                            anim.isFinished = anim.animation.isFinishedFromNanos(elapsed)
                        }
                        if (!anim.isFinished) {
                            allFinished = false
                        }
                    }
                    // isRunning stays true while any animation is unfinished. With no animations
                    // at all, it becomes false.
                    animation.isRunning.value = !allFinished
                }
                return Unit
            }
            2 -> {
                val accumulated = first as Ref.FloatRef
                val logic = second as ScrollingLogic
                val scrollScope = third as ScrollScope
                val callback = fourth as ActionFunction
                val scope = o as AnimationScope
                // The animation's value is a running total, so the step is its change since the
                // last frame. For example, a total of 30 after 10 gives a delta of 20.
                val delta = (scope.valueState.value as Number).toFloat() - accumulated.element
                if (!FloatChecks.isNearZero(delta)) {
                    // Stop when the scroll could not consume the whole delta.
                    if (!FloatChecks.isNearZero(delta - logic.scrollBy(scrollScope, delta))) {
                        scope.cancelAnimation()
                        return Unit
                    }
                    // Only a fully consumed delta is added, which keeps accumulated equal to the
                    // distance actually scrolled.
                    accumulated.element += delta
                }
                // Passes the running total to the ActionFunction. A true result, meaning it took a
                // drag event, also ends the animation.
                if (callback.invoke(accumulated.element) as Boolean) {
                    scope.cancelAnimation()
                }
                return Unit
            }
            3 -> {
                val sortedItems = first as PersistentItems
                val model = second as ItemsModel
                val onItem = third as Function1<*, *>
                val context = fourth as Context
                val lazyRow = o as LazyContentScope
                val size = sortedItems.size
                // The interval covers size items keyed by ItemKey(1, sortedItems), and each item
                // renders through ItemContent with the model, onItem and context.
                val key = ItemKey(1, sortedItems)
                val itemContent = ItemContent(sortedItems, model, onItem, context)
                val composable = ComposableLambdaHolder(802480018, itemContent, true)
                lazyRow.intervals.addInterval(size, ItemInterval(key, composable))
                return Unit
            }
            else -> {
                val context = first as Context
                val owner = second as LifecycleOwner
                val navigation = third as Navigation
                val handler = fourth as Function0<*>
                o as EffectScope
                // The instance sits in a Ref so the observer and the returned disposable share the
                // same slot.
                val instanceRef = Ref.ObjectRef<Any?>()
                instanceRef.element = ServiceLocator.getInstance(context)
                val stopped = Ref.BooleanRef()
                val vibrationLifecycleObserver =
                    VibrationLifecycleObserver(instanceRef, navigation, stopped, handler, context)
                // Passes the observer to the owner's lifecycle through its a method. The returned
                // disposable then receives the owner, the observer, the shared slot and the
                // navigation.
                owner.lifecycle.a(vibrationLifecycleObserver)
                return WaterEjectingRouteDisposable(owner, vibrationLifecycleObserver, instanceRef, navigation)
            }
        }
    }
}
