/*
 * Runs one of many deferred actions for ads, measurement, task continuation, web views, coroutines
 * and app set IDs, chosen by the integer type set at construction. Each constructor stores the
 * type and two untyped slots, and run casts those slots to whatever the selected branch needs.
 * Several branches hand this same instance back to a scheduler so it runs again later: the swipe,
 * main-thread and dispatch-loop cases post or dispatch it, and the disconnect case wraps it for a
 * delayed retry. The dispatch-loop case overwrites e between iterations, so that slot is mutable.
 * The script case shares a class-level support flag across all instances.
 */
package com.google.common.util.concurrent

import adlog.AdLog
import adloading.AdLoaderClient
import adsclient.AdRequestInfo
import adsclient.AdRequestParcels
import adsclient.AdViewHost
import adsclient.AdsSettings
import adsruntime.AdsRuntime
import adweb.ClickJsBridge
import adweb.SignalCollector
import android.app.Application
import android.app.Service
import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.webkit.WebView
import appsetinfo.AppSetIdInfo
import binder.BinderHandle
import checks.Checks
import checks.ToStringBuilder
import com.google.android.gms.internal.ads.gk_2
import com.google.android.gms.internal.ads.lb0
import com.google.android.gms.internal.ads.p30
import com.google.android.gms.internal.ads.uj_2
import com.google.android.gms.internal.ads.xd_2
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.tasks.Task
import com.google.android.material.behavior.SwipeDismissBehavior
import concurrency.FutureResults
import connection.ConnectionStatus
import coroutines.ExceptionReporter
import coroutines.ResumableContinuation
import deferred.DeferredValue
import dispatch.QueueingDispatcher
import fontcallback.TypefaceListener
import fonts.FontLoadTask
import futures.FailureAwareFuture
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import lifecycle.ActivityTracker
import measurement.ConditionalProperty
import measurement.EventRecorder
import measurement.JobFinisher
import measurement.MeasurementFlags
import measurement.MeasurementHost
import measurement.PendingJob
import measurement.RemoteMeasurementService
import measurement.ScheduledTask
import measurement.ServiceBinder
import measurement.ServiceConnector
import measurement.TaskScheduler
import measurement.TriggerUri
import measurement.TriggerUriCallback
import measurement.UserProperty
import messaging.ConnectionTask
import messaging.MessengerConnection
import remote.RemoteObject
import remote.RemoteObjects
import results.ResultConsumer
import support.AppSetException
import support.AppSetIdStore
import support.DispatchRunnable
import suspension.ResumeTarget
import tasks.ChainedContinuation
import tasks.ContinuationTask
import tasks.FailureListener
import tasks.ResultSource
import tasks.TaskContinuation
import tasks.TaskExecutionException
import tasks.TaskRunners
import threads.ThreadChecks
import tostring.ValueNode
import webcompat.ScriptSupport
import webcompat.ScriptWebView
import webcompat.ValueProducer
import workdelay.DelayedWorkScheduler
import worklog.WorkLogger
import workspec.WorkSpecification

/**
 * A Runnable whose action is chosen by type, with e and i carrying the objects that action needs;
 * their roles differ per case. Any type not matched in run falls to the else branch.
 */
class w_2 : Runnable {
    /**
     * Selects the branch taken by run and the form used by toString; it is fixed once a
     * constructor has run.
     */
    @JvmField
    val type: Int

    /**
     * Mutable because the dispatch-loop branch (type 2) replaces it with each next queued task
     * before looping or re-dispatching.
     */
    @JvmField
    var e: Any?

    @JvmField
    val i: Any?

    constructor(type: Int, payload: Any?, target: Any?) {
        // The payload goes into e and the target into i; the next constructor takes the same two
        // values in the reverse argument order.
        this.type = type
        e = payload
        i = target
    }

    /**
     * Same slot assignment as the first constructor, with the target passed first.
     */
    constructor(type: Int, target: Any?, payload: Any?, flag: Boolean) {
        this.type = type
        i = target
        e = payload
    }

    /**
     * Fixes the type at 28, with the behavior in i and the view in e, for the swipe-settling loop
     * in run.
     */
    constructor(behavior: SwipeDismissBehavior<*>?, view: View?, flag: Boolean) {
        type = 28
        this.i = behavior
        this.e = view
    }

    /**
     * Fixes the type at 26 so run bridges the future's outcome into the continuation.
     */
    constructor(futureToObserve: ListenableFuture<*>, continuation: ResumableContinuation<*>?) {
        type = 26
        this.e = futureToObserve
        this.i = continuation
    }

    /**
     * Each branch casts e and i to the types it needs, so passing objects that don't match the
     * chosen type fails with a ClassCastException at run time.
     */
    override fun run() {
        when (type) {
            28 -> {
                // A null helper ends the loop at once; otherwise the view re-posts this same
                // runnable on each animation frame until continueSettling returns false.
                val dragHelper = (i as SwipeDismissBehavior<*>).a
                // Keep posting while the drag helper is still settling the view
                if (dragHelper != null && dragHelper.continueSettling()) {
                    (e as View).postOnAnimation(this)
                }
            }
            27 -> {
                // The remote object is unwrapped and cast to View before being added, so a wrapped
                // object that is not a View fails at this cast.
                val host = e as AdViewHost
                val view = RemoteObjects.unwrap(i as RemoteObject) as View
                host.container.addView(view)
            }
            // Cancellation is checked first, so a cancelled future cancels the continuation
            // instead of resuming it with an exception.
            26 -> {
                @Suppress("UNCHECKED_CAST")
                val continuation = i as ResumableContinuation<Any?>
                val future = e as ListenableFuture<*>
                if (future.isCancelled) {
                    continuation.cancel(null)
                } else {
                    try {
                        continuation.resumeWith(Result.success(FutureResults.getValue(future)))
                    } catch (ex: ExecutionException) {
                        // Only the cause of the ExecutionException is passed on; the !! means a
                        // null cause throws here instead of resuming the continuation.
                        val cause = ex.cause
                        continuation.resumeWith(Result.failure(cause!!))
                    }
                }
            }
            // Passes the task's result to the delegate continuation; a TaskExecutionException with
            // an Exception cause is unwrapped, a cancellation calls onCanceled, and any other
            // exception is reported as a failure.
            25 -> {
                val continuationTask = i as ContinuationTask
                val then = try {
                    (continuationTask.delegate as TaskContinuation).then((e as Task<*>).result)
                } catch (taskFailure: TaskExecutionException) {
                    if (taskFailure.cause is Exception) {
                        continuationTask.onFailure(taskFailure.cause as Exception)
                        return
                    }
                    continuationTask.onFailure(taskFailure)
                    return
                } catch (ex: CancellationException) {
                    continuationTask.onCanceled()
                    return
                } catch (ex: Exception) {
                    continuationTask.onFailure(ex)
                    return
                }
                // A null task from the continuation becomes a NullPointerException failure;
                // otherwise the continuation task is registered on the returned task through d, c
                // and a on the immediate executor, so that task's outcome reaches it.
                if (then == null) {
                    continuationTask.onFailure(NullPointerException("Continuation returned null"))
                } else {
                    val executor = TaskRunners.immediate
                    then.d(executor, continuationTask)
                    then.c(executor, continuationTask)
                    then.a(executor, continuationTask)
                }
            }
            24 -> {
                // Delivers a failed task's exception to the registered failure listener; see a()
                // below.
                a()
            }
            // Like type 25, but the continuation receives the whole task instead of its result,
            // and exceptions are written to the chained result.
            23 -> {
                val chained = i as ChainedContinuation
                val then = try {
                    chained.continuation.then(e as Task<*>) as Task<*>?
                } catch (taskFailure: TaskExecutionException) {
                    if (taskFailure.cause is Exception) {
                        val exception = taskFailure.cause as Exception
                        chained.result.fail(exception)
                        return
                    }
                    chained.result.fail(taskFailure)
                    return
                } catch (ex: Exception) {
                    chained.result.fail(ex)
                    return
                }
                // A null return is routed through onFailure rather than straight into
                // chained.result.
                if (then == null) {
                    chained.onFailure(NullPointerException("Continuation returned null"))
                } else {
                    val executor = TaskRunners.immediate
                    then.d(executor, chained)
                    then.c(executor, chained)
                    then.a(executor, chained)
                }
            }
            22 -> {
                // Logs the work spec's ID at debug level before handing the spec to the scheduler.
                val logger = WorkLogger.get()
                val tag = DelayedWorkScheduler.TAG
                val workSpec = e as WorkSpecification
                logger.debug(tag, "Scheduling work ${workSpec.id}")
                (i as DelayedWorkScheduler).scheduler.schedule(workSpec)
            }
            21 -> {
                val job = e as PendingJob
                val params = i as JobParameters
                // Logs the upload completion, then finishes the job with the same JobParameters so
                // the job ends.
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.")
                ((job.service as Service) as JobFinisher).finishJob(params)
            }
            20 -> {
                // Clears the bound service first, so later calls see the client as disconnected.
                val client = (i as ServiceConnector).client
                client.service = null
                // Only error code 7777 leads to a delayed retry. The single-thread executor is
                // created lazily and then reused, and this runnable is wrapped in a
                // DispatchRunnable that runs after the configured reconnect delay in milliseconds.
                if ((e as ConnectionStatus).errorCode == 7777) {
                    if (client.reconnectExecutor == null) {
                        client.reconnectExecutor = Executors.newScheduledThreadPool(1)
                    }
                    client.reconnectExecutor.schedule(
                        DispatchRunnable(13, this), (MeasurementFlags.reconnectDelay.get(null) as Long),
                        TimeUnit.MILLISECONDS
                    )
                } else {
                    // Any other error code goes straight to processPending, with no retry
                    // scheduled.
                    client.processPending()
                }
            }
            19 -> {
                val connector = i as ServiceConnector
                // Runs under the connector's lock, so connectionPending is cleared and the service
                // is installed atomically with respect to other code that locks the connector.
                synchronized(connector) {
                    connector.connectionPending = false
                    val client = connector.client
                    // An already-connected client is left untouched. Otherwise the service is
                    // stored before onServiceConnected and processPending run, so both can use it.
                    if (!client.isConnected()) {
                        val logger = (client.host as MeasurementHost).logger
                        MeasurementHost.requireLogger(logger)
                        logger.verbose.log("Connected to service")
                        val service = e as RemoteMeasurementService?
                        client.checkThread()
                        client.service = service
                        client.onServiceConnected()
                        client.processPending()
                    }
                }
            }
            18 -> {
                val host = (e as EventRecorder).host as MeasurementHost
                val metadata = host.appMetadata()
                val newId = i as String?
                val previousId = metadata.currentId
                // Invalidates only on a real change. A stored "a" replaced by "b" invalidates,
                // while a first value set over null, or the same value set again, does not.
                val changed = previousId != null && previousId != newId
                metadata.currentId = newId
                if (changed) {
                    host.appMetadata().invalidate()
                }
            }
            17 -> {
                val recorder = e as EventRecorder
                recorder.checkThread()
                // The branch does nothing below Android R; the thread check above still runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val triggerUris = i as List<*>
                    val preferences = (recorder.host as MeasurementHost).preferences
                    MeasurementHost.requireInitialized(preferences)
                    val timestamps = preferences.triggerUriTimestamps()
                    @Suppress("UNCHECKED_CAST")
                    for (triggerUri in triggerUris as List<TriggerUri>) {
                        val source = triggerUri.source
                        // Skips a URI when its source already has a stored timestamp at or above
                        // the URI's. For example, with 100 stored for a source, a URI stamped 90
                        // is skipped and one stamped 120 is queued.
                        if (com.appsflyer.internal.l_2.u(timestamps, source) &&
                            (timestamps.get(source) as Long) >= triggerUri.timestamp
                        ) {
                            continue
                        }
                        recorder.pendingTriggerUris().add(triggerUri)
                    }
                    // Starts registration of the next pending URI after the batch has been queued.
                    recorder.registerNextTriggerUri()
                }
            }
            16 -> {
                // The recorder must exist and be initialized before the interceptor is changed.
                val recorder = (i as AppMeasurementDynamiteService).d.eventRecorder
                MeasurementHost.requireComponent(recorder)
                val interceptor = e as BinderHandle?
                recorder.checkThread()
                recorder.checkInitialized()
                val current = recorder.eventInterceptor
                // Re-setting the same interceptor is always allowed. A different one, including
                // null, is accepted only when none is set, so replacing or clearing an existing
                // interceptor fails the state check.
                if (interceptor !== current) {
                    Checks.requireState("EventInterceptor already set.", current == null)
                }
                recorder.eventInterceptor = interceptor
            }
            15 -> {
                val recorder = i as EventRecorder
                // Passes the nullable flag through with true as the second argument.
                recorder.setMeasurementEnabled(e as Boolean?, true)
            }
            14 -> {
                val recorder = i as EventRecorder
                recorder.checkThread()
                recorder.checkInitialized()
                val bundle = e as Bundle
                val name = bundle.getString("name")
                // A missing or empty name fails here, before any other work.
                Checks.requireNotEmpty(name)
                val host = recorder.host as MeasurementHost
                // With measurement disabled, the request is only logged.
                if (!host.isEnabled()) {
                    val logger = host.logger
                    MeasurementHost.requireLogger(logger)
                    logger.verbose.log("Conditional property not cleared since app measurement is disabled")
                } else {
                    // The user property carries only the name, with a zero timestamp and a null
                    // value.
                    val userProperty = UserProperty(0L, null, name, "")
                    val expiredEvent = try {
                        val utils = host.utils
                        MeasurementHost.requireInitialized(utils)
                        bundle.getString("app_id")
                        utils.createEvent(
                            bundle.getString("expired_event_name"),
                            bundle.getBundle("expired_event_params"),
                            "",
                            bundle.getLong("creation_timestamp"),
                            0L, true
                        )
                    } catch (ex: IllegalArgumentException) {
                        // If the expired event can't be built, the clear request is dropped
                        // silently.
                        return
                    }
                    val conditionalProperty = ConditionalProperty(
                        bundle.getString("app_id"),
                        "",
                        userProperty,
                        bundle.getLong("creation_timestamp"),
                        bundle.getBoolean("active"),
                        bundle.getString("trigger_event_name"),
                        null,
                        bundle.getLong("trigger_timeout"),
                        null,
                        bundle.getLong("time_to_live"),
                        expiredEvent
                    )
                    // The assembled property is sent through the remote service, with the bundle's
                    // trigger, timeout and time-to-live fields copied unchanged.
                    host.remoteService().sendConditionalProperty(conditionalProperty)
                }
            }
            13 -> {
                val service = (i as ServiceBinder).service
                service.ensureStarted()
                val property = e as ConditionalProperty
                // A null user-property value means the property is cleared; otherwise it is set.
                if (property.userProperty.value() == null) {
                    val appId = property.appId
                    // Both paths require a non-null app ID and do nothing when no app matches it.
                    Checks.requireNonNull(appId)
                    val app = service.findApp(appId)
                    if (app != null) {
                        service.clearConditionalProperty(property, app)
                    }
                } else {
                    val appId = property.appId
                    Checks.requireNonNull(appId)
                    val app = service.findApp(appId)
                    if (app != null) {
                        service.setConditionalProperty(property, app)
                    }
                }
            }
            12 -> {
                val scheduler = e as TaskScheduler
                scheduler.verifyThread()
                // When running on the main thread, this runnable re-posts itself to the worker, so
                // the task body executes only off the main thread.
                if (ThreadChecks.isMainThread()) {
                    scheduler.worker().post(this)
                } else {
                    val task = i as ScheduledTask
                    // Reads and zeroes scheduledAt together. For example, with scheduledAt at 500
                    // the first run executes the task, and a repeated run finds 0 and skips, as
                    // does a run after scheduledAt was reset to 0.
                    val pending = task.scheduledAt != 0L
                    task.scheduledAt = 0L
                    if (pending) {
                        task.execute()
                    }
                }
            }
            11 -> {
                val binder = i as IBinder?
                val connection = e as MessengerConnection
                // All connection state changes happen under the connection's lock.
                synchronized(connection) {
                    // A null binder, or a RemoteException while wrapping it, marks the connection
                    // failed and returns without changing its state.
                    if (binder == null) {
                        connection.fail("Null service connection")
                    } else {
                        try {
                            connection.messenger = BinderHandle(binder)
                        } catch (t: RemoteException) {
                            connection.fail(t.message)
                            return
                        }
                        // The state is set before the follow-up ConnectionTask is queued on the
                        // owner's executor, so that task sees the new state.
                        connection.state = 2
                        (connection.owner.executor as ScheduledExecutorService).execute(ConnectionTask(connection, 1))
                    }
                }
            }
            10 -> {
                val client = e as AdLoaderClient
                val request = i as AdRequestInfo
                try {
                    // Builds the request parcel from the client's context and the request info. A
                    // RemoteException is only logged, so the caller gets no signal that the load
                    // failed.
                    client.service.loadAd(AdRequestParcels.create(client.context, request))
                } catch (t: RemoteException) {
                    AdLog.error("Failed to load ad.", t)
                }
            }
            9 -> {
                val fontLoadTask = e as FontLoadTask
                val typeface = i as Typeface
                // The callback may be null, in which case the loaded typeface is dropped.
                val listener = fontLoadTask.callback as TypefaceListener?
                listener?.onTypefaceLoaded(typeface)
            }
            8 -> {
                (e as ResultConsumer)
                    .accept(
                        (i as ValueProducer<*>).produce()
                    )
            }
            7 -> {
                val webView: WebView = e as ScriptWebView
                val script = i as String
                val supported: Boolean?
                synchronized(ScriptSupport::class.java) {
                    if (ScriptSupport.evaluateSupported == null) {
                        try {
                            // An empty function is evaluated only to learn whether
                            // evaluateJavascript throws IllegalStateException; a throw marks it
                            // unsupported.
                            webView.evaluateJavascript(
                                "(function(){})()",
                                null as android.webkit.ValueCallback<String>?
                            )
                            ScriptSupport.evaluateSupported = java.lang.Boolean.TRUE
                        } catch (ex: IllegalStateException) {
                            ScriptSupport.evaluateSupported = java.lang.Boolean.FALSE
                        }
                    }
                    supported = ScriptSupport.evaluateSupported
                }
                if (supported!!) {
                    webView.evaluateJavascript(
                        script,
                        null as android.webkit.ValueCallback<String>?
                    )
                }
                else webView.loadUrl("javascript:".plus(script))
            }
            6 -> {
                val bridge = e as ClickJsBridge
                val url = i as String
                val webView = bridge.webView
                val context = bridge.context
                // The parsed URI is kept as the click target if signal appending fails below.
                var parse = Uri.parse(url)
                try {
                    val flag = uj_2.Mc
                    // When the flag is on and click signals are present they add the signal;
                    // otherwise the signal appender does.
                    parse = if (AdsSettings.instance.flags
                            .read(flag) as Boolean
                    ) {
                        val clickSignals = bridge.clickSignals
                        if (clickSignals != null) clickSignals.a(
                            parse,
                            context,
                            webView,
                            null
                        ) else bridge.signalAppender.addClickSignal(
                            parse,
                            context,
                            webView,
                            null
                        )
                    } else {
                        bridge.signalAppender.addClickSignal(
                            parse,
                            context,
                            webView,
                            null
                        )
                    }
                } catch (ex: xd_2) {
                    // A tagging failure is warned about and reported, but the click still proceeds
                    // with the unmodified URI.
                    AdLog.warn("Failed to append the click signal to URL: ", ex)
                    AdsRuntime.instance.crashReporter.report(
                        "TaggingLibraryJsInterface.recordClick",
                        ex
                    )
                }
                val str = parse.toString()
                // Whichever URI resulted is passed on as a string, with the other handler
                // arguments null.
                bridge.clickHandler.handleClick(str, null, null, null)
            }
            5 -> {
                val bridge = (e as gk_2).c as ClickJsBridge
                // Evaluates the script on the bridge's web view with no result callback.
                bridge.webView.evaluateJavascript(
                    i as String,
                    null as android.webkit.ValueCallback<String>?
                )
            }
            4 -> {
                val collector = e as SignalCollector
                @Suppress("UNCHECKED_CAST")
                val signal = (i as Array<lb0?>)[0]
                if (signal != null) {
                    val signalQueue = collector.signalQueue
                    val entry =
                        p30.d(signal)
                    // The entry goes to the front of the queue, under the queue's lock.
                    synchronized(signalQueue) { signalQueue.a.addFirst(entry) }
                }
            }
            3 -> {
                val application = e as Application
                val tracker = i as ActivityTracker
                // Removes the tracker's lifecycle callbacks from the application.
                application.unregisterActivityLifecycleCallbacks(tracker)
            }
            2 -> {
                val taskQueue = i as QueueingDispatcher
                var count = 0
                val dispatcher = taskQueue.dispatcher
                // Runs queued tasks inline, handing back to the dispatcher after 16 in a row if it wants the thread
                while (true) {
                    try {
                        (e as Runnable).run()
                    } catch (p: Throwable) {
                        // An exception from one task is reported and does not stop the loop.
                        ExceptionReporter.report(p, kotlin.coroutines.g_2.d)
                    }
                    // An empty queue ends the loop; otherwise e holds the next task.
                    val next = taskQueue.nextTask() ?: return
                    e = next
                    // e already holds the next task, so after re-dispatch this runnable resumes
                    // with it. For example, after the 16th task, if needsDispatch is true, the
                    // loop yields instead of running the 17th inline.
                    if (++count >= 16 && dispatcher.needsDispatch(taskQueue)) {
                        dispatcher.dispatch(taskQueue, this)
                        return
                    }
                }
            }
            1 -> {
                val store = e as AppSetIdStore
                val resultSource = i as ResultSource
                val context = store.context as Context
                var str: String? = AppSetIdStore.preferences(context).getString("app_set_id", null)
                val lastUsedTime = AppSetIdStore.preferences(context).getLong("app_set_id_last_used_time", -1L)
                // A missing last-used time (-1) gives an expiry of -1, which always forces a new
                // ID; otherwise a last-used time of 1000 gives an expiry of 33696001000.
                val expiry = if (lastUsedTime != -1L) lastUsedTime + 33696000000L else -1L
                // An existing ID that has not expired is reused, and only its last-used time is
                // refreshed.
                if (str != null && System.currentTimeMillis() <= expiry) {
                    try {
                        AppSetIdStore.touchLastUsed(context)
                    } catch (ex: AppSetException) {
                        resultSource.setException(ex)
                        return
                    }
                } else {
                    // Otherwise a new random UUID is generated, then stored along with a refreshed
                    // last-used time and the creation time.
                    str = UUID.randomUUID().toString()
                    try {
                        // A failed commit is logged with the package name and turned into an
                        // AppSetException, which the catch below passes to the result source.
                        if (!context.getSharedPreferences(
                                "app_set_id_storage", 0)
                                .edit().putString("app_set_id", str).commit()) {
                            val packageName = context.packageName
                            val packageNameText = packageName.toString()
                            Log.e(
                                "AppSet", if (packageNameText.isNotEmpty())
                                    "Failed to store app set ID generated for App ".plus(packageNameText)
                                else
                                    String("Failed to store app set ID generated for App ".toCharArray()))
                            throw AppSetException("Failed to store the app set ID.")
                        }
                        AppSetIdStore.touchLastUsed(context)
                        val sharedPreferences = context.getSharedPreferences("app_set_id_storage", 0)
                        val currentTimeMillis: Long = System.currentTimeMillis()
                        if (!sharedPreferences.edit()
                                .putLong("app_set_id_creation_time", currentTimeMillis).commit()) {
                            val packageName2 = context.packageName
                            val packageNameText2 = packageName2.toString()
                            Log.e(
                                "AppSet", if (packageNameText2.isNotEmpty()) "Failed to store app set ID creation time for App ".plus(packageNameText2)
                                else String("Failed to store app set ID creation time for App ".toCharArray()))
                            throw AppSetException("Failed to store the app set ID creation time.")
                        }
                    } catch (ex: AppSetException) {
                        resultSource.setException(ex)
                        return
                    }
                }
                // Reached only when an ID was reused or fully stored; the 1 is passed through as
                // given.
                resultSource.setResult(AppSetIdInfo((str as String), 1))
            }
            0 -> {
                val callback = i as TriggerUriCallback
                val future = e as ListenableFuture<*>
                // A future that can expose its failure directly reports it without the call below.
                if (future is FailureAwareFuture) {
                    val failure = future.tryGetFailure()
                    if (failure != null) {
                        callback.onFailure(failure)
                        return
                    }
                }
                try {
                    // An ExecutionException here is reported by its cause, and any other Throwable
                    // is reported as it is.
                    y_2.b(future)
                } catch (ex: ExecutionException) {
                    callback.onFailure(ex.cause)
                    return
                } catch (ex: Throwable) {
                    callback.onFailure(ex)
                    return
                }
                val recorder = callback.recorder as EventRecorder
                recorder.checkThread()
                val host = recorder.host as MeasurementHost
                var preferences = host.preferences
                MeasurementHost.requireInitialized(preferences)
                val timestamps = preferences.triggerUriTimestamps()
                val triggerUri = callback.triggerUri as TriggerUri
                // Records the successful URI's timestamp for its source, replacing any earlier
                // value for that source.
                timestamps.put(triggerUri.source, triggerUri.timestamp)
                preferences = host.preferences
                MeasurementHost.requireInitialized(preferences)
                // The two arrays are index-aligned, so sources[k] pairs with times[k]. For
                // example, entries 3→100 and 5→200 give sources [3,5] and times [100,200].
                val sources = IntArray(timestamps.size())
                val times = LongArray(timestamps.size())

                for (index in 0 until timestamps.size()) {
                    sources[index] = timestamps.keyAt(index)
                    times[index] = timestamps.valueAt(index) as Long
                }
                val bundle = Bundle()
                bundle.putIntArray("uriSources", sources)
                bundle.putLongArray("uriTimestamps", times)
                preferences.triggerUriState.store(bundle)
                // Clears the in-progress flag and resets the attempt count to 1 before moving to
                // the next URI, so the next registration starts fresh.
                recorder.registeringTriggerUris = false
                recorder.triggerUriAttempts = 1
                val logger = host.logger
                MeasurementHost.requireLogger(logger)
                logger.info.logValue(triggerUri.uri, "Successfully registered trigger URI")
                recorder.registerNextTriggerUri()
            }
            else -> {
                // Any type not handled above, including negative and unlisted values, ends up
                // here.
                @Suppress("UNCHECKED_CAST")
                val target = e as ResumeTarget<Any?>
                // Resumes the target with the deferred value's result; an exception from get
                // propagates out of run.
                target.resumeWith(Result.success((i as DeferredValue).get()))
            }
        }
    }

    /**
     * Builds the type 0 string from the class's simple name with the callback appended.
     */
    override fun toString(): String {
        return when (this.type) {
            0 -> {
                // Only type 0 has a custom form, which names the callback. All other values use the
                // default Object string.
                val builder = ToStringBuilder(w_2::class.java.simpleName, 5)
                val callback = i as TriggerUriCallback
                // The new node is linked after the current tail and the tail is advanced to it, so
                // the callback becomes the newest entry.
                val node = ValueNode(17, false)
                (builder.tail as ValueNode).next = node
                builder.tail = node
                node.value = callback
                builder.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Called only from the type 24 branch. It runs under the lock of the continuation's delegate,
     * and calls the listener only if one is set. The task's exception is required to be non-null,
     * so this path assumes the task has already failed.
     */
    private fun a() {
        val continuationTask = i as ContinuationTask
        synchronized(continuationTask.delegate) {
            val listener = continuationTask.listener as FailureListener?
            if (listener != null) {
                val exception = (e as Task<*>).exception
                Checks.requireNonNull(exception)
                listener.onFailure(exception)
            }
        }
    }
}
