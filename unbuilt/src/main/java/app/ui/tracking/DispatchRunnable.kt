/*
 * Performs one of many unrelated deferred actions as a single Runnable: the integer kind picks a
 * branch, and each branch casts target and payload to the types it needs. Camera capture kinds
 * chain into one another: kinds 1 and 3 check the request, mark it complete and post a new
 * DispatchRunnable of kind 6 or 5 to the take-request executor, which then builds a bitmap or
 * resumes the waiting continuation with null. Other kinds cover LiveData source and observer
 * bookkeeping, camera handle and surface release, crash-report metadata and non-fatal events,
 * playback and video-size events, and serial task gates. The String constructor stores its
 * arguments swapped, so branches fed through it read the String from target.
 */
package app.ui.tracking

import adsource.AdsEventBatch
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ImageWriter
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.PixelCopy
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import callbacks.ScheduledWork
import callbacks.SingleArgTask
import callbacks.TwoArgTask
import camera.CaptureException
import camera.CapturedImage
import cameracore.CameraHandle
import cameracore.DelegatingObserver
import cameracore.HandleRegistry
import cameracore.LiveDataEntry
import cameracore.ObservedValue
import cameracore.StateObserver
import cameracore.TrackedSurface
import cameracore.ValueObserver
import camerasupport.CoreLogger
import camerasupport.SourceMediator
import camerautil.CameraUtils
import capture.BitmapCallbackTask
import capture.CaptureRequestHolder
import capture.CaptureRequestTracker
import capture.TakePictureTask
import capture.TrackedCaptureRequest
import com.google.android.gms.internal.ads.fj1
import crashmodel.EventMetadata
import crashmodel.KeyLimiter
import crashreport.CrashAttributes
import crashreport.CrashContext
import crashtasks.CrashTask
import crashworkers.CrashWorkers
import decibelcapture.ExecutorCallback
import app.audio.util.DeviceUtils
import dispatch.ValueListener
import futures.CaptureRequestRecord
import futures.TaskSource
import imagepipeline.ImageReleaseHandler
import linkedmap.LinkedEntry
import listeners.ListenerDispatch
import mediacommon.ValueConsumer
import mediasource.MotionState
import mediasource.PeriodKey
import observable.ActionHolder
import pending.ResumableContinuation
import playback.PlaybackUpdate
import playback.VideoSizeNotifier
import playbackrelay.PlaybackEventRelay
import serial.SerialGate
import videoformat.VideoDimensions
import videooutput.VideoOutputListener
import videorender.RendererEventDispatcher
import water.eject.speaker.cleaner.features.decibelcamera.OverlayPixelCopyListener
import workids.WorkId
import workqueue.WorkListener
import qa.WorkQueue
import java.util.Collections
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * A fixed kind with the wrong target or payload types fails with a ClassCastException when run.
 */
class DispatchRunnable : Runnable {
    /**
     * Selects the branch in run; 18 is set by the CrashContext constructor, and any value outside
     * 0 to 28 takes the final branch.
     */
    @JvmField
    val kind: Int

    /**
     * Meaning depends on kind; it is the object acted on in most branches.
     */
    @JvmField
    val target: Any?

    @JvmField
    val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * A String third argument picks this overload over the Any? one, and the String is stored in
     * target; kind 13 thus reads its trace from target and the surface from payload.
     */
    constructor(kind: Int, target: Any?, payload: String?) {
        this.kind = kind
        this.target = payload
        this.payload = target
    }

    /**
     * Fixes kind 18 for recording a non-fatal throwable against a crash context.
     */
    constructor(target: CrashContext, payload: Throwable?) {
        this.kind = 18
        this.target = target
        this.payload = payload
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val queriedEvent = this.target as String
                val buttonText = this.payload as String
                // Passes an empty float array with the two strings.
                ClickEventProcessor.process(queriedEvent, buttonText, FloatArray(0))
            }
            1 -> {
                val holder = this.target as CaptureRequestHolder
                val proxy = this.payload as CapturedImage
                val sub = holder.request
                CameraUtils.checkMainThread()
                // An aborted request still owns the captured image, so it is closed here instead
                // of delivered.
                if (sub.aborted) {
                    proxy.close()
                } else {
                    // The completion future must already be done, or this throws before the
                    // request is marked complete.
                    DeviceUtils.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        sub.captureCompletion.future.isDone()
                    )
                    sub.markComplete()
                    // Delivery continues as kind 6 on the requester's executor, off this
                    // main-thread step.
                    sub.takeRequest.executor.execute(DispatchRunnable(6, sub.takeRequest, proxy))
                }
            }
            2 -> {
                val holder = this.target as CaptureRequestHolder
                val bitmap = this.payload as Bitmap
                val sub = holder.request
                CameraUtils.checkMainThread()
                // Bitmaps for aborted requests are dropped without a callback.
                if (!sub.aborted) {
                    sub.takeRequest.executor.execute(BitmapCallbackTask(sub.takeRequest, bitmap))
                }
            }
            3 -> {
                val holder = this.target as CaptureRequestHolder
                val error = this.payload as CaptureException
                val sub = holder.request
                CameraUtils.checkMainThread()
                if (!sub.aborted) {
                    DeviceUtils.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        sub.captureCompletion.future.isDone()
                    )
                    sub.markComplete()
                    CameraUtils.checkMainThread()
                    // Failure is handed on as kind 5 on the requester's executor.
                    sub.takeRequest.executor.execute(DispatchRunnable(5, sub.takeRequest, error))
                }
            }
            4 -> {
                val repo = this.target as CaptureRequestTracker
                val tracking = this.payload as TrackedCaptureRequest
                // Drops the tracked request from the tracker's pending set.
                repo.pendingRequests.remove(tracking)
            }
            5 -> {
                val task = this.target as TakePictureTask
                val error = this.payload as CaptureException
                val callback: ExecutorCallback = task.callback
                    ?: throw IllegalStateException("One and only one callback is allowed.")
                Log.e("DecibelCamera", "Failed to capture image from camera", error)
                val continuation = callback.continuation as ResumableContinuation<Bitmap?>
                // Capture failures resume the caller with a null bitmap rather than an exception.
                continuation.resumeWith(Result.success(null))
            }
            6 -> {
                val task = this.target as TakePictureTask
                val image = this.payload as CapturedImage
                val callback = task.callback
                // Both callback and image must be non-null, or this throws before any work.
                Objects.requireNonNull(callback)
                Objects.requireNonNull(image)
                val continuation = callback.continuation as ResumableContinuation<Bitmap?>
                val baseline = callback.topOffset
                val contentRect = callback.contentRect as Rect
                try {
                    Log.d("DecibelCamera", "Camera image captured")
                    val rotationDegrees = image.imageInfo().rotationDegrees()
                    Log.d("DecibelCamera", "Camera rotation degrees: $rotationDegrees")
                    var bitmap = CameraUtils.toBitmap(image)
                    // The image is closed as soon as its pixels are copied into a bitmap.
                    image.close()
                    Log.d("DecibelCamera", "Camera bitmap (before rotation): " + bitmap.width + "x" + bitmap.height)
                    if (rotationDegrees != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(rotationDegrees.toFloat())
                        // Rotation by 90 or 270 swaps width and height, for example 640x480
                        // becoming 480x640.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                        Log.d("DecibelCamera", "Camera bitmap (after rotation): " + bitmap.width + "x" + bitmap.height)
                    }
                    Log.d("DecibelCamera", "Content size: " + contentRect.width() + "x" + contentRect.height())
                    val finalBitmap = Bitmap.createBitmap(
                        contentRect.width(),
                        contentRect.height(),
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(finalBitmap)
                    // Scale the camera frame so it covers the content area, centered
                    val scale = Math.max(
                        contentRect.width().toFloat() / bitmap.width.toFloat(),
                        contentRect.height().toFloat() / bitmap.height.toFloat()
                    )
                    // For a 480x640 frame and a 1080x1920 content rect, scale is max(2.25, 3.0) =
                    // 3.0, giving 1440x1920; offsetX is (1080 - 1440) / 2 = -180 and offsetY 0, so
                    // the frame fills the rect and both sides are cropped evenly.
                    val scaledWidth = (bitmap.width * scale).toInt()
                    val scaledHeight = (bitmap.height * scale).toInt()
                    val offsetX = (contentRect.width() - scaledWidth) / 2
                    val offsetY = (contentRect.height() - scaledHeight) / 2
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
                    canvas.drawBitmap(scaledBitmap, offsetX.toFloat(), offsetY.toFloat(), null)
                    // A second bitmap of the content size receives the copied window pixels.
                    val overlayBitmap = Bitmap.createBitmap(
                        contentRect.width(),
                        contentRect.height(),
                        Bitmap.Config.ARGB_8888
                    )
                    // Copy the window content below the top offset into the overlay bitmap
                    PixelCopy.request(
                        (callback.activity as Activity).window,
                        Rect(0, baseline, contentRect.width(), baseline + contentRect.height()),
                        overlayBitmap,
                        OverlayPixelCopyListener(canvas, overlayBitmap, finalBitmap, continuation),
                        Handler(Looper.getMainLooper())
                    )
                } catch (e: Exception) {
                    Log.e("DecibelCamera", "Error processing camera image", e)
                    // Any failure while building the bitmap resumes the caller with null.
                    continuation.resumeWith(Result.success(null))
                }
            }
            7 -> {
                val tag = this.target as String
                val violation = this.payload as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", violation)
                // Rethrowing crashes whichever thread runs this, after the violation is logged.
                throw violation
            }
            8 -> {
                (this.target as ValueConsumer).accept(this.payload)
            }
            9 -> (this.target as MotionState).drainExpectedAdsEvents(this.payload as AdsEventBatch)
            10 -> {
                val owner = this.target as CameraHandle
                val observer = this.payload as Observer<*>
                // Detaches the observer from the camera's state LiveData.
                owner.info().cameraState().removeStateObserver(observer)
            }
            11 -> {
                val owner = this.target as LiveDataEntry
                val observer = this.payload as StateObserver
                owner.source().detach(observer)
            }
            12 -> {
                val registry = this.target as HandleRegistry
                val handle = this.payload as CameraHandle
                // Removal and the empty check happen under the registry lock, so no handle can be
                // added between them.
                synchronized(registry.registryLock) {
                    registry.handles.remove(handle)
                    if (registry.handles.isEmpty()) {
                        // Once the last handle is gone, the release completer is completed with
                        // null before it and its future are cleared.
                        registry.releaseCompleter.set(null)
                        registry.releaseCompleter = null
                        registry.releaseFuture = null
                    }
                }
            }
            13 -> {
                val surface = this.payload as TrackedSurface
                val trace = this.target as String
                try {
                    // Blocks until the surface's termination future finishes.
                    surface.terminationFuture.get()
                    surface.logCounts(
                        "Surface terminated",
                        TrackedSurface.activeCount.decrementAndGet(),
                        TrackedSurface.usedCount.get()
                    )
                } catch (e: Exception) {
                    CoreLogger.warn(
                        "DeferrableSurface",
                        "Unexpected surface termination for $surface\nStack Trace:\n$trace"
                    )
                    // The closed flag and use count are read under the surface's state lock for
                    // the error message.
                    synchronized(surface.stateLock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                surface, surface.closed, surface.useCount
                            ),
                            e
                        )
                    }
                }
            }
            14 -> {
                val activity = this.target as ActionHolder
                val listener = this.payload as ValueListener
                // Reads the source's current value; nothing is delivered while that value is null.
                val item = (activity.source as MutableLiveData<*>).value as ObservedValue?
                if (item != null) {
                    listener.onValue(item.value)
                }
            }
            15 -> {
                val entry = this.target as Map.Entry<*, *>
                val item = this.payload as ObservedValue
                val observer = entry.key as ValueObserver
                // The map entry's key is the observer; the payload's value is passed to it.
                observer.onChanged(item.value)
            }
            // Clears the flag named by target on the crash attributes.
            16 -> (this.payload as CrashAttributes).setFlag(this.target as String, false)
            17 -> {
                val crash = this.payload as CrashContext
                val key = this.target as String
                val store = crash.attributes.metadata
                // The key is cut to at most 1024 characters before it is compared or stored.
                val truncated = KeyLimiter.truncate(1024, key)
                synchronized(store.userIdRef as AtomicMarkableReference<String?>) {
                    val existing = (store.userIdRef as AtomicMarkableReference<String?>).reference
                    // An unchanged value, including null equal to null, returns early with no disk
                    // write.
                    if (if (truncated == null) existing == null else truncated == existing) {
                        return
                    }
                    (store.userIdRef as AtomicMarkableReference<String?>).set(truncated, true)
                }
                (store.workers as CrashWorkers).diskWorker.submit(CrashTask(13, store))
            }
            18 -> {
                val crash = this.target as CrashContext
                val throwable = this.payload as Throwable
                // Non-fatal events here carry no extra key-value data.
                val eventMap: Map<String, String> = Collections.emptyMap()
                val crashlytics = crash.attributes
                val thread = Thread.currentThread()
                val currentTime = System.currentTimeMillis()
                val native = crashlytics.crashHandler
                // Nothing is written while a crash handler is present and busy handling.
                if (native == null || !native.isHandling.get()) {
                    // Milliseconds become whole seconds, so 125456 ms is stored as 125.
                    val timeSeconds = currentTime / 1000L
                    val sessionId = crashlytics.currentSessionId()
                    // An event with no open session is only warned about and dropped.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
                    } else {
                        val evtData = EventMetadata(sessionId, timeSeconds, eventMap)
                        val controller = crashlytics.reportStore
                        val msg = "Persisting non-fatal event for session ".plus(sessionId)
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", msg, null)
                        }
                        // The throwable is persisted with the current thread, type "error", and
                        // false as the last flag.
                        controller.persistEvent(throwable, thread, "error", evtData, false)
                    }
                }
            }
            19 -> {
                val gate = this.target as SerialGate
                val task = this.payload as Runnable
                try {
                    task.run()
                } finally {
                    // The gate advances in finally, so a throwing task still lets the next queued
                    // task run.
                    gate.scheduleNext()
                }
            }
            20 -> {
                val mediator = this.target as SourceMediator
                val liveData = this.payload as LiveData<Any?>?
                val arch = SingleArgTask(22, mediator)
                val wrapper = DelegatingObserver(1, arch)
                // The null check comes after the wrapper is built, so a null source throws without
                // touching the mediator.
                if (liveData == null) {
                    throw NullPointerException("source cannot be null")
                }
                val source = MediatorLiveData.Source(liveData, wrapper)
                val observers = mediator.sources
                val existing = observers.getEntry(liveData)
                // Registers the new source only when none is stored for it yet
                var stored: Any? = null
                // An existing entry keeps its stored source; otherwise a new entry is appended at
                // the list tail and the size goes up.
                if (existing != null) {
                    stored = existing.entryValue
                } else {
                    val newEntry = LinkedEntry(liveData, source)
                    observers.size++
                    val tail = observers.tail
                    // An empty list gets the entry as both head and tail.
                    if (tail == null) {
                        observers.head = newEntry
                        observers.tail = newEntry
                    } else {
                        tail.next = newEntry
                        newEntry.previous = tail
                        observers.tail = newEntry
                    }
                }
                val previous = stored as MediatorLiveData.Source<*>?
                if (previous != null && previous.mObserver != wrapper) {
                    throw IllegalArgumentException("This source was already added with the different observer")
                }
                // A newly added source is observed forever only while the mediator has active
                // observers.
                if (previous == null && mediator.activeCount > 0) {
                    liveData.observeForever(source)
                }
            }
            21 -> {
                val result = this.target as ScheduledWork
                val latch = this.payload as CountDownLatch
                try {
                    result.run()
                } finally {
                    // The latch is counted down in finally, so a waiting thread is released even
                    // if the work throws.
                    latch.countDown()
                }
            }
            22 -> {
                val source = this.target as TaskSource
                val record = this.payload as CaptureRequestRecord
                // Completes the source with null before cancelling the record, allowing
                // interruption.
                source.complete(null)
                record.cancel(true)
            }
            23 -> {
                val dispatcher = this.target as RendererEventDispatcher
                val msg = this.payload as VideoDimensions
                (dispatcher.listener as VideoOutputListener).sizeListener.onSizeChanged(msg)
            }
            24 -> {
                val receiver = this.target as PlaybackEventRelay
                val msg = this.payload as PlaybackUpdate
                val wrapper = receiver.playerWrapper
                // Sends the update to every update listener of the wrapped player.
                ListenerDispatch.dispatchToAll(wrapper.player.updateListeners, msg)
            }
            25 -> {
                val receiver = this.target as PlaybackEventRelay
                val msg = this.payload as VideoDimensions
                val wrapper = receiver.playerWrapper
                // Queues a size notification under event id 25 rather than calling listeners
                // directly.
                wrapper.player.listeners.queueEvent(25, VideoSizeNotifier(msg))
            }
            26 -> {
                val collector = this.target as PlaybackEventRelay
                val snapshot = this.payload as fj1
                synchronized(snapshot) { }
                val wrapper = collector.playerWrapper
                val analytics = wrapper.player.analytics
                // The timestamp is taken for the analytics' current period before the event is
                // sent.
                val eventTime = analytics.eventStampFor(analytics.periods.currentPeriod as PeriodKey)
                analytics.dispatchEvent(eventTime, 1020, TwoArgTask(eventTime, snapshot, 14))
            }
            27 -> (this.target as ImageReleaseHandler).onImageReleased(this.payload as ImageWriter)
            28 -> {
                val manager = this.target as WorkQueue
                val queueId = this.payload as WorkId
                // Each listener is told, under the listener lock, that this work id finished, with
                // false as the second argument.
                synchronized(manager.listenerLock) {
                    for (listener in manager.listeners) {
                        (listener as WorkListener).onWorkFinished(queueId, false)
                    }
                }
            }
            else -> {
                // Unlike kind 19, the task is read from target and the gate from payload.
                val task = this.target as Runnable
                val gate = this.payload as SerialGate
                try {
                    task.run()
                } finally {
                    // As in kind 19, the gate advances even if the task throws.
                    gate.scheduleNext()
                }
            }
        }
    }
}
