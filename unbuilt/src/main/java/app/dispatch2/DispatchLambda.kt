/*
 * Packs many unrelated zero-argument actions into one callable. The kind chosen at construction
 * picks a branch in invoke, which casts the stored receiver and argument to the types that branch
 * expects and runs it. The branches launch tasks, release registry entries, and build
 * serialization descriptors. Others walk a hashed set, locate a value in a composer's slot table,
 * unregister network and tracker listeners, check camera stream use cases, merge link styles, open
 * URLs and cancel work. Callers must pair each kind with a receiver and argument of the matching
 * types, or the casts throw ClassCastException.
 */
package app.dispatch2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import animation.TargetAction
import builders.BuilderAction
import callbacks.ActionHolder
import callbacks.HandlerHolder
import camera.CameraInfoHolder
import camera.CharacteristicKeys
import camera.StreamDefaults
import constraints.ConstraintTags
import constraints.SharedNetworkCallback
import constraints.ViewModelTask
import counters.CounterHolder
import descriptors.DescriptorBuilders
import entries.Entry
import errors.FormatException
import helpers.ContextActions
import holders.AtomicCount
import java.util.UUID
import json.AltNames
import json.JsonFormat
import jsonchecks.NameChecks
import layout.NetworkListener
import linking.LinkRange
import linking.LinkStyle
import linking.LinkTarget
import linking.UrlTarget
import logging.Logger
import measure.LayoutLocals
import navigation.RouteNavigator
import node.NodeContext
import node.NodeLocals
import ops.CancelWork
import platform.UriOpener
import providers.ModelProvider
import providers.RangeState
import ranges.StyledRange
import registry.Registry
import runtime.Callback
import runtime.GroupLayout
import runtime.RememberedHolder
import runtime.StateCell
import runtime.ValueSink
import runtime.ValueState
import scatter.HashedSet
import schema.Descriptor
import schema.SerialKinds
import schema.StructureKinds
import serial.EnumDescriptorBuilder
import serial.EnumTypeInfo
import serial.ObjectTypeInfo
import serial.PluginDescriptor
import sorting.OrderedSink
import strings.Concat
import styles.StyleBuilder
import styles.StyleChain
import surfaces.SurfaceSpec
import tasks.Launcher
import tasks.TaskScope
import text.FieldLayout
import text.FieldState
import text.FieldStyle
import traces.TraceBuilder
import tracing.ErrorContext
import tracing.SlotLocation
import tracing.TraceResult
import trackers.TrackerController
import trackers.TrackerListener
import ui.LocalConsumer
import ui.ShapeNode
import viewmodel.ModelFactory
import viewmodel.ModelStore
import water.eject.speaker.cleaner.features.soundmeter.MeterAction
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterState
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterViewModel
import water.eject.speaker.cleaner.features.support.openSupport
import work.SchedulerUtil
import work.WorkRuntime

class DispatchLambda : Function0<Any?> {
    override fun invoke(): Any? {
        // The else branch catches every kind not listed, including negative ones, so any such kind
        // is treated as a work cancellation.
        return when (kind) {
            0 -> {
                val state = receiver as SheetStateHolder
                val scope = argument as TaskScope
                // The move to PartiallyExpanded is launched only if the draggable's confirmChange
                // accepts it; the branch returns true either way.
                if (state.draggable.confirmChange.invoke(SheetPosition.PartiallyExpanded) as Boolean) {
                    Launcher.start(scope, null, null, SheetAction(state, null, 7), 3)
                }
                true
            }

            1 -> {
                val scope = argument as TaskScope
                val target = receiver as TargetState
                // The target's action is launched unconditionally in the scope, and the branch
                // always returns true.
                Launcher.start(scope, null, null, TargetAction(target, null, 0), 3)
                true
            }

            2 -> {
                (receiver as Registry).release(argument as Entry, false)
                Unit
            }

            3 -> {
                val holder = receiver as CounterHolder
                val callback = argument as Callback
                // The callback fires only when the counter reads exactly zero at this moment; any
                // other count does nothing.
                if ((holder.counter as AtomicCount).get() == 0) {
                    callback.invoke()
                }
                Unit
            }

            4 -> {
                val set = receiver as HashedSet
                val sink = argument as ValueSink
                val elements = set.elements
                val metadata = set.metadata
                // Scanning stops at metadata size minus 2, so the final metadata word is never
                // read; with fewer than two words, nothing is visited.
                val lastIndex = metadata.size - 2
                // Walk the packed metadata words; a byte below 0x80 marks an occupied slot.
                if (lastIndex >= 0) {
                    var index = 0
                    while (true) {
                        var word = metadata[index]
                        // Words that fail this mask test are skipped whole, without checking their
                        // individual bytes.
                        if ((((word.inv() shl 7) and word) and -9_187_201_950_435_737_472L) != -9_187_201_950_435_737_472L) {
                            // This gives 8 for every word before lastIndex and 7 for the word at
                            // lastIndex. For example, index 2 with lastIndex 3 gives (-1).inv() =
                            // 0, and ushr 31 leaves 0, so the count is 8. Index 3 gives 0.inv() =
                            // -1, and ushr 31 gives 1, so the count is 7.
                            val slotCount = 8 - ((index - lastIndex).inv() ushr 31)
                            for (slot in 0 until slotCount) {
                                if ((word and 0xffL) < 128L) {
                                    // Slot j of word i maps to elements[i*8 + j]; the word shifts
                                    // right one byte per slot, so its low byte always belongs to
                                    // the current slot.
                                    sink.accept(elements[(index shl 3) + slot])
                                }
                                word = word shr 8
                            }
                            // A short count only happens on the last word, so the scan ends there.
                            if (slotCount != 8) {
                                break
                            }
                        }
                        if (index == lastIndex) {
                            break
                        }
                        index++
                    }
                }
                Unit
            }

            5 -> {
                (receiver as ActionHolder).onAction = argument as Function0<Unit>?
                Unit
            }

            6 -> {
                (receiver as HandlerHolder).handler = argument as Function2<Any?, Any?, Unit>
                Unit
            }

            7 -> {
                (receiver as OrderedSink).offer(argument as Comparable<*>)
                Unit
            }

            // Returns the first match starting from position 0, or null when nothing matches.
            8 -> (receiver as Regex).find(argument as CharSequence, 0)

            9 -> {
                val info = receiver as EnumTypeInfo
                val name = argument as String
                val values = info.values
                // The enum descriptor gets one element per enum value, in the order of
                // info.values, each added with false as the second flag.
                val descriptor: PluginDescriptor = EnumDescriptorBuilder(name, values.size)
                for (value in values) {
                    descriptor.addElement(value.name, false)
                }
                descriptor
            }

            // Builds an object-kind descriptor named by the receiver, with an empty descriptor
            // array and a BuilderAction over the object info.
            10 -> DescriptorBuilders.build(
                receiver as String,
                StructureKinds.objectKind,
                arrayOf<Descriptor>(),
                BuilderAction(20, argument as ObjectTypeInfo),
            )

            11 -> {
                val node = receiver as ShapeNode
                val context = argument as NodeContext
                // The outline is recomputed from the current draw size and layout direction on
                // every call, replacing the stored one.
                node.outline = node.shape.createOutline(context.drawContext.size(), context.layoutDirection, context)
                Unit
            }

            12 -> {
                (receiver as kotlin.jvm.internal.h0_2<Any?>).d = NodeLocals.read(argument as LocalConsumer, LayoutLocals.current)
                Unit
            }

            13 -> {
                val descriptor = receiver as Descriptor
                val json = argument as JsonFormat
                // Maps each alternate name to the index of the element that declares it;
                // LinkedHashMap keeps the names in insertion order.
                val roles: MutableMap<String, Int> = LinkedHashMap()
                NameChecks.verify(descriptor, json)
                val count = descriptor.elementsCount()
                for (elementIndex in 0 until count) {
                    // Only the first AltNames annotation on each element is read; any later ones
                    // are ignored.
                    val altNames = descriptor.elementAnnotations(elementIndex).filterIsInstance<AltNames>().firstOrNull()
                    if (altNames != null) {
                        val suggested = altNames.names()
                        if (suggested != null) {
                            for (name in suggested) {
                                val fieldName = if (descriptor.kind() == SerialKinds.enumKind) "enum value" else "property"
                                // A name that is already claimed, by another element or earlier in
                                // the same list, aborts with a FormatException. For example, if
                                // element 0 names a and b and element 1 names b, the call throws
                                // on element 1's b.
                                if (roles.containsKey(name)) {
                                    throw FormatException(
                                        "The suggested name '" + name + "' for " + fieldName + " " + descriptor.elementName(elementIndex) +
                                            " is already one of the names for " + fieldName + " " +
                                            descriptor.elementName(roles.getValue(name)) + " in " + descriptor,
                                    )
                                }
                                roles[name] = elementIndex
                            }
                        }
                    }
                }
                // When no element declares alternate names, the call returns an empty map instead
                // of the mutable one.
                if (roles.isEmpty()) emptyMap<String, Int>() else roles
            }

            14 -> {
                val context = receiver as Context
                (argument as StateCell).value = true
                ContextActions.start(context)
                Unit
            }

            15 -> {
                val errorContext = receiver as ErrorContext
                val value = argument
                val composer = errorContext.composer
                val table = composer.slotTable
                val reader = table.openReader()
                var startPos: SlotLocation? = null
                // Find the first group whose key or slot holds the value, directly or wrapped.
                try {
                    var group = 0
                    // Groups are scanned in index order, checking the object key before the slots,
                    // and the search stops at the first hit. Matching uses identity, and a
                    // RememberedHolder whose wrapped value is the target also counts.
                    search@ while (group < table.groupsSize) {
                        if (reader.hasObjectKey(group)) {
                            val key = reader.objectKey(group)
                            if (key === value || (key as? RememberedHolder)?.wrapped === value) {
                                startPos = SlotLocation(group, null)
                                break@search
                            }
                        }
                        val groups = reader.groups
                        val dataStart = GroupLayout.dataIndex(groups, group)
                        val next = group + 1
                        // The slot count is the next group's entry at offset 4 of its five-int
                        // record minus this group's data index; the last group runs to slotsSize.
                        val slotCount = (if (next < reader.groupsSize) groups[next * 5 + 4] else reader.slotsSize) - dataStart
                        for (slotIndex in 0 until slotCount) {
                            val slot = reader.slotAt(group, slotIndex)
                            if (slot === value || (slot as? RememberedHolder)?.wrapped === value) {
                                startPos = SlotLocation(group, slotIndex)
                                break@search
                            }
                        }
                        group = next
                    }
                } finally {
                    // The reader is closed even if the scan throws, and before a second reader is
                    // opened for the trace.
                    reader.close()
                }
                val location = startPos
                val trace =
                    if (location != null) {
                        val traceReader = table.openReader()
                        val frames =
                            try {
                                TraceBuilder.traceFor(traceReader, location.group, location.dataOffset)
                            } finally {
                                traceReader.close()
                            }
                        // The located frames are followed by the composer's parent trace; when
                        // nothing is found, the trace is empty.
                        frames.plus(composer.parentTrace())
                    } else {
                        emptyList()
                    }
                TraceResult(trace)
            }

            16 -> {
                val listener = receiver as NetworkListener
                val manager = argument as ConnectivityManager
                // Removal and the empty check happen under the shared lock. The shared callback is
                // unregistered, and its current and registered state reset, only when the last
                // listener is gone.
                synchronized(SharedNetworkCallback.lock) {
                    val listeners = SharedNetworkCallback.listeners
                    listeners.remove(listener)
                    if (listeners.isEmpty()) {
                        Logger.get().debug(ConstraintTags.tag, "NetworkRequestConstraintController unregister shared callback")
                        manager.unregisterNetworkCallback(SharedNetworkCallback.callback)
                        SharedNetworkCallback.current = null
                        SharedNetworkCallback.registered = false
                    }
                }
                Unit
            }

            17 -> ModelProvider(
                receiver as ModelStore,
                emptyMap(),
                argument as ModelFactory,
            )

            18 -> {
                val controller = receiver as TrackerController
                val listener = argument as TrackerListener
                val tracker = controller.tracker
                synchronized(tracker.lock) {
                    // Tracking stops only when this call actually removed the listener and no
                    // listeners remain; removing an absent listener never stops tracking.
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
                Unit
            }

            19 -> {
                val styleState = receiver as ValueState
                val field = argument as FieldState
                val style = styleState.value as FieldStyle
                // The styled range pairs the field's visible range at this moment with the current
                // style value.
                val range = StyledRange((field.layoutHolder.visibleRange as RangeState).value as IntRange, style)
                FieldLayout(field, style, range)
            }

            20 -> {
                val viewModel = receiver as SoundMeterViewModel
                val onNavigate = argument as Function0<*>
                Launcher.start(androidx.lifecycle.w0_2.h(viewModel), null, null, ViewModelTask(viewModel, onNavigate, null, 7), 3)
                Unit
            }

            21 -> {
                val state = receiver as SoundMeterState
                (argument as (MeterAction) -> Unit).invoke(
                    if (state.running) {
                        MeterAction.STOP
                    } else {
                        MeterAction.START
                    },
                )
                Unit
            }

            22 -> openSupport(receiver as RouteNavigator, argument as Context)

            23 -> {
                val camera = receiver as CameraInfoHolder
                val surfaceConfigs = argument as List<*>
                val characteristics = camera.characteristics
                val defaults = StreamDefaults.config
                var hit = false
                // Stream use cases are read only on API level 33 and above; older devices always
                // get false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val useCases = characteristics.get(CharacteristicKeys.streamUseCases()) as LongArray?
                    if (useCases != null && useCases.size != 0) {
                        val available = HashSet<Any?>()
                        for (useCase in useCases) {
                            available.add(useCase)
                        }
                        // Returns true only if every surface config's use case appears among the
                        // camera's. An empty config list yields true when the camera lists any use
                        // case, and a null or empty array leaves the result false.
                        hit = surfaceConfigs.all { available.contains((it as SurfaceSpec).options.streamUseCase) }
                    }
                }
                hit
            }

            24 -> {
                val chain = receiver as StyleChain?
                var fallback = argument as LinkStyle?
                if (chain != null) {
                    val interceptors = chain.transforms
                    val combined: LinkStyle?
                    if (interceptors.isEmpty()) {
                        combined = chain.current
                    } else {
                        val builder = StyleBuilder(chain.current)
                        val size = interceptors.size
                        for (index in 0 until size) {
                            (interceptors[index] as Function1<StyleBuilder, *>).invoke(builder)
                        }
                        combined = builder.result
                    }
                    chain.current = combined
                    if (combined != null) {
                        fallback = combined
                    }
                }
                fallback
            }

            25 -> {
                val range = receiver as LinkRange
                val opener = argument as UriOpener
                val target = range.item as LinkTarget
                // Only URL targets are opened; other link targets do nothing.
                if (target is UrlTarget) {
                    try {
                        val uriString = target.url
                        try {
                            opener.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriString)))
                        } catch (e: ActivityNotFoundException) {
                            // A missing handler is rethrown as IllegalArgumentException. The outer
                            // catch discards it, along with any other IllegalArgumentException in
                            // this block, so the action ends silently.
                            throw IllegalArgumentException(Concat.of('.', "Can't open ", uriString), e)
                        }
                    } catch (ignored: IllegalArgumentException) {
                    }
                }
                Unit
            }

            else -> {
                val runtime = receiver as WorkRuntime
                val id = argument as UUID
                val database = runtime.database
                // Cancellation runs inside one database transaction before scheduling runs again
                // from the runtime's configuration, database and schedulers.
                database.runInTransaction(CancelWork(runtime, id))
                SchedulerUtil.schedule(runtime.configuration, runtime.database, runtime.schedulers)
                Unit
            }
        }
    }

    /**
     * Selects the branch in invoke. The first two constructors store it as given, and the
     * scope-and-target constructor fixes it at 1.
     */
    val kind: Int
    val receiver: Any?
    val argument: Any?

    constructor(
        kind: Int,
        receiver: Any?,
        argument: Any?,
    ) {
        this.kind = kind
        this.receiver = receiver
        this.argument = argument
    }

    /**
     * The first parameter is accepted and discarded; apart from that, this constructor only moves
     * kind to the last position.
     */
    constructor(
        ignored: Any?,
        receiver: Any?,
        argument: Any?,
        kind: Int,
    ) {
        this.kind = kind
        this.receiver = receiver
        this.argument = argument
    }

    /**
     * Matches the casts in branch 1: the scope is stored as the argument and the target as the
     * receiver.
     */
    constructor(
        scope: TaskScope,
        target: TargetState,
    ) {
        kind = 1
        argument = scope
        receiver = target
    }
}
