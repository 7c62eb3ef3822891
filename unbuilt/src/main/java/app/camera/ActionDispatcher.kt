/*
 * Runs one of many small callbacks, chosen by the integer `type` given at construction, with
 * `first` and `second` as captured values and the `invoke` argument as the per-call input. Cases
 * cover coroutine launches, sheet layer transforms, semantics, navigation options, recomposer
 * shutdown, font resolution and caching, transition bookkeeping, drawing, gesture deltas and
 * placement. Cases that register something return a `DisposeAction`, `EmptyDisposable`,
 * `TransitionDisposable` or `LifecycleDisposable` built from the same pair, and most other cases
 * return `Unit`. Font resolution in case 11 relies on the two private helpers at the bottom to
 * narrow the font list by weight. The class keeps no mutable state of its own; it only touches the
 * locks and fields of the objects it is given.
 */
package app.camera

import activity.CallbackDispatcher
import android.content.Context
import android.os.Build
import android.view.SurfaceView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.m0_2
import androidx.lifecycle.MultiCaseSuspendLambda
import animation.AnimatedFloat
import animation.DeferredAnimation
import animation.Transition
import animation.TransitionAnimation
import animation.TransitionDisposable
import animation.TransitionEntry
import animation.TransitionHost
import callbacks.BackCallback
import callbacks.ProgressCallback
import collection.ScatterMap
import collection.ScatterSet
import com.google.android.gms.internal.ads.by1
import common.OptionLambdas
import composables.ComposableLambda
import coroutines.Builders
import coroutines.CoroutineScope
import coroutines.StartMode
import dispatchers.MainDispatcher
import drawing.DrawScopes
import drawnodes.ContentDrawScope
import errors.Exceptions
import flow.LaunchTask
import fontcache.RequestCache
import fonts.AsyncLoader
import fonts.AsyncResult
import fonts.CacheKey
import fonts.CacheResult
import fonts.DefaultFamily
import fonts.Font
import fonts.FontListFamily
import fonts.FontResolver
import fonts.FontWeight
import fonts.GenericFamily
import fonts.ImmutableResult
import fonts.PlatformTypefaces
import fonts.TypefaceRequest
import fonts.TypefaceResult
import gestures.DragChannel
import gestures.DragEvent
import gestures.DragLogic
import gestures.DraggableNode
import gestures.GestureRequest
import gestures.Orientation
import gestures.ScrollAccumulator
import graphics.Brush
import graphics.LayerScope
import graphics.Path
import graphics.PathOutline
import interactions.FocusInteraction
import interactions.InteractionSource
import interactions.PressInteraction
import java.util.concurrent.CancellationException
import kotlin.text.s_2
import layoutnodes.OffsetNode
import lazylist.LazyScope
import material.ClickAction
import material.ItemState
import material.LaunchTarget
import material.SheetScale
import material.SheetState
import navhost.EmptyDisposable
import navhost.LifecycleDisposable
import navhost.NavHostEntry
import navigation.AnimBuilder
import navigation.Destination
import navigation.NavController
import navigation.NavGraph
import navigation.NavOptionsBuilder
import observers.EventObserver
import payloads.Payload
import placement.Placeable
import placement.PlacementScope
import queues.RequestQueue
import requests.RequestHandle
import rows.RowContent
import runtime.MutableValue
import runtime.Recomposer
import runtime.RecomposerState
import runtime.Recorder
import runtime.StateSource
import scrolling.ScrollConnection
import scrolling.ScrollUpdates
import semantics.AccessibilityAction
import semantics.SemanticsActions
import semantics.SemanticsKeys
import semantics.SemanticsProperties
import semantics.SemanticsReceiver
import sequenceutil.SequenceGenerator
import sequenceutil.SequenceTail
import tasks.TransitionTask
import trees.Hierarchy
import units.Vectors

class ActionDispatcher(
    val type: Int, val first: Any?, val second: Any?
) : Function1<Any?, Any?> {
    /**
     * Every branch casts `first`, `second` and, where used, `arg` to the types that case expects,
     * so constructing it with a `type` that does not match its values makes `invoke` throw
     * `ClassCastException`; any `type` above 28 falls to the placement branch.
     */
    override fun invoke(arg: Any?): Any? {
        return when (type) {
            0 -> {
                val scope = first as CoroutineScope
                val state = second as MutableValue
                val view = arg as SurfaceView
                // The launch only happens on Android 14 (API 34), and only when the `s_2.i` check
                // on the build fingerprint against "robolectric" returns false; on any other
                // version the call does nothing and returns `Unit`.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !s_2.i(Build.FINGERPRINT, "robolectric", true)) {
                    Builders.launch(scope, MainDispatcher.instance, null, MultiCaseSuspendLambda(view, state, null, 2), 2)
                }
                Unit
            }
            1 -> {
                val sheetState = first as SheetState
                val progress = second as AnimatedFloat
                val scope = arg as LayerScope
                val offset = sheetState.draggable.offset.floatValue()
                // lower 32 bits of the packed size hold the height
                val height = Float.fromBits((scope.size and 0xffffffffL).toInt())
                // The origin's y is `(offset + height) / height`, so a zero or NaN height would
                // divide badly and the branch is skipped. For example, offset 100 and height 400
                // give an origin y of 1.25, which lies below the layer's bottom edge.
                if (!offset.isNaN() && !height.isNaN() && height != 0.0f) {
                    val value = (progress.currentValue() as Number).toFloat()
                    scope.setScaleX(SheetScale.scaleX(scope, value))
                    scope.setScaleY(SheetScale.scaleY(scope, value))
                    // The x of the transform origin stays at 0.5, the horizontal centre, while the
                    // y follows the sheet's drag offset.
                    scope.setTransformOrigin(Brush.origin(0.5f, (offset + height) / height))
                }
                Unit
            }
            2 -> {
                val description = first as String
                val onClick = second as Function0<*>
                val receiver = arg as SemanticsReceiver
                // The traversal index is set before the description and the click action; all
                // three go onto the same receiver.
                receiver.set(SemanticsKeys.traversalIndex, 1.0f)
                SemanticsProperties.setContentDescription(receiver, description)
                val action = ClickAction(0, onClick)
                receiver.set(SemanticsActions.onClick, AccessibilityAction(null, action))
                Unit
            }
            3 -> {
                val destination = first as Destination
                val impl = (second as NavController).impl
                val builder = arg as NavOptionsBuilder
                // animation options start at -1 before the builder lambda runs
                val animLambda = OptionLambdas(10)
                val anim = AnimBuilder()
                anim.enter = -1
                anim.exit = -1
                // `OptionLambdas(10)` may overwrite the -1 defaults, and whatever it leaves is
                // copied into the builder's options below.
                animLambda.invoke(anim)
                val options = builder.options
                options.enterAnim = anim.enter
                options.exitAnim = anim.exit
                // The pop-up step applies only when the destination is a graph. It searches the
                // graph's hierarchy for the parent of the controller's current destination.
                if (destination is NavGraph) {
                    var inHierarchy = false
                    val iterator = Hierarchy.of(destination).iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next() == impl.currentDestination()?.parent) {
                            inHierarchy = true
                            break
                        }
                    }
                    // If that parent is not part of the target graph's hierarchy, the builder pops
                    // up to the id of the last destination in the sequence generated from the
                    // controller's graph, with the `OptionLambdas(11)` options.
                    if (!inHierarchy) {
                        val graph = impl.graph()
                        builder.popUpTo(
                            (SequenceTail.last(SequenceGenerator.generate(graph, OptionLambdas(14))) as Destination).info.id,
                            OptionLambdas(11)
                        )
                    }
                }
                Unit
            }
            4 -> {
                val scope = first as CoroutineScope
                val target = second as LaunchTarget
                val payload = arg as Payload
                // The launch passes no dispatcher argument, so the coroutine runs on whatever the
                // scope provides.
                Builders.launch(scope, null, null, m0_2(payload, target, null, 10), 3)
                Unit
            }
            5 -> {
                val source = first as StateSource
                val entry = second as NavHostEntry
                // Nothing is registered here; the returned action only carries the source and
                // entry for later disposal.
                DisposeAction(2, source, entry)
            }
            6 -> {
                val controller = first as NavController
                val lifecycleOwner = second as LifecycleOwner
                val impl = controller.impl
                val lifecycleObserver = impl.lifecycleObserver
                // The observer is moved only when the owner changes. It is removed from the old
                // owner's lifecycle before it is added to the new one, so it is never attached to
                // both. Calling this again with the same owner leaves the registration alone.
                if (lifecycleOwner != impl.lifecycleOwner) {
                    impl.lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
                    impl.lifecycleOwner = lifecycleOwner
                    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
                }
                EmptyDisposable()
            }
            7 -> {
                val recorder = first as Recorder
                val set = second as ScatterSet?
                recorder.record(arg)
                set?.add(arg)
                Unit
            }
            8 -> {
                val recomposer = first as Recomposer
                var cause = second as Throwable?
                var error = arg as Throwable?
                synchronized(recomposer.lock) {
                    if (cause != null) {
                        if (error != null) {
                            // cancellations are not attached to the close cause
                            if (error is CancellationException) {
                                error = null
                            }
                            if (error != null) {
                                // A non-cancellation error is passed to `Exceptions.addSuppressed`
                                // with the cause, so the stored `closeCause` stays the original
                                // throwable.
                                Exceptions.addSuppressed(cause, error)
                            }
                        }
                    } else {
                        cause = null
                    }
                    recomposer.closeCause = cause
                    // The shutdown state is set even when no cause was given; `closeCause` is then
                    // null.
                    recomposer.state.update(null, RecomposerState.ShutDown)
                }
                Unit
            }
            9 -> {
                val dispatcher = first as CallbackDispatcher
                val callback = second as BackCallback
                dispatcher.register(callback)
                DisposeAction(3, dispatcher, callback)
            }
            10 -> {
                val dispatcher = first as CallbackDispatcher
                val callback = second as ProgressCallback
                dispatcher.register(callback)
                DisposeAction(4, dispatcher, callback)
            }
            11 -> {
                val resolver = first as FontResolver
                val request = second as TypefaceRequest
                val onAsyncCompletion = arg as Function1<*, *>
                val adapter = resolver.adapter
                val loader = resolver.loader
                val createDefault = resolver.defaultTypeface
                val family = request.family
                // Only a `FontListFamily` goes through list matching. Any other family leaves
                // `result` null and falls through to the platform fallback further down.
                var result: Any? = if (family !is FontListFamily) {
                    null
                } else {
                    var fonts: List<*> = family.fonts
                    val weight = request.weight
                    val style = request.style
                    // The first pass keeps every font whose weight and style both equal the
                    // request exactly. The weight fallback below runs only when this pass finds
                    // nothing.
                    var matches = ArrayList<Any?>(fonts.size)
                    for (index in 0 until fonts.size) {
                        val font = fonts[index]
                        if ((font as Font).weight == weight && font.style == style) {
                            matches.add(font)
                        }
                    }
                    if (matches.isEmpty()) {
                        val styleMatches = ArrayList<Any?>(fonts.size)
                        for (index in 0 until fonts.size) {
                            val font = fonts[index]
                            if ((font as Font).style == style) {
                                styleMatches.add(font)
                            }
                        }
                        // When some fonts share the requested style, the search narrows to them.
                        // Otherwise it goes on over the whole list and ignores style.
                        if (!styleMatches.isEmpty()) {
                            fonts = styleMatches
                        }
                        val target = weight.value
                        // The request's weight is compared with `FontWeight.lowerBound` and
                        // `upperBound`, which gives three cases. Below the lower bound, the
                        // lighter neighbour wins. Above the upper bound, the heavier one wins. In
                        // between, the search first looks only at weights up to the upper bound.
                        if (weight.compareWeight(FontWeight.lowerBound) < 0) {
                            // light request: prefer the closest lighter weight
                            val (lighter, heavier) = closestWeights(fonts, target) { true }
                            matches = fontsWithWeight(fonts, lighter ?: heavier)
                        } else {
                            val upper = FontWeight.upperBound
                            if (weight.compareWeight(upper) > 0) {
                                // heavy request: prefer the closest heavier weight
                                val (lighter, heavier) = closestWeights(fonts, target) { true }
                                matches = fontsWithWeight(fonts, heavier ?: lighter)
                            } else {
                                // between the bounds: look up to the upper bound first, then above it
                                val (lighter, heavier) = closestWeights(fonts, target) { it.value <= upper.value }
                                matches = fontsWithWeight(fonts, heavier ?: lighter)
                                // This second search runs only when the first found no accepted
                                // weight at all, and it looks at weights at or above the upper
                                // bound. A null bound accepts every weight.
                                if (matches.isEmpty()) {
                                    val bound = FontWeight.upperBound
                                    val (lighterAbove, heavierAbove) = closestWeights(fonts, target) {
                                        bound == null || it.value >= bound.value
                                    }
                                    matches = fontsWithWeight(fonts, heavierAbove ?: lighterAbove)
                                }
                            }
                        }
                    }
                    val cache = adapter.cache
                    // Only the first matching font is used, even when several fonts share the
                    // chosen weight and style.
                    val pair: Pair<List<*>?, Any?> = if (matches.size > 0) {
                        val font = matches[0] as Font
                        var typeface: Any? = null
                        var cached = false
                        synchronized(cache.lock) {
                            val key = CacheKey(font)
                            // The cache is checked in two places, first `lruCache` through `h` and
                            // then `permanentCache`. Both lookups happen inside one `cache.lock`
                            // block. A hit may carry a null value, and it still counts as cached,
                            // so no load is attempted.
                            var entry = (cache.lruCache as by1).h(key) as CacheResult?
                            if (entry == null) {
                                entry = (cache.permanentCache as ScatterMap).get(key) as CacheResult?
                            }
                            if (entry != null) {
                                typeface = entry.value
                                cached = true
                            }
                        }
                        // The lock is not held during `loadBlocking`, so a slow load does not
                        // block other cache readers. If the load throws an exception, the default
                        // typeface for the request is used instead.
                        if (!cached) {
                            typeface = try {
                                loader.loadBlocking(font)
                            } catch (e: Exception) {
                                createDefault.invoke(request)
                            }
                            val key = CacheKey(font)
                            // The outcome of the load is stored so the next request for this font
                            // hits the cache. A null typeface goes into `permanentCache` wrapped
                            // in `CacheResult(null)`. A non-null one is passed with its key to
                            // `lruCache`'s `l`.
                            synchronized(cache.lock) {
                                if (typeface == null) {
                                    (cache.permanentCache as ScatterMap).set(key, CacheResult(null))
                                } else {
                                    (cache.lruCache as by1).l(key, CacheResult(typeface))
                                }
                            }
                        }
                        // A null typeface, whether cached or freshly loaded, is replaced by the
                        // default for this request. The result then passes through
                        // `Synthesis.apply` with the chosen font and the requested weight and
                        // style.
                        val resolved = typeface ?: createDefault.invoke(request)
                        Pair(null, Synthesis.apply(request.synthesis, resolved, font, request.weight, request.style))
                    } else {
                        // When no font survived the matching, the default typeface for the request
                        // becomes the initial value.
                        Pair(null, createDefault.invoke(request))
                    }
                    val fontsToLoad = pair.first
                    val initial = pair.second
                    if (fontsToLoad == null) {
                        ImmutableResult(initial, true)
                    } else {
                        val asyncLoader = AsyncLoader(fontsToLoad, initial, request, adapter.cache, onAsyncCompletion, loader)
                        Builders.launch(adapter.scope, null, StartMode.UNDISPATCHED, LaunchTask(asyncLoader, null, 4), 1)
                        AsyncResult(asyncLoader)
                    }
                }
                if (result == null) {
                    val platform = resolver.platform.typefaces as PlatformTypefaces
                    val fontFamily = request.family
                    val style = request.style
                    val weight = request.weight
                    // A null or `DefaultFamily` family gets the platform default for the requested
                    // style and weight. A `GenericFamily` gets the platform's named typeface. Any
                    // other family has no fallback and throws "Could not load font".
                    val fallback: ImmutableResult? = if (fontFamily == null || fontFamily is DefaultFamily) {
                        ImmutableResult(platform.createDefault(style, weight), true)
                    } else if (fontFamily is GenericFamily) {
                        ImmutableResult(platform.createNamed(fontFamily, weight, style), true)
                    } else {
                        null
                    }
                    if (fallback == null) {
                        throw IllegalStateException("Could not load font")
                    }
                    result = fallback
                }
                result
            }
            12 -> {
                val requestCache = first as RequestCache
                val request = second as TypefaceRequest
                val typefaceResult = arg as TypefaceResult
                // The result's `isCacheable()` decides whether the request goes with the result to
                // `l` or alone to `m`. Both calls happen under `requestCache.lock`, so only one
                // thread touches `entries` at a time.
                synchronized(requestCache.lock) {
                    if (typefaceResult.isCacheable()) {
                        (requestCache.entries as by1).l(request, typefaceResult)
                    } else {
                        (requestCache.entries as by1).m(request)
                    }
                }
                Unit
            }
            13 -> {
                val context = first as Context
                val state = second as ItemState
                val scope = arg as LazyScope
                val content = RowContent(3, context, state)
                // Adds five items to the lazy scope. Each item is drawn by a `ComposableLambda`
                // that wraps the `RowContent` holding the context and item state.
                LazyScope.items(scope, 5, ComposableLambda(1731099118, content, true))
                Unit
            }
            14 -> {
                val host = first as TransitionHost
                val entry = second as TransitionEntry
                // The entry is registered and `attached` is set to true before the dispose action
                // is returned; that action holds the same host and entry.
                host.entries.register(entry)
                host.attached.value = true
                DisposeAction(5, host, entry)
            }
            15 -> {
                val scope = first as CoroutineScope
                val transition = second as Transition
                // `TransitionTask` is started with `StartMode.UNDISPATCHED`, and the returned
                // `TransitionDisposable` does not hold the launched job.
                Builders.launch(scope, null, StartMode.UNDISPATCHED, TransitionTask(transition, null), 1)
                TransitionDisposable()
            }
            16 -> {
                val transition = first as Transition
                val animation = second as TransitionAnimation
                // Cases 16 and 17 add the object to the transition's list first and then return a
                // `DisposeAction` built from the same pair.
                transition.animations.add(animation)
                DisposeAction(8, transition, animation)
            }
            17 -> {
                val parent = first as Transition
                val child = second as Transition
                parent.children.add(child)
                DisposeAction(6, parent, child)
            }
            18 -> {
                val transition = first as Transition
                val animation = second as DeferredAnimation
                // Unlike cases 16 and 17, this case adds nothing; it only returns the
                // `DisposeAction` for the pair.
                DisposeAction(7, transition, animation)
            }
            19 -> {
                val source = first as InteractionSource
                val interaction = second as PressInteraction
                // The press interaction is removed from the source and nothing is returned for
                // later disposal; case 22 does the same for focus interactions.
                source.remove(interaction)
                Unit
            }
            20 -> {
                val path = first as Path
                val brush = second as Brush
                val scope = arg as ContentDrawScope
                // The content is drawn first, so the path with its brush is painted on top of it.
                // Case 21 does the same using the outline's path.
                scope.drawContent()
                DrawScopes.drawPath(scope, path, brush, 0.0f, null, 60)
                Unit
            }
            21 -> {
                val outline = first as PathOutline
                val brush = second as Brush
                val scope = arg as ContentDrawScope
                scope.drawContent()
                DrawScopes.drawPath(scope, outline.path, brush, 0.0f, null, 60)
                Unit
            }
            22 -> {
                val source = first as InteractionSource
                val interaction = second as FocusInteraction
                source.remove(interaction)
                Unit
            }
            23 -> {
                val lifecycleOwner = first as LifecycleOwner
                val state = second as MutableValue
                // The observer wraps the state and is added to the owner's lifecycle right away.
                // The returned `LifecycleDisposable` holds the owner, that observer and the state
                // together. Case 24 uses the same pattern with an `ObservedTarget`.
                val observer = EventObserver(2, state)
                lifecycleOwner.lifecycle.addObserver(observer)
                LifecycleDisposable(lifecycleOwner, observer, state, 2)
            }
            24 -> {
                val lifecycleOwner = first as LifecycleOwner
                val target = second as ObservedTarget
                val observer = EventObserver(3, target)
                lifecycleOwner.lifecycle.addObserver(observer)
                LifecycleDisposable(lifecycleOwner, observer, target, 3)
            }
            25 -> {
                val handle = first as RequestHandle
                val request = second as GestureRequest
                (handle.queue as RequestQueue).remove(request)
                Unit
            }
            26 -> {
                val connection = first as ScrollConnection
                val node = second as DraggableNode
                val scaled = Vectors.times((arg as DragEvent).velocity, 1.0f)
                // packed vector: high 32 bits x, low 32 bits y
                val delta = Float.fromBits(
                    (if (node.orientation == Orientation.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt()
                )
                val state = connection.state
                ScrollUpdates.apply(state.target, state.consume(delta))
                Unit
            }
            27 -> {
                val channel = first as DragChannel
                val logic = second as DragLogic
                val event = arg as DragEvent
                // A reversed event flips the sign of the chosen velocity component. Horizontal
                // logic picks component 1 and any other orientation picks component 2, and the
                // scaled value is sent on the channel with 1.
                val sign = if (event.reverse) -1.0f else 1.0f
                val velocity = event.velocity
                channel.send(
                    1,
                    Vectors.times(
                        if (logic.orientation == Orientation.Horizontal) Vectors.component(1, velocity) else Vectors.component(2, velocity),
                        sign
                    )
                )
                Unit
            }
            28 -> {
                val accumulator = first as ScrollAccumulator
                @Suppress("UNCHECKED_CAST")
                val onDelta = second as (Float) -> Any?
                val pending = accumulator.pending
                // `pending` is cleared before the callback runs. Any delta added during the
                // callback therefore waits for the next flush and is not wiped out. For example,
                // `pending` 12.5 calls `onDelta(12.5)` and leaves `pending` at 0.
                accumulator.pending = 0.0f
                onDelta.invoke(pending)
                Unit
            }
            else -> {
                val node = first as OffsetNode
                val placeable = second as Placeable
                val scope = arg as PlacementScope
                // RTL-aware nodes use `placeRelative`, which uses the same rounded x and y as
                // `place`. Otherwise the placeable is placed directly at the rounded offsets with
                // a z-index of 0.
                if (node.rtlAware) {
                    PlacementScope.placeRelative(scope, placeable, scope.roundToPx(node.x), scope.roundToPx(node.y))
                } else {
                    scope.place(placeable, scope.roundToPx(node.x), scope.roundToPx(node.y), 0.0f)
                }
                Unit
            }
        }
    }

    // Finds the nearest accepted weights below and above the target; an exact match fills both.
    private fun closestWeights(
        fonts: List<*>, target: Int, accept: (FontWeight) -> Boolean
    ): Pair<FontWeight?, FontWeight?> {
        // The list is walked once. `lighter` tracks the greatest accepted weight below `target`
        // and `heavier` the smallest above it. For weights 300, 500 and 700 with a target of 400,
        // it returns (300, 500). A rejected weight is never chosen, and if no weight is accepted,
        // both results are null.
        var lighter: FontWeight? = null
        var heavier: FontWeight? = null
        for (index in 0 until fonts.size) {
            val weight = (fonts[index] as Font).weight
            if (!accept(weight)) continue
            val value = weight.value
            if (value < target) {
                if (lighter == null || value > lighter.value) {
                    lighter = weight
                }
            } else if (value > target) {
                if (heavier == null || value < heavier.value) {
                    heavier = weight
                }
            } else {
                // An exact match sets both sides to that weight and stops the loop, so either
                // fallback order in the caller picks it. With a target of 500 over 300, 500 and
                // 700, it returns (500, 500).
                lighter = weight
                heavier = weight
                break
            }
        }
        return Pair(lighter, heavier)
    }

    private fun fontsWithWeight(fonts: List<*>, weight: FontWeight?): ArrayList<Any?> {
        // Keeps every font whose weight equals the given one, in list order, so several fonts with
        // the same weight are all returned.
        val result = ArrayList<Any?>(fonts.size)
        for (index in 0 until fonts.size) {
            val font = fonts[index]
            if ((font as Font).weight == weight) {
                result.add(font)
            }
        }
        return result
    }
}
