/*
 * Bundles several unrelated callbacks in one class, picking the behavior from kind and casting the
 * untyped first and second arguments to the types that kind needs. resolve either starts GL
 * renderer setup through the processor or queues a flash-start task, passing the completer on to
 * that work. apply turns its input into a ListenableFuture: it closes a session, adds a timeout to
 * a flash future, validates opened surfaces, or takes a picture. initialize ignores kind, reading
 * first as a SessionConfig and second as the app id. A kind paired with arguments of the wrong
 * types fails with ClassCastException at the first cast.
 */
package app.capture

import androidx.camera.camera2.internal.CaptureSession
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

import app.support.util.SyncCallback
import app.camera.FlashController
import app.camera.FlashTask
import app.camera.SyncSession
import app.concurrent.CompleterFuture
import app.concurrent.FutureCompleter
import app.concurrent.FutureResolver
import app.executors.ExecutorSupplier
import app.futures.AsyncTransform
import app.futures.FutureCombiner
import app.futures.ImmediateFuture
import app.imagecapture.CaptureProcessor
import app.imagecapture.CaptureRequestTask
import app.logging.ReminderUiState
import app.pipeline.PipelineState
import app.pipeline.ReminderEvent
import app.render.ShapeFactory
import app.reports.ReportScheduler
import app.safety.CrashGuard
import app.sdk.AppRepository
import app.sdk.StateHolder
import app.settings.SessionConfig
import app.stream.ColorRange
import app.stream.SessionSurface
import app.surface.CaptureRequestRecord
import app.surface.ClosedSurfaceException
import app.surface.ProductResult
import app.tasks.InitTask
import app.timing.TimeoutResolver

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Callers must pair kind with matching first and second values, since every branch casts them
 * without a check.
 */
class DispatchingCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : FutureResolver<Any?>,
    AsyncTransform<Any?, Any?> {

    /**
     * Builds the kind 0 form that resolve uses to set up the GL renderer with the given color
     * range.
     */
    constructor(processor: GlProcessor, range: ColorRange) : this(0, processor, range)

    /**
     * Starts [ReportScheduler] once for the app id when [SessionConfig] is enabled
     * and [StateHolder] reports that it is ready.
     */
    fun initialize() {
        // A null config leaves shouldInitialize false, so nothing is started.
        val config = first as SessionConfig?
        if (!CrashGuard.isBlocked(ReportScheduler::class.java)) {
            try {
                // A second value that is not a String throws here and is handed to CrashGuard
                // under ReportScheduler.
                val appId = second as String
                var isInitialized = false
                val shouldInitialize = config?.enabled == true
                if (!CrashGuard.isBlocked(StateHolder::class.java)) {
                    try {
                        StateHolder.checkInitialization()
                        // If StateHolder is blocked or its check throws, isInitialized stays false
                        // and scheduling is skipped.
                        isInitialized = StateHolder.gate.isEnabled()
                    } catch (e: Throwable) {
                        CrashGuard.handle(StateHolder::class.java, e)
                    }
                }

                if (shouldInitialize && isInitialized) {
                    val scheduler = ReportScheduler
                    if (!CrashGuard.isBlocked(scheduler)) {
                        try {
                            // The flag is set before the task is queued, so later calls within the
                            // same process do not queue InitTask again.
                            if (!ReportScheduler.started) {
                                ReportScheduler.started = true
                                AppRepository.executor().execute(InitTask(appId, 1))
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handle(scheduler, e)
                        }
                    }
                }
            } catch (e: Throwable) {
                CrashGuard.handle(ReportScheduler::class.java, e)
            }
        }
    }

    /**
     * Returns a label string right away, and the completer is finished later by the work scheduled
     * here.
     */
    override fun resolve(completer: FutureCompleter<Any?>): Any? = when (kind) {
        0 -> {
            val processor = first as GlProcessor
            val range = second as ColorRange
            processor.runSafely(
                ShapeFactory(processor, range, completer),
                SyncCallback(18),
            )
            "Init GlRenderer"
        }

        else -> {
            val controller = first as FlashController
            val reference = second as AtomicReference<*>
            ExecutorSupplier.executor().execute(
                FlashTask(controller, reference, completer, 1),
            )
            "OnScreenFlashStart"
        }
    }

    /**
     * Kind 2 closes the capture session, releases the surface and then releases the session. Kind 4
     * adds a timeout, kind 5 validates surfaces, and any other kind takes a picture.
     */
    override fun apply(input: Any?): ListenableFuture<*> = when (kind) {
        2 -> {
            val session = first as CaptureSession
            val surface = second as SessionSurface
            session.close()
            surface.release()
            session.release(false)
        }

        4 -> {
            val controller = first as FlashController
            val future = second as CompleterFuture<*>
            // 3 seconds becomes 3000 ms.
            val timeoutMillis = TimeUnit.SECONDS.toMillis(3L)
            val scheduler = controller.scheduler
            // TimeoutResolver gets the flash future, the controller's scheduler and the 3000 ms
            // limit.
            CallbackToFutureAdapter.getFuture(TimeoutResolver(future, scheduler, timeoutMillis, 4))
        }

        5 -> {
            val session = first as SyncSession
            val surfaces = second as ArrayList<*>
            val list = input as List<*>
            ReminderUiState.debug("SyncCaptureSessionBase", "[$session] getSurface done with results: $list")
            // An empty list fails with IllegalArgumentException. For [a, null, c], indexOf gives
            // 1, so surfaces[1] is reported as closed, and only the first null is reported.
            if (list.isEmpty()) {
                ImmediateFuture(1, IllegalArgumentException("Unable to open capture session without surfaces"))
            } else if (list.contains(null)) {
                ImmediateFuture(
                    1,
                    ClosedSurfaceException("Surface closed", surfaces[list.indexOf(null)] as ProductResult?),
                )
            } else {
                // With every surface present, the list is returned as an already completed future.
                FutureCombiner.completed(list)
            }
        }

        else -> {
            val ctx = first as ReminderEvent
            val data = second as ArrayList<*>
            val sensorInfo = ctx.pipelineHost
            // Only data[0] is read, and an empty list throws IndexOutOfBoundsException. A missing
            // rotation option defaults to 100, and a missing matrix option defaults to 0.
            val rotation = (data[0] as CaptureRequestRecord).options
                .retrieveOption(CaptureRequestRecord.ROTATION_OPTION, 100) as Int
            val rotationMatrix = (data[0] as CaptureRequestRecord).options
                .retrieveOption(CaptureRequestRecord.ROTATION_MATRIX_OPTION, 0) as Int

            val setup = (sensorInfo.state as PipelineState).setup
            // A null setup means the pipeline is not ready, so a failed future is returned instead
            // of throwing.
            if (setup != null) {
                val pipeline = setup.first as CaptureProcessor
                FutureCombiner.wrap(
                    CallbackToFutureAdapter.getFuture(
                        CaptureRequestTask(
                            pipeline,
                            rotation,
                            rotationMatrix,
                        ),
                    ),
                )
            } else {
                ImmediateFuture(1, Exception("Failed to take picture: pipeline is not ready."))
            }
        }
    }
}
