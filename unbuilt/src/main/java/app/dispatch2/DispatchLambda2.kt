/*
 * Routes a two-argument call to one of fifteen numbered modes plus a fallback, with first and
 * second holding the captured values that each mode casts to its own types. Most modes are
 * composable wrappers that forward their captures to a composable function with fixed changed
 * flags. Others tidy composer slots, fill a CoroutineContext array, apply scroll deltas, or
 * measure subcomposed layouts. Mode 6 builds a mode 7 instance of this same class to render
 * content inside a ConstrainedScope, and modes 8, 9 and 10 handle lazy item content and
 * measurement.
 */
package app.dispatch2

import androidx.lifecycle.o
import collection.CallbackVector
import com.google.android.gms.internal.ads.p9_2
import holder.HolderComposables
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import labels.LabelComposables
import lambda.ComposableBlock
import layout.ConstrainedScope
import lazy.CachedItemContent
import lazy.ItemComposables
import lazy.ItemContentFactory
import lazy.ItemMeasureScope
import lazy.ItemProvider
import lazy.ItemScopeHolder
import lazy.LayoutMeasurePolicy
import listing.ListComposables
import measure.MeasureRule
import measure.SubcomposeScope
import media.PlaybackInfo
import player.PlayerComposables
import runtime.ComposerDefaults
import runtime.ObserverHolder
import runtime.ProductFlow
import runtime.RecomposeScopeHandle
import runtime.RememberSentinel
import runtime.ReusableObserver
import runtime.SlotEditor
import runtime.UiComposer
import runtime.UiComposerImpl
import saveable.SaveableCallback
import saveable.SaveableHolder
import screens.SoundSheetHost
import scroll.ScrollAnimation
import scroll.ScrollConsumer
import typography.TextStyleSpec
import unit.LayoutConstraints
import water.eject.speaker.cleaner.features.decibelcamera.DecibelCameraUi

class DispatchLambda2(
    val mode: Int,
    val first: Any?,
    val second: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * The leading Int is ignored; only mode, first and second are kept.
     */
    constructor(unused: Int, mode: Int, first: Any?, second: Any?) : this(mode, first, second)

    /**
     * The content block becomes second and the scope value becomes first, matching how modes 7 and
     * 10 read them.
     */
    constructor(content: ComposableBlock, first: Any?, mode: Int) : this(mode, first, content)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(obj1: Any?, obj2: Any?): Any? {
        when (mode) {
            0 -> {
                val state = first as TextStyleSpec
                val content = second as ComposableBlock
                val composer = obj1 as UiComposer
                // The incoming Int is only type-checked; the flags passed on are always built from
                // a constant.
                obj2 as Int
                TextComposables.provideTextStyle(state, content, composer, ComposerDefaults.updateChangedFlags(1))
                return Unit
            }
            1 -> {
                val items = first as List<Function0<Unit>>
                val statusFlow = second as Collection<Any>
                val composer = obj1 as UiComposer
                obj2 as Int
                ListComposables.itemList(items, statusFlow, composer, ComposerDefaults.updateChangedFlags(1))
                return Unit
            }
            2 -> {
                val holder = first as SaveableHolder
                val content = second as ComposableBlock
                val composer = obj1 as UiComposer
                obj2 as Int
                HolderComposables.provide(holder, content, composer, ComposerDefaults.updateChangedFlags(1))
                return Unit
            }
            3 -> {
                val callback = first as p9_2
                val slots = second as SlotEditor
                val index = obj1 as Int
                // Slot values are sorted by type: a ProductFlow is added to the CallbackVector
                // cast from callback.f, a ReusableObserver is left alone even if it also matches a
                // later type, an ObserverHolder or RecomposeScopeHandle has its slot cleared
                // before being handed on or released, and anything else is ignored.
                if (obj2 is ProductFlow) {
                    (callback.f as CallbackVector).add(obj2)
                } else if (obj2 !is ReusableObserver) {
                    if (obj2 is ObserverHolder) {
                        ComposerDefaults.clearSlot(slots, index, obj2)
                        callback.e(obj2)
                    } else if (obj2 is RecomposeScopeHandle) {
                        ComposerDefaults.clearSlot(slots, index, obj2)
                        obj2.release()
                    }
                }
                return Unit
            }
            4 -> {
                val artistSummaryText = first as String
                val creditUrl = second as String
                val composer = obj1 as UiComposer
                obj2 as Int
                LabelComposables.labelPair(artistSummaryText, creditUrl, composer, ComposerDefaults.updateChangedFlags(1))
                return Unit
            }
            5 -> {
                val container = first as Array<CoroutineContext>
                val index = second as Ref.IntRef
                obj1 as Unit
                val element = obj2 as CoroutineContext.Element
                // Postfix increment means j takes the current count and the counter moves on, so
                // with index at 0 the element lands in container[0] and index becomes 1; the array
                // must have room for every element visited.
                val j = index.element++
                container[j] = element
                return Unit
            }
            6 -> {
                val block = first as MeasureRule
                val content = second as ComposableBlock
                val context = obj1 as SubcomposeScope
                val constraints = obj2 as LayoutConstraints
                // The constraints are unwrapped once and the raw value is reused for both the
                // scope and the final measure call.
                val constrainedScope = ConstrainedScope(context, constraints.value)
                // Mode 7 of this class renders content inside constrainedScope; it is wrapped as a
                // ComposableBlock and subcomposed under the Unit slot id, and the measure rule
                // receives the result.
                val scopedContent = DispatchLambda2(content, constrainedScope, 7)
                val composableLambda = ComposableBlock(-431986394, scopedContent, true)
                val result = context.subcompose(Unit, composableLambda)
                return block.measure(context, result, constraints.value)
            }
            7 -> {
                val content = second as ComposableBlock
                val scope = first as ConstrainedScope
                val composer = obj1 as UiComposerImpl
                val flag = obj2 as Int
                // Same flag test as elsewhere: (flag and 3) != 2 decides the second argument, and
                // a false result skips to the group end.
                if (composer.skipping(flag and 1, flag and 3 != 2)) {
                    content.invoke(scope, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val factory = first as ItemContentFactory
                val cachedContent = second as CachedItemContent
                val composer = obj1 as UiComposerImpl
                val flag = obj2 as Int
                if (composer.skipping(flag and 1, flag and 3 != 2)) {
                    val itemProvider = factory.itemProvider.invoke() as ItemProvider
                    var index = cachedContent.lastKnownIndex
                    val key = cachedContent.key
                    // The cached index is trusted only if it is in range and still holds the same
                    // key; || stops keyAt from being called with an index past the end. For
                    // example, a cached index 3 with an item count of 3 goes straight to indexOf.
                    if (index >= itemProvider.itemCount() || !itemProvider.keyAt(index).equals(key)) {
                        index = itemProvider.indexOf(key)
                        // A lookup miss leaves lastKnownIndex unchanged, and the item is then not
                        // composed.
                        if (index != -1) {
                            cachedContent.lastKnownIndex = index
                        }
                    }
                    if (index != -1) {
                        // Each branch opens its own replace group with a distinct key, and the
                        // single end(false) below closes whichever one was opened.
                        composer.startReplaceGroup(-1664741271)
                        ItemComposables.skippableItem(itemProvider, factory.saveableStateHolder, index, cachedContent.key, composer, 0)
                    } else {
                        composer.startReplaceGroup(-1668376610)
                    }
                    composer.end(false)

                    val contentChanged = composer.changedInstance(cachedContent)
                    var updated = composer.rememberedValue()
                    // The disposal callback is rebuilt when cachedContent is a different instance
                    // or on the first pass, and the effect is keyed on the item key.
                    if (contentChanged || updated == RememberSentinel.empty) {
                        updated = SaveableCallback(5, cachedContent)
                        composer.updateRememberedValue(updated)
                    }
                    ComposerDefaults.disposableEffect(key, updated as Function1<Any?, Any?>, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val block = first as ItemContentFactory
                val item = second as LayoutMeasurePolicy
                val scope = obj1 as SubcomposeScope
                val constraints = obj2 as LayoutConstraints
                // Measurement goes through an ItemMeasureScope that pairs the factory with the
                // subcompose scope.
                return item.measure(ItemMeasureScope(block, scope), constraints.value)
            }
            10 -> {
                val content = second as ComposableBlock
                val itemScope = first as ItemScopeHolder
                val composer = obj1 as UiComposerImpl
                val flag = obj2 as Int
                if (composer.skipping(flag and 1, flag and 3 != 2)) {
                    // Works like mode 7, but with an ItemScopeHolder as the receiver.
                    content.invoke(itemScope, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val status = first as Ref.FloatRef
                val callback = second as ScrollAnimation
                val value = obj1 as Float
                obj2 as Float
                // status holds the position already applied, and only the amount scrollBy reports
                // as consumed is added, so unconsumed distance stays in the next diff. For
                // example, status 10 and value 25 give diff 15; if 5 is consumed, status becomes
                // 15 and the next call with 25 asks for 10 again.
                val diff = value - status.element
                val consumed = (callback.scope as ScrollConsumer).scrollBy(diff)
                status.element += consumed
                return Unit
            }
            12 -> {
                val onDismiss = first as () -> Unit
                val state = second as StateHolder
                val composer = obj1 as UiComposer
                obj2 as Int
                // Unlike the other forwarding modes, this one passes updateChangedFlags(7) instead
                // of 1.
                SoundSheetHost.content(onDismiss, state, composer, ComposerDefaults.updateChangedFlags(7))
                return Unit
            }
            13 -> {
                val onClick = first as () -> Unit
                val currentTimestamp = second as (Any) -> Unit
                val composer = obj1 as UiComposer
                obj2 as Int
                DecibelCameraUi.screen(onClick, currentTimestamp, composer, ComposerDefaults.updateChangedFlags(1))
                return Unit
            }
            14 -> {
                val playback = first as PlaybackInfo
                val drawable = second as o
                val composer = obj1 as UiComposer
                obj2 as Int
                PlayerComposables.playbackPanel(playback, drawable, composer, ComposerDefaults.updateChangedFlags(1))
                return Unit
            }
            else -> {
                val playableTracks = first as List<Any>
                val currentTrack = second as o
                val composer = obj1 as UiComposer
                obj2 as Int
                PlayerComposables.playlistPanel(playableTracks, currentTrack, composer, ComposerDefaults.updateChangedFlags(1))
                return Unit
            }
        }
    }
}
