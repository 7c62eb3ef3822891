/*
 * Adapts one object to many unrelated callback interfaces: each instance holds a kind code and two
 * captured values, and every interface method casts those values to the types it expects before
 * acting. Methods shared by several kinds (execute, onResult, create, attach, then) branch on
 * kind, so a caller must pair a kind with captured values of the types that branch casts to, or a
 * ClassCastException surfaces only when the callback fires. The largest path is iterationFinished,
 * which takes one batch of flagged player events and, in order, updates playback sessions, applies
 * pending track formats and derives error, network and state events that it posts to the
 * listener's executor. Other paths read and rewrite stored events in SQLite, drive camera and
 * renderer futures, and chain token-fetch tasks.
 */
package app.dispatch

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.database.sqlite.SQLiteDatabase
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.os.SystemClock
import android.os.Trace
import android.system.ErrnoException
import android.system.OsConstants
import android.util.Log
import android.util.SparseArray
import android.view.Surface

import com.google.android.gms.internal.ads.b2_2
import com.google.android.gms.internal.ads.ov1
import com.google.android.gms.internal.ads.v40
import com.google.android.gms.internal.ads.wd0
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar

import player.PlayerImpl

import camerax.TransformListener
import camerax.SurfaceTarget

import listeners.LoadFailureListener

import fragments.FragmentLog
import fragments.FragmentOperation

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import java.util.Objects
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import source.SourceEventListener

import kotlin.coroutines.CoroutineContext

import camera.ResultHandler

import holders.ValueHolder

import layout.MeasureState

import media.PlayerApi
import media.MediaTimeline
import media.TrackGroupInfo
import media.TrackGroups

import jobs.WorkHandle

import di.Container

/**
 * One class serves as the implementation behind all of these interfaces; which method is
 * meaningful for a given instance depends on kind and on the runtime types of primary and
 * secondary.
 */
class CallbackAdapter : futures.FutureResolver, OnCompleteListener<Any?>, tasks.TaskContinuation, util.IterationFinished, util.ListenerEvent, signals.Condition, ResultHandler, files.FileCallback, events.EventSink, sync.GuardedWork, codec.CodecScorer, store.StoreFunction, cancel.CancelListener, util.ValueConsumer, components.InstanceFactory, TransformListener, LoadFailureListener {

    // kind selects which callback this instance stands for; primary and secondary are its captured values.
    val kind: Int
    val primary: Any?
    val secondary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        // Nothing is validated here; the values are only cast when an interface method runs.
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The pipeline argument is not stored. Kind 0 makes attach register a capture callback on the
     * session and add it to the results list.
     */
    constructor(pipeline: CapturePipeline, results: ArrayList<*>, session: camera.CaptureSession) {
        kind = 0
        primary = session
        secondary = results
    }

    /**
     * Kind 23 selects the attach branch that launches the block in this coroutine context; the
     * block must also be a lambdas.SuspendBlock or this cast throws at construction.
     */
    constructor(context: CoroutineContext, block: Function2<*, *, *>) {
        kind = 23
        val start = jobs.LaunchMode.DEFAULT
        primary = context
        secondary = block as lambdas.SuspendBlock
    }

    /**
     * Kind 27 falls into the else branch of attach, which initializes the renderer of this
     * processor with this output config.
     */
    constructor(processor: opengl.SurfaceProcessor, config: camerax.OutputConfig) {
        kind = 27
        val emptyMap = Collections.EMPTY_MAP
        primary = processor
        secondary = config
    }

    /**
     * Source and file are both set before onReady runs, so that callback sees a fully populated
     * task; a null onReady leaves the task updated with nothing run.
     */
    override fun onFile(file: File) {
        val task = primary as downloads.FileTask
        val callback = secondary as downloads.FileSource
        task.source = callback
        task.file = file
        task.onReady?.run()
    }

    /**
     * Forwards the captured load data to one listener, tagged with the window index and period id
     * that the dispatcher holds at the time of the call.
     */
    override fun accept(t: Any) {
        val dispatcher = primary as drm.DispatchTarget
        val loadData = secondary as ov1
        (t as SourceEventListener).onLoadData(dispatcher.windowIndex, dispatcher.periodId, loadData)
    }

    /**
     * Loads up to config.loadBatchSize events for the context's own priority first, then fills the
     * remaining budget from the other urgency levels in declaration order, and finally attaches
     * each event's metadata rows. Example: with a batch size of 200 and 150 events at the
     * context's priority, the next level is asked for at most 50; if it returns 50, the next limit
     * is 0 and the loop stops.
     */
    override fun apply(t: Any): Any {
        val eventStore = primary as store.EventDatabase
        val context = secondary as core.DeliveryContext
        val db = t as SQLiteDatabase
        val config = eventStore.config
        val events = eventStore.loadEvents(db, context, config.loadBatchSize)
        // The context's own level is skipped here because it was already loaded with the full
        // budget above.
        for (level in priority.Urgency.values()) {
            if (level != context.priority) {
                val limit = config.loadBatchSize - events.size
                if (limit <= 0) break
                events.addAll(eventStore.loadEvents(db, context.withPriority(level), limit))
            }
        }
        // Groups metadata by event id; a HashSet per id means duplicate name and value pairs for
        // one event collapse into one entry.
        val eventIdToScion = HashMap<Long, MutableSet<store.MetadataEntry>>()
        // Builds a selection such as event_id IN (3,7,9) from the loaded ids, with commas only
        // between ids.
        val b = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            b.append(events[i].id)
            if (i < events.size - 1) b.append(',')
        }
        b.append(')')
        // Only id, name and value columns are read, by position 0, 1 and 2 in the loop below.
        val cursor = db.query("event_metadata", arrayOf("event_id", "name", "value"), b.toString(), null, null, null, null)
        try {
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val scions = eventIdToScion.getOrPut(id) { HashSet() }
                scions.add(store.MetadataEntry(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close()
        }
        // The list is rewritten in place through the iterator, so event order from the loads above
        // is kept.
        val listIterator = events.listIterator()
        while (listIterator.hasNext()) {
            val next = listIterator.next()
            val id = next.id
            // Events without metadata rows are returned unchanged.
            if (!eventIdToScion.containsKey(id)) continue
            // The stored event is rebuilt from a builder copy with each metadata entry added, then
            // replaces the list element with the same id and context.
            val builder = next.event.toBuilder()
            eventIdToScion[id]?.forEach { builder.addMetadata(it.key, it.value) }
            listIterator.set(store.StoredEvent(id, next.context, builder.build()))
        }
        return events
    }

    /**
     * Advances the layout at most one step per call and reports whether it is done; once finished
     * is true, later calls return true without touching state.
     */
    override fun check(): Boolean {
        val state = primary as MeasureState
        val offset = secondary as layout.Offset
        if (!state.finished) {
            state.prepare()
            val position = layout.Offset.combine(state.origin, offset.position)
            offset.position = position
            // finished becomes the negation of advance, so the first call where advance returns
            // false ends the sequence.
            state.finished = !state.advance(state.target, position + offset.step)
        }
        return state.finished
    }

    /**
     * Scores a codec entry as 1 or 0 for the captured format: a mime type matching neither the
     * format's own nor its alternative scores 0 at once, otherwise both the support check and the
     * compatibility check must pass.
     */
    override fun score(t: Any): Int {
        val context = primary as Context
        val format = secondary as media.TrackFormat
        val codecInfo = t as codec.CodecEntry
        val mimeType = codecInfo.mimeType
        if (mimeType != format.mimeType && mimeType != codec.CodecUtils.alternativeMimeType(format)) return 0
        return if (codecInfo.supportsFormat(context, format, false) && codecInfo.isCompatible(format)) 1 else 0
    }

    /**
     * Logs the error message, resets the manager and only then invokes onFailure, so the callback
     * observes the reset state.
     */
    override fun onLoadFailure(error: forms.LoadError) {
        val manager = primary as consent.ConsentManager
        val onFailure = secondary as Function0<*>
        val message = "Load consent form error: ${error.message}"
        consent.ConsentManager.logError(message)
        manager.reset()
        onFailure.invoke()
    }

    override fun onTransformUpdate(info: camerax.TransformInfo) {
        val processor = primary as opengl.SurfaceProcessor
        val target = secondary as SurfaceTarget
        // YUV input is chosen only when the target format is YUV compatible and the update prefers
        // YUV; any other combination uses the default format.
        val format = if (target.format.isYuvCompatible() && info.yuvPreferred) gl.InputFormat.YUV else gl.InputFormat.DEFAULT
        val renderer: v40 = processor.renderer
        // These checks run before any change, on every update, including ones that leave the
        // format as it is.
        gl.GlChecks.checkState(renderer.b as AtomicBoolean, true)
        gl.GlChecks.checkThread(renderer.d as Thread)
        // Only a differing format is stored and followed by the call on the renderer, so repeated
        // updates with the same format do nothing further.
        if ((renderer.m as gl.InputFormat) != format) {
            renderer.m = format
            renderer.k(renderer.a)
        }
    }

    /**
     * Kind 15 deletes the stored events whose ids are in secondary; every other kind records a
     * drop count per tag from the captured map. Both return null.
     */
    override fun execute(): Any? {
        when (kind) {
            15 -> {
                val uploadTask = primary as scheduling.UploadTask
                val ids = secondary as Iterable<*>
                val eventDatabase = uploadTask.eventStore as store.EventDatabase
                // An empty id collection skips the statement entirely, so no delete with an empty
                // IN list is compiled.
                if (ids.iterator().hasNext()) {
                    eventDatabase.openDatabase().compileStatement("DELETE FROM events WHERE _id in " + store.EventDatabase.toInClause(ids)).execute()
                }
                return null
            }
            else -> {
                val uploadTask = primary as scheduling.UploadTask
                // Each entry maps a tag string to an Int count, widened to Long before it is
                // recorded with the INVALID_PAYLOD reason.
                for (entry in (secondary as HashMap<*, *>).entries) {
                    val recorder = uploadTask.metricsRecorder
                    val count = (entry.value as Int).toLong()
                    val tag = entry.key as String
                    (recorder as store.EventDatabase).recordDrop(count, drops.DropReason.INVALID_PAYLOD, tag)
                }
                return null
            }
        }
    }

    /**
     * Delivers each event to primary and then secondary; if the first sink throws, the second
     * never sees the event.
     */
    override fun onEvent(event: events.Event) {
        val listener = primary as events.EventSink
        val callback = secondary as events.EventSink
        listener.onEvent(event)
        callback.onEvent(event)
    }

    /**
     * The passed result is ignored; the handler receives a captured value instead.
     */
    override fun onResult(result: camera.ResultSource) {
        // Kind 11 forwards the captured frame; any other kind forwards the captured sink result.
        if (kind == 11) {
            val frame = primary as camerax.FrameResult
            val handler = secondary as ResultHandler
            handler.onResult(frame)
        } else {
            val sinkResult = primary as audio.SinkResult
            val handler = secondary as ResultHandler
            handler.onResult(sinkResult)
        }
    }

    /**
     * Handles one batch of player events whose keys are set in flags. It snapshots the event time
     * per flagged key, updates the session tracker for each key, and then, in a fixed order,
     * reports timeline, DRM, underrun, error, format, network and state changes through the
     * listener. Sessions are updated first so the later steps see the new current session.
     */
    override fun iterationFinished(t: Any, flags: media.Flags) {
        val collector = primary as analytics.EventCollector
        val playerApi = secondary as PlayerApi
        val adapter = t as analytics.MetricsListener
        val eventTimes = collector.eventTimes
        // The SparseArray is sized to the number of flagged keys; the non-null assertion below
        // requires the collector to hold an event time for every flagged key.
        val eventsByKey = SparseArray<analytics.EventTime>(flags.values.size())
        for (index in 0 until flags.values.size()) {
            val values = flags.values
            checks.Checks.checkIndex(index, values.size())
            val key = values.keyAt(index)
            val eventTime = eventTimes.get(key) as analytics.EventTime?
            eventsByKey.append(key, eventTime!!)
        }
        // With no flagged keys the whole method does nothing, including the network and state
        // checks.
        if (flags.values.size() != 0) {
            for (index in 0 until flags.values.size()) {
                val values = flags.values
                checks.Checks.checkIndex(index, values.size())
                val key = values.keyAt(index)
                val event = eventsByKey.get(key)!!
                // Key 0: the tracker swaps in the event's timeline and drops every session that
                // cannot be carried from the old timeline to the new one or that is finished at
                // this event.
                if (key == 0) {
                    val tracker = adapter.sessionTracker
                    synchronized(tracker) {
                        checkNotNull(tracker.listener)
                        val oldTimeline: MediaTimeline = tracker.timeline
                        tracker.timeline = event.timeline
                        val iterator = tracker.sessions.values.iterator()
                        while (iterator.hasNext()) {
                            val session = iterator.next() as analytics.SessionInfo
                            if (!session.resolveTimeline(oldTimeline, tracker.timeline) || session.isFinishedAt(event)) {
                                iterator.remove()
                                if (session.id == tracker.currentSessionId) {
                                    // Finishing happens only for the tracker's current session,
                                    // while the finished notification goes to every removed
                                    // session that was created.
                                    tracker.finishSession(session)
                                }
                                if (session.isCreated) {
                                    tracker.listener.onSessionFinished(event, session.id)
                                }
                            }
                        }
                        // Recomputing the current session after removals lets it move to a
                        // surviving or new session for this event.
                        tracker.refreshCurrent(event)
                    }
                } else if (key == 11) {
                    val tracker = adapter.sessionTracker
                    val reason = adapter.discontinuityReason
                    synchronized(tracker) {
                        checkNotNull(tracker.listener)
                        // Reason 0 marks an automatic transition; it is combined with isCurrent
                        // only for the removed current session.
                        val isAutoTransition = reason == 0
                        val iterator = tracker.sessions.values.iterator()
                        while (iterator.hasNext()) {
                            val session = iterator.next() as analytics.SessionInfo
                            if (session.isFinishedAt(event)) {
                                iterator.remove()
                                val isCurrent = session.id == tracker.currentSessionId
                                if (isCurrent) {
                                    tracker.finishSession(session)
                                }
                                if (session.isCreated) {
                                    if (isAutoTransition && isCurrent) {
                                        val wasActive = session.isActive
                                    }
                                    tracker.listener.onSessionFinished(event, session.id)
                                }
                            }
                        }
                        tracker.refreshCurrent(event)
                    }
                } else {
                    // Any other flagged key only asks the tracker to update its sessions for that
                    // event.
                    adapter.sessionTracker.updateSessions(event)
                }
            }
            // A single timestamp is taken for the rest of the batch; every event below reports its
            // time as the difference from adapter.startTime.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (flags.values.get(0)) {
                val timelineEvent = eventsByKey.get(0)!!
                if (adapter.metricsBuilder != null) {
                    adapter.onTimelineChanged(timelineEvent.timeline, timelineEvent.periodId)
                }
            }
            // Key 2 with an active metrics builder: finds the DRM data of the first selected track
            // format that carries one, scanning groups and tracks in order; the labeled break
            // leaves both loops at the first hit.
            if (flags.values.get(2) && adapter.metricsBuilder != null) {
                val playerImpl = playerApi as PlayerImpl
                playerImpl.checkThread()
                val groups = playerImpl.playbackInfo.trackResult.tracks.groups.listIterator(0)
                var drmData: media.DrmData? = null
                search@ while (groups.hasNext()) {
                    val group = groups.next() as TrackGroupInfo
                    for (track in 0 until group.length) {
                        if (group.selected[track]) {
                            val data = group.group.formats[track].drmData
                            if (data != null) {
                                drmData = data
                                break@search
                            }
                        }
                    }
                }
                if (drmData != null) {
                    val builder: PlaybackMetrics.Builder = analytics.MetricsCompat.asMetricsBuilder(adapter.metricsBuilder)
                    // The type stays 1 unless a scheme matches one of three UUIDs, and the first
                    // matching scheme decides. Example: schemes ordered PlayReady then Widevine
                    // give 2, because the PlayReady check fires at index 0 and breaks.
                    var drmType = 1
                    for (scheme in 0 until drmData.schemeCount) {
                        val uuid: UUID = drmData.schemes[scheme].uuid
                        if (uuid == media.CryptoIds.WIDEVINE_UUID) {
                            drmType = 3
                            break
                        }
                        if (uuid == media.CryptoIds.PLAYREADY_UUID) {
                            drmType = 2
                            break
                        }
                        if (uuid == media.CryptoIds.CLEARKEY_UUID) {
                            drmType = 6
                            break
                        }
                    }
                    analytics.MetricsCompat.setDrmType(builder, drmType)
                }
            }
            // Flag 1011 adds one to underrunCount per batch in which it is set.
            if (flags.values.get(1011)) {
                adapter.underrunCount++
            }
            // A pending error is converted into exactly one error event and then cleared, so the
            // next batch does not report it again.
            val playbackException = adapter.pendingError
            if (playbackException != null) {
                val errorCode = playbackException.errorCode
                val context = adapter.context
                val isManifest = adapter.lastDataType == 4
                // Error code 1001 is mapped to (20, 0) before the cause is inspected; every other
                // path requires a non-null cause because of the assertion below.
                val playbackProperties = if (errorCode == 1001) {
                    b2_2(20, 0)
                } else {
                    val isRendererError: Boolean
                    val formatSupport: Int
                    // Only a RendererFailure supplies the renderer flag and format support; other
                    // exceptions use false and 0, which keeps them out of the renderer branches
                    // further down.
                    if (playbackException is player.RendererFailure) {
                        isRendererError = playbackException.type == 1
                        formatSupport = playbackException.formatSupport
                    } else {
                        isRendererError = false
                        formatSupport = 0
                    }
                    val cause = playbackException.cause!!
                    if (cause is IOException) {
                        // IO causes are tested in this order, so the first matching type wins; a
                        // bad response carries its response code as the second value.
                        if (cause is datasource.BadResponseException) {
                            b2_2(5, cause.responseCode)
                        } else if (cause is datasource.BadContentTypeException || cause is media.ParserFailure) {
                            // Content type and parser failures split on isManifest, which is true
                            // only when the last loaded data type was 4.
                            b2_2(if (isManifest) 10 else 11, 0)
                        } else if (cause is datasource.HttpFailure || cause is datasource.UdpFailure) {
                            // When the observer reports network type 1 the result is (3, 0)
                            // whatever the inner cause; otherwise the inner cause picks between
                            // host lookup, timeout, HTTP type 1 and a general code.
                            if (util.NetworkObserver.getInstance(context).getNetworkType() != 1) {
                                val inner = cause.cause
                                when {
                                    inner is UnknownHostException -> b2_2(6, 0)
                                    inner is SocketTimeoutException -> b2_2(7, 0)
                                    cause is datasource.HttpFailure && cause.type == 1 -> b2_2(4, 0)
                                    else -> b2_2(8, 0)
                                }
                            } else {
                                b2_2(3, 0)
                            }
                        } else if (errorCode == 1002) {
                            // Error code 1002 is only reached after the specific IO types above
                            // failed to match.
                            b2_2(21, 0)
                        } else if (cause is drm.SessionFailure) {
                            // A DRM session failure is classified by its own cause, which must be
                            // non-null.
                            val drmCause = cause.cause!!
                            if (drmCause is MediaDrm.MediaDrmStateException) {
                                // The sub code is parsed from the diagnostic text and kept as the
                                // second value; its category picks the first. Example: a category
                                // of 6003 yields (28, subCode).
                                val subCode = util.PlatformUtil.parseErrorCode(drmCause.diagnosticInfo)
                                val drmErrorCode = when (util.PlatformUtil.drmErrorCategory(subCode)) {
                                    6002 -> 24
                                    6003 -> 28
                                    6004 -> 25
                                    6005 -> 26
                                    else -> 27
                                }
                                b2_2(drmErrorCode, subCode)
                            } else if (drmCause is MediaDrmResetException) {
                                b2_2(27, 0)
                            } else if (drmCause is NotProvisionedException) {
                                b2_2(24, 0)
                            } else if (drmCause is DeniedByServerException) {
                                b2_2(29, 0)
                            } else if (drmCause is drm.UnsupportedSchemeFailure) {
                                b2_2(23, 0)
                            } else if (drmCause is drm.KeysExpiredFailure) {
                                b2_2(28, 0)
                            } else {
                                b2_2(30, 0)
                            }
                        } else if (cause is datasource.FileFailure && cause.cause is FileNotFoundException) {
                            // The file-not-found exception's own cause decides: an ErrnoException
                            // with EACCES gives (32, 0), anything else, including no cause, gives
                            // (31, 0).
                            val notFound = cause.cause!!
                            val rootCause = notFound.cause
                            if (rootCause is ErrnoException && rootCause.errno == OsConstants.EACCES) {
                                b2_2(32, 0)
                            } else {
                                b2_2(31, 0)
                            }
                        } else {
                            b2_2(9, 0)
                        }
                    } else {
                        // Renderer errors are split by format support: 0 or 1 give 35, 3 gives 15
                        // and 2 gives 23; renderer errors with other support values fall through
                        // to the cause checks.
                        if (isRendererError && (formatSupport == 0 || formatSupport == 1)) {
                            b2_2(35, 0)
                        } else if (isRendererError && formatSupport == 3) {
                            b2_2(15, 0)
                        } else if (isRendererError && formatSupport == 2) {
                            b2_2(23, 0)
                        } else if (cause is codec.DecoderInitFailure) {
                            b2_2(13, util.PlatformUtil.parseErrorCode(cause.diagnosticInfo))
                        } else if (cause is codec.DecoderFailure) {
                            b2_2(14, cause.errorCode)
                        } else if (cause is OutOfMemoryError) {
                            // Running out of memory shares the first code with a decoder failure
                            // but always has a second value of 0.
                            b2_2(14, 0)
                        } else if (cause is audio.InitFailure) {
                            b2_2(17, 0)
                        } else if (cause is audio.WriteFailure) {
                            b2_2(18, cause.errorCode)
                        } else if (cause is MediaCodec.CryptoException) {
                            // Crypto errors reuse the DRM category table above and keep the raw
                            // crypto error code as the second value.
                            val cryptoErrorCode = cause.errorCode
                            val mappedCode = when (util.PlatformUtil.drmErrorCategory(cryptoErrorCode)) {
                                6002 -> 24
                                6003 -> 28
                                6004 -> 25
                                6005 -> 26
                                else -> 27
                            }
                            b2_2(mappedCode, cryptoErrorCode)
                        } else {
                            b2_2(22, 0)
                        }
                    }
                }
                // The builder chain sets the error time relative to startTime, the two mapped
                // values and the exception itself, then builds the event.
                val event: PlaybackErrorEvent = analytics.MetricsCompat.buildError(analytics.MetricsCompat.setException(analytics.MetricsCompat.setSubErrorCode(analytics.MetricsCompat.setErrorCode(analytics.MetricsCompat.setErrorTime(analytics.MetricsBuilders.errorEvent(), elapsedRealtime - adapter.startTime), playbackProperties.a), playbackProperties.b), playbackException))
                // The event is handed to the adapter's executor, so reporting happens outside this
                // callback.
                adapter.executor.execute(runners.IndexedRunnable(10, adapter, event))
                // reportPending marks that metrics were produced since the last report.
                adapter.reportPending = true
                adapter.pendingError = null
            }
            // Key 2: a format stays recorded only for track types that are still selected; a type
            // that is no longer selected clears its stored format and reports a change to null
            // with codes 1, 0 and 2 for video, audio and text.
            if (flags.values.get(2)) {
                val playerImpl = playerApi as PlayerImpl
                playerImpl.checkThread()
                val tracks: TrackGroups = playerImpl.playbackInfo.trackResult.tracks
                val hasVideo = tracks.isTypeSelected(2)
                val hasAudio = tracks.isTypeSelected(1)
                val hasText = tracks.isTypeSelected(3)
                // When no video, audio or text track is selected at all, the stored formats are
                // left untouched.
                if (hasVideo || hasAudio || hasText) {
                    if (!hasVideo) {
                        val videoFormat = adapter.videoFormat
                        if (!Objects.equals(videoFormat, null)) {
                            adapter.videoFormat = null
                            adapter.reportFormatChange(1, elapsedRealtime, null)
                        }
                    }
                    if (!hasAudio) {
                        val audioFormat = adapter.audioFormat
                        if (!Objects.equals(audioFormat, null)) {
                            adapter.audioFormat = null
                            adapter.reportFormatChange(0, elapsedRealtime, null)
                        }
                    }
                    if (!hasText) {
                        val textFormat = adapter.textFormat
                        if (!Objects.equals(textFormat, null)) {
                            adapter.textFormat = null
                            adapter.reportFormatChange(2, elapsedRealtime, null)
                        }
                    }
                }
            }
            // A pending video format is applied only once its height is known; while the height is
            // -1 the pending holder is kept for a later batch.
            if (adapter.isPendingValid(adapter.pendingVideo)) {
                val format = adapter.pendingVideo.value as media.TrackFormat
                // A format equal to the stored one clears the pending holder without reporting a
                // change.
                if (format.height != -1) {
                    val videoFormat = adapter.videoFormat
                    if (!Objects.equals(videoFormat, format)) {
                        adapter.videoFormat = format
                        adapter.reportFormatChange(1, elapsedRealtime, format)
                    }
                    adapter.pendingVideo = null
                }
            }
            // Audio and text pending formats have no readiness condition and are applied as soon
            // as isPendingValid accepts them.
            if (adapter.isPendingValid(adapter.pendingAudio)) {
                val format = adapter.pendingAudio.value as media.TrackFormat
                val audioFormat = adapter.audioFormat
                if (!Objects.equals(audioFormat, format)) {
                    adapter.audioFormat = format
                    adapter.reportFormatChange(0, elapsedRealtime, format)
                }
                adapter.pendingAudio = null
            }
            if (adapter.isPendingValid(adapter.pendingText)) {
                val format = adapter.pendingText.value as media.TrackFormat
                val textFormat = adapter.textFormat
                if (!Objects.equals(textFormat, format)) {
                    adapter.textFormat = format
                    adapter.reportFormatChange(2, elapsedRealtime, format)
                }
                adapter.pendingText = null
            }
            // The observer's network type is translated before reporting. Example: observer type 1
            // becomes 9, while unlisted values such as 6 or 8 become 1.
            val network = util.NetworkObserver.getInstance(adapter.context)
            val productType = network.getNetworkType()
            val networkType = when (productType) {
                0 -> 0
                1 -> 9
                2 -> 2
                3 -> 4
                4 -> 5
                5 -> 6
                7 -> 3
                9 -> 8
                10 -> 7
                else -> 1
            }
            // A network event is posted only when the translated type differs from the last one
            // reported.
            if (networkType != adapter.networkType) {
                adapter.networkType = networkType
                val event: NetworkEvent = analytics.MetricsCompat.buildNetwork(metrics.NetworkEvents.setTimeSinceCreated(metrics.NetworkEvents.setNetworkType(analytics.MetricsBuilders.networkEvent(), networkType), elapsedRealtime - adapter.startTime))
                adapter.executor.execute(runners.IndexedRunnable(9, adapter, event))
            }
            val playerImpl = playerApi as PlayerImpl
            // seekPending survives only while the player is in state 2.
            if (playerImpl.getState() != 2) {
                adapter.seekPending = false
            }
            playerImpl.checkThread()
            if (playerImpl.playbackInfo.playbackError == null) {
                adapter.errorPending = false
            } else if (flags.values.get(10)) {
                // errorPending is cleared whenever the player has no playback error, but it is set
                // only in a batch that also carries flag 10.
                adapter.errorPending = true
            }
            val playbackState = playerImpl.getState()
            // A pending seek gives 5 and a pending error gives 13, both ahead of the player state.
            // Example: state 3 with play-when-ready and suppression reason 0 gives 3; with
            // playback suppressed it gives 9.
            val state = if (adapter.seekPending) {
                5
            } else if (!adapter.errorPending) {
                if (playbackState == 4) {
                    11
                } else if (playbackState == 2) {
                    val previous = adapter.stateCode
                    // In state 2 the code stays 2 when the previous code was 0, 2 or 12; otherwise
                    // it depends on play-when-ready and suppression.
                    if (previous == 0 || previous == 2 || previous == 12) {
                        2
                    } else if (!playerImpl.isPlayWhenReady()) {
                        7
                    } else {
                        playerImpl.checkThread()
                        if (playerImpl.playbackInfo.suppressionReason == 0) 6 else 10
                    }
                } else if (playbackState == 3) {
                    if (!playerImpl.isPlayWhenReady()) {
                        4
                    } else {
                        playerImpl.checkThread()
                        if (playerImpl.playbackInfo.suppressionReason != 0) 9 else 3
                    }
                } else if (playbackState != 1 || adapter.stateCode == 0) {
                    // State 1 keeps the code only while it is still 0 and otherwise moves to 12;
                    // any state not handled above keeps the previous code.
                    adapter.stateCode
                } else {
                    12
                }
            } else {
                13
            }
            // A state event is posted only on change, and reportPending is set along with it.
            if (adapter.stateCode != state) {
                adapter.stateCode = state
                adapter.reportPending = true
                val event: PlaybackStateEvent = analytics.MetricsCompat.buildState(analytics.MetricsCompat.setStateTime(analytics.MetricsCompat.setState(analytics.MetricsBuilders.stateEvent(), adapter.stateCode), elapsedRealtime - adapter.startTime))
                adapter.executor.execute(runners.IndexedRunnable(12, adapter, event))
            }
            // Key 1028: the current session is finished first, then every session is removed and
            // each created one is reported finished at the event time recorded for key 1028.
            if (flags.values.get(1028)) {
                val tracker = adapter.sessionTracker
                val releaseEvent = eventsByKey.get(1028)!!
                synchronized(tracker) {
                    // If there is a current session id, the map must still hold a session for it,
                    // or the non-null assertion throws inside the lock.
                    val currentId = tracker.currentSessionId
                    if (currentId != null) {
                        val current = tracker.sessions[currentId] as analytics.SessionInfo?
                        tracker.finishSession(current!!)
                    }
                    val iterator = tracker.sessions.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as analytics.SessionInfo
                        iterator.remove()
                        if (session.isCreated) {
                            val sessionListener = tracker.listener
                            sessionListener?.onSessionFinished(releaseEvent, session.id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the load's format as a pending format for iterationFinished, together with the
     * session id the tracker assigns to this event's timeline and period. Without a period id
     * nothing is stored.
     */
    override fun invoke(t: Any) {
        val eventTime = primary as analytics.EventTime
        val loadData = secondary as ov1
        val listener = t as analytics.MetricsListener
        val periodId = eventTime.periodId
        if (periodId != null) {
            val format = loadData.d as media.TrackFormat
            val tracker = listener.sessionTracker
            val timeline = eventTime.timeline
            val sessionId = tracker.sessionIdFor(timeline, periodId)
            val pending = ValueHolder(24, format, sessionId, false)
            // The value of loadData.a picks the slot: 0 and 2 share the video slot, 1 is audio, 3
            // is text, and any other value drops the holder.
            when (loadData.a) {
                0, 2 -> listener.pendingVideo = pending
                1 -> listener.pendingAudio = pending
                3 -> listener.pendingText = pending
            }
        }
    }

    /**
     * Kind 22 builds a VersionEntry named by primary from the context in the container; any other
     * kind runs the spec's factory inside a trace section.
     */
    override fun create(container: Container): Any? {
        when (kind) {
            22 -> {
                val name = primary as String
                val versionSource = secondary as runners.VersionSource
                val context = container.get(Context::class.java) as Context
                val version: String
                // Types 1 and 2 report the target and minimum SDK as text, or an empty string when
                // there is no application info.
                when (versionSource.type) {
                    1 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        version = if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    2 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        version = if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }
                    3 -> {
                        // Features are checked in order tv, watch, auto, embedded, so the first
                        // one the device reports wins; none gives an empty string.
                        version = if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            "embedded"
                        } else {
                            ""
                        }
                    }
                    else -> {
                        // Any other type uses the installer package, passed through
                        // FirebaseCommonRegistrar.a, or an empty string when no installer is
                        // known.
                        val installerPackageName: String? = context.packageManager.getInstallerPackageName(context.packageName)
                        version = if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return versions.VersionEntry(name, version)
            }
            else -> {
                val name = primary as String
                val spec = secondary as components.ComponentSpec
                // The trace section is named after the component and ended in finally, so it
                // closes even when the factory throws.
                try {
                    Trace.beginSection(name)
                    return spec.factory.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Wires the completer into the work selected by kind and returns a value for the attachment: a
     * label string for most kinds, the launched job for kind 23 and Unit for kind 24.
     */
    override fun attach(completer: futures.FutureCompleter): Any? {
        when (kind) {
            0 -> {
                val session = primary as camera.CaptureSession
                val params = secondary as ArrayList<CaptureResultCallback>
                val handler = CaptureResultCallback(completer, session)
                // The callback is added to the captured list as well as registered with the
                // session, so the holder of that list can reach every callback created this way.
                params.add(handler)
                session.addCaptureCallback(executors.CameraExecutors.directExecutor(), handler)
                return "waitForCaptureResult"
            }
            1 -> {
                val preview = primary as TextureViewPreview
                val surface = secondary as Surface
                logging.CameraLog.debug("TextureViewImpl", "Surface set on Preview.")
                // The completer reaches the surface request through a ResultForwarder, so the
                // future settles from the request's result callback.
                preview.surfaceRequest.provideSurface(surface, executors.CameraExecutors.directExecutor(), ResultForwarder(1, completer))
                return "provideSurface[request=${preview.surfaceRequest} surface=$surface]"
            }
            10 -> {
                val initializer = primary as camerax.CameraInitializer
                val application = secondary as Context
                val executor = initializer.executor
                val now = SystemClock.elapsedRealtime()
                // The init task gets the initializer's own executor and the start time taken just
                // before submission.
                executor.execute(camerax.InitTask(initializer, application, executor, 1, completer, now))
                return "CameraX initInternal"
            }
            // The completer is stored in the shared reference, so whoever reads that reference
            // decides when the future completes.
            12 -> {
                val target = primary as SurfaceTarget
                (secondary as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(${target.hashCode()})"
            }
            23 -> {
                val context = primary as CoroutineContext
                val start = jobs.LaunchMode.DEFAULT
                val block = secondary as lambdas.SuspendBlock
                // The context must contain a job under WorkKeys.KEY; the cancel action built over
                // it is registered so cancelling the future reaches that job.
                val job = context.get(jobs.WorkKeys.KEY) as WorkHandle
                completer.addCancelListener(handles.CancelAction(18, job), direct.DirectExecutor.INSTANCE)
                // The block is wrapped together with the completer, so the launched coroutine is
                // what settles the future.
                return jobs.Builders.launch(jobs.Builders.scopeOf(context), null, start, bridge.CompleterBlock(block as Function2<*, *, *>, completer, null), 1)
            }
            24 -> {
                val executor = primary as Executor
                val action = secondary as Function0<*>
                // The same flag is given both to the cancel listener and to the guarded call,
                // which is how cancellation and the call on the executor observe each other.
                val isRunning = AtomicBoolean(false)
                completer.addCancelListener(direct.FlagSetter(isRunning, 1), direct.DirectExecutor.INSTANCE)
                executor.execute(direct.GuardedCall(isRunning, completer, action, 1))
                return Unit
            }
            else -> {
                val processor = primary as opengl.SurfaceProcessor
                val config = secondary as camerax.OutputConfig
                val emptyMap = Collections.EMPTY_MAP
                // Renderer initialization runs through executeSafely with the completer inside the
                // task, so the future is settled from that task.
                processor.executeSafely(InitRendererTask(processor, config, completer), callbacks.IndexedCallback(18))
                return "Init GlRenderer"
            }
        }
    }

    /**
     * Ends the animator when the operation is cancelled, which moves it to its end state instead
     * of leaving it mid-run.
     */
    override fun onCancel() {
        val animator = primary as Animator
        val operation = secondary as FragmentOperation
        animator.end()
        // The message is built and logged only when logging at level 2 is enabled.
        if (FragmentLog.isLoggable(2)) {
            Log.v("FragmentManager", "Animator from operation $operation has been canceled.")
        }
    }

    /**
     * The task's outcome is not inspected; the captured intent is passed on whenever the task
     * completes.
     */
    override fun onComplete(task: Task<Any?>) {
        (primary as com.google.firebase.messaging.f_2).a(secondary as Intent)
    }

    /**
     * Kind 3 starts a token request chain, kind 4 performs the network call for one request key,
     * and any other kind removes a key from a pending map once its task completes.
     */
    override fun then(task: Task<*>): Any? {
        when (kind) {
            3 -> {
                val fetcher = primary as core.TokenFetcher
                val executorService = secondary as ExecutorService
                val result: Task<*>
                // When task.l() is false, the chain fails with task.g(), or with a wrapped
                // RuntimeException when that is null, and no request is made.
                if (!task.l()) {
                    result = taskutil.TaskUtils.forFailure(task.g() ?: ExecutionException(RuntimeException("Unexpected Error")))
                } else {
                    val requestKey = task.h() as String
                    // The id fetch is continued by a kind 4 adapter on a newly created
                    // single-thread executor named for network IO, and that result is continued on
                    // the captured executor service with the same request key.
                    result = (fetcher.installations as installations.IdProviderImpl).fetchId()
                        .f(Executors.newSingleThreadExecutor(threads.NamedThreadFactory("Firebase-Messaging-Network-Io", 0)), CallbackAdapter(4, fetcher, requestKey))
                        .e(executorService, com.google.firebase.messaging.q_2(requestKey))
                }
                return result
            }
            4 -> {
                val fetcher = primary as core.TokenFetcher
                val requestKey = secondary as String
                val firebaseApp = fetcher.app as app.AppInstance
                val result: tasks.TaskImpl
                // The same failure propagation as kind 3 applies before any network work starts.
                if (!task.l()) {
                    result = taskutil.TaskUtils.forFailure(task.g() ?: ExecutionException(RuntimeException("Unexpected Error")))
                } else {
                    val installationToken = (task.h() as installations.IdResult).token
                    // The app's deleted state is checked again before each option read, so a
                    // deletion between the reads throws there.
                    firebaseApp.checkNotDeleted()
                    val options = firebaseApp.options
                    val apiKey = options.apiKey
                    firebaseApp.checkNotDeleted()
                    val applicationId = options.applicationId
                    // The request combines the persistence key, application id and API key from
                    // the app options with the request key and the installation token from the
                    // finished task.
                    val persistenceKey = wd0.c(firebaseApp)
                    val request = requests.TokenRequest(persistenceKey, applicationId, apiKey, requestKey, installationToken)
                    val client: api.ApiClient = fetcher.apiClient as clients.TokenClient
                    val call = calls.CallBuilder.builder()
                    call.features = arrayOf<features.Feature>(requests.Features.TOKEN)
                    call.action = ValueHolder(21, client, request, false)
                    // The call declares the TOKEN feature and method key 39001, and its action
                    // holds the client and request; the built call is executed by doCall.
                    call.methodKey = 39001
                    result = client.doCall(0, call.build())
                }
                return result
            }
            else -> {
                val pending = primary as com.google.firebase.messaging.i_2
                val key = secondary as String
                // The removal is synchronized on the pending object, so concurrent completions for
                // different keys do not modify the map at the same time.
                synchronized(pending) {
                    (pending.b as collections.SimpleMap).remove(key)
                }
                // The same task is returned unchanged, so anything chained after this sees the
                // original outcome, success or failure.
                return task
            }
        }
    }
}
