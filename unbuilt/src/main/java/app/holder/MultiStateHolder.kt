/*
 * Bundles many unrelated roles into one class whose three untyped slots, first, second and third,
 * are filled by one of its constructors and cast back by methods, so each method works only on an
 * instance built by the matching constructor. The cue-list constructor feeds indexForTimeUs,
 * getTimeUs, getLength and getCuesAtTime. The track-format constructor has to be followed by
 * attachPipeline before queueSample. The three-delegate constructor backs the node-queue methods,
 * the widget-container constructor backs measureChild, layoutWidget and collectMatchedChildren,
 * and the device-state constructor backs a three-frame deque. A slot that holds the wrong type
 * fails at the cast where it is used.
 */
package app.holder

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import androidx.media3.common.C
import androidx.media3.common.text.Cue
import app.audio.util.DeviceUtils
import app.binding.ApiException
import app.camera.AeState
import app.camera.AwbState
import app.camera.CameraHandle
import app.camera.FocusStatus
import app.capture.DeviceState
import qa.MultiRoleHolder
import app.check.Checks
import app.collection.ScatterDefaults
import app.collection.SlotMap
import app.compare.IndexedComparator
import app.constraint.MeasureCallback
import app.cue.CaptureRequestHolder
import app.cue.TimedCue
import app.dispatch.ExecutorSupplier
import app.entries.EntryList
import app.error.UnmatchedBranchException
import app.executor.ScheduledTask
import app.extractor.PipelineOwner
import app.extractor.SampleOutput
import app.format.MediaFormatBuilder
import app.format.MimeTypeUtil
import app.format.TrackFormat
import app.future.FutureCallbackHolder
import app.future.FutureCombiner
import app.image.Frame
import app.image.SurfaceConfig
import app.log.Logger
import app.login.ErrorCode
import app.login.LoginMethodHandler
import app.login.RequestData
import app.login.RequestError
import app.login.RequestHandler
import app.measure.MeasureResult
import app.media.MediaUtil
import app.media.Sample
import app.media.TimedState
import app.metadata.FrameMetadata
import app.net.MediaSourceInfo
import app.node.NodeChain
import app.node.NodeKind
import app.node.OrderedNodeSet
import app.profile.ProfileValue
import app.profile.TypedDelegate
import app.proto.ProtoSet
import app.request.TimedSource
import app.resolve.ClassResolver
import app.scheduler.CameraSession
import app.scheduler.TimeoutTask
import app.section.SampleSource
import app.subtitle.CueProvider
import app.surface.OutputKey
import app.text.CueBox
import app.thread.FrameLog
import app.ui.lambdas.ItemEntry
import app.ui.lambdas.ItemSource
import app.ui.lambdas.SurfaceProcessor
import app.widget.MeasureTarget
import app.widget.WidgetContainer
import com.google.android.gms.internal.ads.p8_2
import java.net.URL
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.collections.h0_2
import kotlin.collections.j0_2
import kotlin.jvm.internal.u_2
import org.json.JSONException
import org.json.JSONObject

// Shared holder; what first, second and third hold depends on kind.
class MultiStateHolder : TimedSource, SampleSource, CueProvider {

    /**
     * Untyped slots whose meaning is set by the constructor used; no method checks kind before
     * casting them.
     */
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    /**
     * Fixed at construction; toString is the only method that branches on it, and the others rely
     * on the caller having used the right constructor.
     */
    val kind: Int

    /**
     * Keeps the result bundle, handler and request that deliverUserResult and onError read later.
     */
    constructor(bundle: Bundle?, handler: RequestHandler?, request: RequestData?) {
        kind = 4
        first = bundle
        second = handler
        third = request
    }
    constructor(kind: Int) {
        this.kind = kind
        // Kind 8 keeps a SlotMap in first; every other kind gets three TypedDelegate(24) sets,
        // which dispatchToQueues, isCandidate and hasPendingItems treat as the measure, place and
        // lookahead queues.
        when(kind){
            8->{
                ScatterDefaults.keys
                first = SlotMap()
            }
            else->{

                first = TypedDelegate(24)
                second = TypedDelegate(24)
                third = TypedDelegate(24)
            }
        }

    }
    /**
     * Sets only kind, so all three slots stay null and any method that casts one of them fails.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }
    /**
     * Pairs the resolver and finder with an empty ConcurrentHashMap in third, which can be shared
     * between threads.
     */
    constructor(resolver: ClassResolver, kotlinClassFinder: TypedDelegate) {
        kind = 6
        first = resolver
        second = kotlinClassFinder
        third = ConcurrentHashMap<Any, Any>()
    }
    constructor(name: String?, kind: Int) {
        this.kind = kind
        when(kind){
            14->{
                val builder = MediaFormatBuilder()
                // Builds a format with the MPEG transport stream container and a sample type taken
                // from name; attachPipeline publishes it, and queueSample may rebuild it with a
                // new subsample offset.
                builder.containerMimeType = MimeTypeUtil.normalize("video/mp2t")
                builder.sampleMimeType = MimeTypeUtil.normalize(name)
                first = TrackFormat(builder)
            }
            else->{
                // The same MultiRoleHolder goes into first and third; toString walks the nodes
                // after first, so first acts as a list head and second holds the printed name.
                third = MultiRoleHolder(17, false)
                first = (third)
                second = name
            }
        }

    }
    /**
     * second interleaves two longs per cue. For cues [0,2) and [1,3) it holds [0,2,1,3], and third
     * is the sorted copy [0,1,2,3] of every boundary, used as the event timeline.
     */
    constructor(cues: ArrayList<*>) {
        kind = 11
        // The copied, unmodifiable list stays fixed even if the caller later changes cues.
        first = Collections.unmodifiableList(ArrayList(cues))
        second = LongArray(cues.size * 2)
        for (i in 0 until cues.size) {
            // Every element has to be a TimedCue, or construction fails here.
            val cue = cues[i] as TimedCue
            (second as LongArray)[i * 2] = cue.startTimeUs
            (second as LongArray)[i * 2 + 1] = cue.endTimeUs
        }
        // Sorting a copy leaves second paired by cue while third is ordered; repeated boundaries
        // are kept, so getLength is always twice the cue count.
        third = (second as LongArray).copyOf((second as LongArray).size)
        Arrays.sort((third as LongArray))
    }
    /**
     * Here the name goes into second and the source info into third.
     */
    constructor(url: URL?, info: MediaSourceInfo?, name: String?) {
        kind = 16
        first = url
        third = info
        second = name
    }
    constructor(
        allDependencies: List<*>,
        modulesWhoseInternalsAreVisible: j0_2,
        directExpectedByDependencies: h0_2,
        allExpectedByDependencies: j0_2
    ) {
        kind = 1

        first = allDependencies
        second = modulesWhoseInternalsAreVisible
        third = directExpectedByDependencies
    }
    /**
     * The flag starts true next to the task in third, and first stays null.
     */
    constructor(task: ScheduledTask?) {
        kind = 13
        second = AtomicBoolean(true)
        third = task
    }
    /**
     * first receives the list that collectMatchedChildren refills, second is the MeasureResult
     * reused by measureChild, and third is the container that layoutWidget re-lays out.
     */
    constructor(container: WidgetContainer?) {
        kind = 10

        first = (ArrayList<Any?>())

        second = (MeasureResult())

        third = (container)
    }
    constructor(flags: u_2, protoSet: ProtoSet, entries: EntryList, flagValues: ArrayList<*>) {
        kind = 15

        first = (flags)

        second = (protoSet)

        third = (entries)
    }
    /**
     * The processor goes into first and the camera into second; linkOutputEdge passes second on as
     * the camera handle.
     */
    constructor(camera: CameraHandle?, processor: SurfaceProcessor?) {
        kind = 7

        second = (camera)

        first = (processor)
    }
    /**
     * second is a plain lock object, and the deque's initial capacity of 3 matches the three-frame
     * cap that enqueueFrame enforces.
     */
    constructor(state: DeviceState?) {
        kind = 2

        second = (Any())

        first = (ArrayDeque<Any>(3))

        third = (state)
    }
    constructor(request: CaptureRequestHolder) {
        kind = 12



        third = request
        second = AtomicBoolean(false)
        // third and second are assigned before the task that receives this is scheduled, so the
        // task finds them set when it runs 2000 ms later. The request's camera has to be a
        // CameraSession for the cast to succeed.
        first = (request.camera as CameraSession).scheduler.schedule(TimeoutTask(this, 0), 2000L, TimeUnit.MILLISECONDS)
    }

    /**
     * Asks MediaUtil.searchCeil for the next boundary in the sorted third array; an index past its
     * end means no later event and is returned as -1. With [0,1,2,3], a result of 4 becomes -1.
     */
    override fun indexForTimeUs(timeUs: Long): Int {
        val times: LongArray = third as LongArray
        val index = MediaUtil.searchCeil(times, timeUs, false)
        return if (index < times.size) {
            index
        } else {
            -1
        }
    }
    /**
     * The timestamp is the adjuster's last timestamp plus its offset once a last timestamp exists,
     * and otherwise its first-sample timestamp. A sample that arrives while the time or the offset
     * is unset is dropped. second and third are set only by attachPipeline, so that call has to
     * come first.
     */
    override fun queueSample(data: Sample) {
        MediaUtil.description
        var timeUs: Long
        // Reads are made under the adjuster's own monitor so they line up with any writer that
        // locks the same object.
        synchronized(second as TimedState) {
            timeUs = if ((second as TimedState).lastTimestampUs != C.TIME_UNSET) (second as TimedState).lastTimestampUs + (second as TimedState).timestampOffsetUs else (second as TimedState).firstSampleTimestampUs()
        }
        val adjuster = second as TimedState
        var offsetUs: Long
        synchronized(second as TimedState) {
            offsetUs = adjuster.timestampOffsetUs
        }
        if (timeUs == C.TIME_UNSET || offsetUs == C.TIME_UNSET) {
            return
        }
        val format = first as TrackFormat
        // When the offset changes, a rebuilt format is sent to the output before the sample data,
        // so it applies to this sample.
        if (offsetUs != format.subsampleOffsetUs) {
            val builder = format.buildUpon()
            builder.subsampleOffsetUs = offsetUs
            val updated: TrackFormat = TrackFormat(builder)
            first = (updated)
            (third as SampleOutput).format(updated)
        }
        // All remaining bytes are written as a single sample.
        val size = data.bytesLeft()
        (third as SampleOutput).sampleData(size, data)
        (third as SampleOutput).sampleMetadata(timeUs, 1, size, 0, null)
    }
    /**
     * Routes a node into first (measure), second (place) or third (lookahead) by the ordinal of
     * type. Ordinal 0 goes to measure and lookahead, 1 to place and lookahead. Ordinals 2 and 3 go
     * to lookahead only when the node has a lookahead root, and otherwise to measure or to place.
     * Any other ordinal throws.
     */
    fun dispatchToQueues(node: NodeChain, type: NodeKind) {
        val measureSet = first as TypedDelegate
        val placeSet = second as TypedDelegate
        val lookaheadSet = third as TypedDelegate
        when (type.ordinal) {
            0 -> {
                measureSet.addNode(node)
                lookaheadSet.addNode(node)
            }
            1 -> {
                placeSet.addNode(node)
                lookaheadSet.addNode(node)
            }
            2 -> {

                if (node.lookaheadRoot != null) {
                    lookaheadSet.addNode(node)
                } else {
                    measureSet.addNode(node)
                }
            }
            3 -> {

                if (node.lookaheadRoot != null) {
                    lookaheadSet.addNode(node)
                } else {
                    placeSet.addNode(node)
                }
            }
            else -> throw UnmatchedBranchException(0)
        }
    }

    /**
     * Indexes the sorted boundaries, so the index runs from 0 to getLength() - 1; anything outside
     * that range fails checkArgument.
     */
    override fun getTimeUs(index: Int): Long {
        val times: LongArray = third as LongArray
        Checks.checkArgument(index >= 0)
        Checks.checkArgument(index < times.size)
        return times[index]
    }
    /**
     * Copies the "id" field of the result into the bundle and completes the request. A null obj
     * stores a null id. A missing id raises JSONException, which finishes the session with the
     * error "Caught exception: <message>".
     */
    override fun deliverUserResult(obj: JSONObject?) {

        val bundle: Bundle = first as Bundle
        val handler: RequestHandler = second as RequestHandler
        try {
            bundle.putString("com.facebook.platform.extra.USER_ID", obj?.getString("id"))
            (handler).complete(third as RequestData?, bundle)
        } catch (e: JSONException) {
            val session = handler.session()
            // The pending request is read before finish so that the error can refer to it.
            val request = handler.session().pendingRequest
            val message = e.message
            val parts = ArrayList<String>()
            parts.add("Caught exception")
            if (message != null) {
                parts.add(message)
            }
            session.finish(
                    RequestError(
                            request,
                            ErrorCode.ERROR,
                            null,
                            TextUtils.join(": ", parts),
                            null
                    )
            )
        }
    }
    /**
     * A cue is active when start <= timeUs < end, so a [0,2) cue shows at 1 but not at 2. Cues
     * that have a line position are returned unchanged in list order. Cues without one are sorted
     * with IndexedComparator(27) and rebuilt after them with line -1 - index, giving -1, -2 and so
     * on.
     */
    override fun getCuesAtTime(timeUs: Long): MutableList<Any> {

        val cues = first as List<*>
        val list = ArrayList<Any>()
        val unpositioned = ArrayList<TimedCue>()
        for (i1 in 0 until cues.size) {
            if ((second as LongArray)[i1 * 2] <= timeUs && timeUs < (second as LongArray)[i1 * 2 + 1]) {
                val timed = cues[i1] as TimedCue
                val cue = timed.cue
                if (cue.line == Cue.DIMEN_UNSET) {
                    unpositioned.add(timed)
                } else {
                    list.add(cue)
                }
            }
        }
        Collections.sort(unpositioned, IndexedComparator(27))
        var index = 0
        while (index < unpositioned.size) {
            val cue = unpositioned[index].cue
            val text: CharSequence? = cue.text
            val textAlignment = cue.textAlignment
            val multiRowAlignment = cue.multiRowAlignment
            val bitmap: Bitmap? = cue.bitmap
            val lineAnchor = cue.lineAnchor
            val position = cue.position
            val positionAnchor = cue.positionAnchor
            val textSizeType = cue.textSizeType
            val textSize = cue.textSize
            val size = cue.size
            val bitmapHeight = cue.bitmapHeight
            val windowColorSet = cue.windowColorSet
            val windowColor = cue.windowColor
            val verticalType = cue.verticalType
            val shearDegrees = cue.shearDegrees
            val zIndex = cue.zIndex
            // Cues without a line position are stacked upwards in sorted order
            list.add(
                    CueBox(text, textAlignment, multiRowAlignment, bitmap, -1 - index, 1, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, shearDegrees, zIndex)
            )
            index++
        }
        return list
    }
    /**
     * Takes the same error path as the JSON failure in deliverUserResult; a null error or message
     * leaves only "Caught exception".
     */
    override fun onError(error: ApiException?) {

        val handler: LoginMethodHandler = second as RequestHandler
        val session = handler.session()
        val request = handler.session().pendingRequest
        val message: String? = if (error != null) error.message else null
        val parts = ArrayList<String>()
        parts.add("Caught exception")
        if (message != null) {
            parts.add(message)
        }
        session.finish(
                RequestError(
                        request,
                        ErrorCode.ERROR,
                        null,
                        TextUtils.join(": ", parts),
                        null
                )
        )
    }
    /**
     * Stores the adjuster, creates track type 5 under the generator's id d after calling a() then
     * b(), and publishes the kind-14 format on it; queueSample depends on both slots set here.
     */
    override fun attachPipeline(adjuster: TimedState, output: PipelineOwner, idGenerator: p8_2) {
        second = (adjuster)
        idGenerator.a()
        idGenerator.b()
        val track = output.track(idGenerator.d, 5)
        third = (track)
        track.format(first as TrackFormat)
    }
    /**
     * Counts boundaries rather than cues: two per cue.
     */
    override fun getLength(): Int {
        return (third as LongArray).size
    }
    /**
     * True only when the node has a lookahead root and is already in the measure or the place set.
     */
    fun isCandidate(node: NodeChain): Boolean {
        val noRoot = node.lookaheadRoot == null
        val queued = ((first as TypedDelegate).items as OrderedNodeSet).contains(node) || ((second as TypedDelegate).items as OrderedNodeSet).contains(node)
        return if (!noRoot && queued) true else false
    }
    /**
     * The crop, rotation and mirroring come from the output key and the resolution from the input
     * edge; the camera handle is passed only when the input edge has a camera transform.
     */
    fun linkOutputEdge(inputEdge: ItemEntry, entry: MutableMap.MutableEntry<OutputKey, ItemEntry>) {
        val value: ItemEntry = entry.value
        Logger.debug("SurfaceProcessorNode", "     -> outputEdge = $value")
        val resolution: Size = inputEdge.streamSpec.resolution
        val config = SurfaceConfig(resolution, (entry.key).cropRect, if (inputEdge.hasCameraTransform) second as CameraHandle? else null, (entry.key).rotationDegrees, (entry.key).mirroring)
        val format = (entry.key).format

        FrameLog.checkMainThread()
        value.checkNotClosed()
        // Runs on the main thread only, and each output edge can be linked once. linked is set
        // before the asynchronous work starts, so a second call fails here.
        DeviceUtils.checkState("Consumer can only be linked once.", !value.linked)
        value.linked = true
        val outputHolder = value.outputHolder
        // Chains the output's surface future into ItemSource on the main executor, then attaches
        // the callback holder to the result on the same executor.
        val future = FutureCombiner.transformAsync(outputHolder.surfaceFuture(), ItemSource(value, outputHolder, format, config, null), ExecutorSupplier.mainThreadExecutor())
        val callback = MultiRoleHolder(19, this, value, false)
        val executor = ExecutorSupplier.mainThreadExecutor()
        future.addListener(FutureCallbackHolder(0, future, callback), executor)
    }
    /**
     * Frames are added at the head, so this removes the oldest. It throws if the deque is empty,
     * and it can be called while the lock is held because JVM monitors are reentrant.
     */
    fun removeLastItem(): Any {
        synchronized(second!!) {
            return (first as ArrayDeque<Any>).removeLast()
        }
    }
    fun enqueueFrame(frame: Frame) {

        val info = frame.imageInfo()
        val result = if (info is FrameMetadata) info.cameraResult else null
        // A frame is kept only when it has camera metadata, autofocus is locked or passively
        // focused, and both AE and AWB have converged; any other frame is closed right away.
        if (result == null || (result.afState() != FocusStatus.LOCKED_FOCUSED && result.afState() != FocusStatus.PASSIVE_FOCUSED
                        || (result.aeState() != AeState.CONVERGED || result.awbState() != AwbState.CONVERGED))) {
            frame.close()
            return
        }
        var evicted: Any? = null

        synchronized(second!!) {
            // The deque is capped at three, newest first, so a fourth accepted frame evicts the
            // first one.
            if ((first as ArrayDeque<Any>).size >= 3) {
                evicted = removeLastItem()
            }
            (first as ArrayDeque<Any>).addFirst(frame)
        }

        // The evicted frame is closed outside the lock, and only when a device state is present.
        if (third as DeviceState? == null || evicted == null) {
            return
        }
        (evicted as Frame).close()
    }
    /**
     * True while any of the measure, place or lookahead sets still holds a node.
     */
    fun hasPendingItems(): Boolean {
        val isEmpty: Boolean = ((first as TypedDelegate).items as OrderedNodeSet).isEmpty()
        val isEmpty2: Boolean = ((third as TypedDelegate).items as OrderedNodeSet).isEmpty()

        val isEmpty3: Boolean = ((second as TypedDelegate).items as OrderedNodeSet).isEmpty()

        return !(isEmpty && isEmpty2 && isEmpty3)
    }

    /**
     * Loads the widget's state into the shared MeasureResult, runs the callback, and writes the
     * measured size and baseline back. Every input field is reset on each call because the result
     * object is reused. Example: horizontal behaviour 3 with ratio 1.5 and defaults[0] == 4 is
     * passed to the callback as 1. Returns whether the callback asked for a solver pass.
     */
    fun measureChild(strategy: Int, widget: MeasureTarget, callback: MeasureCallback): Boolean {
        val measure = second as MeasureResult
        val behaviors = widget.dimensionBehaviors
        val defaults = widget.matchConstraintDefaults
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = widget.currentWidth()
        measure.verticalDimension = widget.currentHeight()
        measure.measuredNeedsSolverPass = false
        measure.measureStrategy = strategy
        val horizontalMatch = if (measure.horizontalBehavior == 3) 1 else 0
        val verticalMatch = if (measure.verticalBehavior == 3) 1 else 0
        val useRatioHorizontal = if (horizontalMatch != 0 && widget.dimensionRatio > 0.0f) 1 else 0
        val useRatioVertical = if (verticalMatch != 0 && widget.dimensionRatio > 0.0f) 1 else 0

        if (useRatioHorizontal != 0 && defaults[0] == 4) {
            measure.horizontalBehavior = 1
        }

        if (useRatioVertical != 0 && defaults[1] == 4) {
            measure.verticalBehavior = 1
        }
        callback.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline

        widget.setBaselineDistance(measure.measuredBaseline)
        // The strategy is cleared after each measurement so that it does not carry over to the
        // next call.
        measure.measureStrategy = 0
        return measure.measuredNeedsSolverPass
    }
    fun layoutWidget(container: WidgetContainer, optimizationLevel: Int, width: Int, height: Int) {
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        // The minimums are cleared while the new size is set and then restored with negatives
        // clamped, so a saved -5 comes back as 0.
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(width)
        container.setHeight(height)

        container.minWidth = if (minWidth < 0) 0 else minWidth
        container.minHeight = if (minHeight < 0) 0 else minHeight
        // The layout runs on the stored container, which need not be the one passed in.
        val target = third as WidgetContainer
        target.optimizationLevel = optimizationLevel
        target.updateLayout()
    }
    /**
     * Refills the shared list with the children that have behaviour 3 on either axis, then marks
     * the container's dependency graph dirty.
     */
    fun collectMatchedChildren(container: WidgetContainer) {
        val matched = first as MutableList<Any>
        matched.clear()
        var i = 0

        val size = container.children.size
        while (i < size) {
            val child = container.children[i] as MeasureTarget
            val behaviors = child.dimensionBehaviors
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                matched.add(child)
            }
            i++
        }
        container.dependencyGraph.dirty = true
    }
    /**
     * For kind 5, prints the name followed by the values of the nodes after the head: a name p
     * with values a and b gives "p{a, b}", and an empty list gives "p{}".
     */
    override fun toString():String {
        when(kind){
            5->{
                val builder = StringBuilder(32)
                builder.append(second as String?)
                builder.append('{')
                var node: MultiRoleHolder? = (first as MultiRoleHolder).next as MultiRoleHolder?
                var separator = ""
                while (node != null) {
                    val value = node.value as ProfileValue?
                    builder.append(separator)
                    if (value != null && ProfileValue::class.java.isArray) {
                        val text = Arrays.deepToString(arrayOf<Any>(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    node = node.next as MultiRoleHolder?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            else->{
                return super.toString()
            }
        }
    }
}
