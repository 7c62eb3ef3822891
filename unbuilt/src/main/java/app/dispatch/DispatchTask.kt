/*
 * Runs one of many small jobs behind a single Runnable. The constructor stores three untyped
 * values and a kind number, and run() switches on the kind and casts receiver, argument and extra
 * to the types that branch expects, so a mismatched object makes the casts throw. Branches cover
 * camera surface and capture requests, reflective billing queries, player content state, emoji
 * font loading, audio track release, fragment transitions, result delivery and a work queue. Kind
 * 21 starts a worker and registers another DispatchTask of kind 20 on its future; that task later
 * unregisters the worker and notifies listeners. Every kind without its own branch goes to
 * PermissionsActivity.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Pair
import android.view.View

import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFd1uSDK
import com.appsflyer.internal.AFi1aSDK
import com.appsflyer.internal.AFj1sSDK
import com.google.android.gms.internal.ads.kw
import com.google.android.gms.internal.ads.lr1
import com.google.android.gms.internal.ads.ov1
import com.google.android.gms.internal.ads.x5
import com.google.android.gms.internal.ads.yb0
import com.google.common.util.concurrent.ListenableFuture
import com.onesignal.core.activities.PermissionsActivity

import config.ConfigHolder
import config.ConfigScope

import camera.SurfaceRequest
import camera.CaptureRequestRecord
import camera.ExecutorHolder

import workers.ActionHolder
import workers.WorkerBuilder

import fragment.AnimationInfo
import fragment.FragmentContainer
import fragment.FragmentOperation

import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

import kotlin.jvm.internal.Ref

import qa.MultiRoleHolder
import qa.WorkItem
import qa.WorkLauncher
import work.WorkListener
import qa.WorkQueue
import qa.WorkRunnable

import workspec.WorkSpec

import workdb.WorkQuery

import logging.Logger

import common.ContentState
import app.audio.util.DeviceUtils

import state.DataBox

import coroutines.CoroutineBuilders
import coroutines.Dispatcher

import executors.TaskExecutor

import launch.FutureLauncher

import concurrent.CallbackFuture
import concurrent.TaskSource

import app.camera2.RequestListener
import app.camera2.RequestMonitor

import logs.DebugLog

import app.support.util.BillingClient
import app.support.util.BillingConnector
import app.support.util.BillingHandler
import app.support.util.BillingProxy
import billing.BillingResultCallback
import app.support.util.BillingWrapper
import app.support.util.CompatUtils
import app.support.util.ProductType
import app.support.util.ProxyHandler
import app.support.util.ProxyHandler2

import safety.SafeCall

import taskcompletion.TaskCompletion

import player.PlayerController

import items.ItemCollection
import items.ItemFactory
import items.ItemList

import media.MediaItem

import emoji.EmojiLoader

import loading.EmojiCallback

import fonts.FontProvider

import fontrequest.FontLoader
import fontrequest.FontResultHandler
import fontrequest.LoadCallback

import callbacks.ExecutorCallback

import actions.ActionRunnable

import audio.AudioSession

import livedata.LiveDataEntry
import livedata.LiveDataHolder

import crash.CrashContext

import app.support.util.BillingRunnable
import handlers.RequestData
import handlers.ResponseHandler

import api.ApiException
import api.ApiServiceException

import dialog.DialogFragment
import dialog.ItemEntry

import app.capture.SheetFragment

import entries.EntryProcessor

/**
 * receiver, argument and extra mean whatever the branch chosen by taskKind casts them to, and
 * nothing checks them before run().
 */
class DispatchTask(@JvmField val receiver: Any?, @JvmField val argument: Any?, @JvmField val extra: Any?, @JvmField val taskKind: Int) :
    Runnable {
    /**
     * Fixes the kind at 25, so the dialog fragment, capture request and task source reach the
     * branch that submits the request.
     */
    constructor(fragment: DialogFragment, request: CaptureRequestRecord, taskSource: TaskSource) : this(fragment, request, taskSource, 25) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Does the same pairing for a SheetFragment, routed to kind 27.
     */
    constructor(fragment: SheetFragment, request: CaptureRequestRecord, taskSource: TaskSource) : this(fragment, request, taskSource, 27) {
        val map = Collections.EMPTY_MAP
    }

    override fun run() {
        when (this.taskKind) {
            // Hands a camera surface request to the SurfaceView's callback, after dropping
            // whatever request it held before.
            0 -> {
                val surfaceView = this.receiver as SurfaceViewPreview
                val surfaceRequest = this.argument as SurfaceRequest
                val completer = this.extra as SurfaceListener?

                val callback = surfaceView.requestCallback
                callback.cancelPreviousRequest()
                // A cancel flagged earlier is consumed here: the flag is cleared, and this request
                // is declined and completed with null instead of being stored.
                if (callback.pendingCancel) {
                    callback.pendingCancel = false
                    surfaceRequest.willNotProvideSurface()
                    surfaceRequest.completer.complete(null)
                } else {
                    callback.surfaceRequest = surfaceRequest
                    callback.listener = completer

                    // The resolution and a cleared surfaceProvided flag are stored before
                    // tryToComplete runs for the new request.
                    val size = surfaceRequest.resolution
                    callback.targetSize = size
                    callback.surfaceProvided = false
                    if (!callback.tryToComplete()) {
                        DebugLog.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                        // When the request can't be completed yet, the holder is resized to the
                        // requested resolution, for example 1920x1080.
                        callback.owner.surfaceView.getHolder().setFixedSize(size.width, size.height)
                    }
                }
            }

            // Only the finished future is dropped from pendingFutures; the listener is just
            // logged.
            1 -> {
                val requestMonitor = this.receiver as RequestMonitor
                val requestListener = this.argument as RequestListener?
                val listenableFuture = this.extra as ListenableFuture<*>?
                Log.d("RequestMonitor", "RequestListener $requestListener done $requestMonitor")
                requestMonitor.pendingFutures.remove(listenableFuture)
            }

            2 -> {
                // The billing client sits in a Ref.ObjectRef, so this branch reads whatever
                // element holds when it runs, not when the task was built.
                val clientRef = this.receiver as Ref.ObjectRef<*>
                val billingWrapper = this.argument as BillingWrapper?
                val context = this.extra as Context?
                if (!SafeCall.isDisabled(BillingClient::class.java)) {
                    // Subscription products are queried only while BillingClient isn't disabled in
                    // SafeCall, and any failure is reported instead of thrown.
                    try {
                        (clientRef.element as BillingConnector).query(ProductType.SUBS, BillingResultCallback(billingWrapper, context, 1))
                    } catch (th: Throwable) {
                        SafeCall.report(BillingClient::class.java, th)
                    }
                }
            }

            3 -> {
                val billingProxy = this.receiver as BillingProxy
                val listenerClass = billingProxy.listenerClass
                val productType = this.argument as ProductType
                val runnable = this.extra as Runnable

                // Two SafeCall checks apply here: the class-wide one skips the whole query, while
                // the per-instance one only leaves client null.
                if (!SafeCall.isDisabled(BillingProxy::class.java)) {
                    try {
                        // A dynamic proxy implementing listenerClass lets the result listener be
                        // passed to a billing API reached only through reflection; its calls go to
                        // ProxyHandler along with the product type and the runnable.
                        val listener = Proxy.newProxyInstance(
                            listenerClass.classLoader, arrayOf(listenerClass), ProxyHandler(billingProxy, productType, runnable)
                        )
                        val clientClass = billingProxy.clientClass
                        val queryMethod = billingProxy.queryMethod
                        val disabled = SafeCall.isDisabled(billingProxy)
                        var client: Any? = null
                        if (!disabled) {
                            try {
                                client = billingProxy.client
                            } catch (th: Throwable) {
                                SafeCall.report(billingProxy, th)
                            }
                        }
                        // The query method is invoked reflectively with the product type string
                        // and the proxy; if the client could not be read, null is passed in its
                        // place.
                        CompatUtils.invokeMethod(clientClass, queryMethod, client, productType.type, listener)
                    } catch (th: Throwable) {
                        SafeCall.report(BillingProxy::class.java, th)
                    }
                }
            }

            4 -> {
                val billingHandler = this.receiver as BillingHandler
                val listenerClass = billingHandler.listenerClass
                val productType = this.argument as ProductType
                val runnable = this.extra as Runnable
                // Follows the same shape as kind 3, but the query also needs a parameters object
                // built through reflection.
                if (!SafeCall.isDisabled(BillingHandler::class.java)) {
                    try {
                        val listener = Proxy.newProxyInstance(
                            listenerClass.classLoader, arrayOf(listenerClass), ProxyHandler2(billingHandler, *arrayOf<Any?>(productType, runnable))
                        )
                        val clientClass = billingHandler.clientClass
                        val queryMethod = billingHandler.queryMethod
                        val disabled = SafeCall.isDisabled(billingHandler)
                        var params: Any? = null
                        // client ends up null when the handler is disabled or when reading it
                        // throws; either way, the query below still runs.
                        val client: Any? = if (!disabled) {
                            try {
                                billingHandler.client
                            } catch (th: Throwable) {
                                SafeCall.report(billingHandler, th)
                                null
                            }
                        } else {
                            null
                        }
                        val paramsBuilderClass = billingHandler.paramsBuilderClass
                        // If building the parameters fails, the error is reported and params stays
                        // null, and the query is still invoked with it.
                        if (!SafeCall.isDisabled(billingHandler)) {
                            try {
                                // Builds the query parameters reflectively: newBuilder(), set the product type, build().
                                val builder = CompatUtils.invokeMethod(billingHandler.paramsClass, billingHandler.newBuilderMethod, null)
                                val typedBuilder = CompatUtils.invokeMethod(paramsBuilderClass, billingHandler.setProductTypeMethod, builder, productType.type)
                                params = CompatUtils.invokeMethod(paramsBuilderClass, billingHandler.buildMethod, typedBuilder)
                            } catch (th: Throwable) {
                                SafeCall.report(billingHandler, th)
                            }
                        }
                        CompatUtils.invokeMethod(clientClass, queryMethod, client, params, listener)
                    } catch (th: Throwable) {
                        // Any failure outside the inner try blocks, including one from the proxy
                        // or the final invoke, is reported against BillingHandler's class.
                        SafeCall.report(BillingHandler::class.java, th)
                    }
                }
            }

            // Kinds 5 to 7 and kind 9 pass their three values straight to static methods of the
            // receivers' classes.
            5 -> AFa1tSDK.b(this.receiver as AFa1tSDK?, this.argument as Context?, this.extra as Intent?)
            6 -> AFd1uSDK.a(this.receiver as AFd1uSDK?, this.argument as Throwable?, this.extra as String?)
            7 -> AFj1sSDK.d(this.receiver as AFj1sSDK?, this.argument as AFi1aSDK?, this.extra as Runnable?)
            8 -> {
                val messageHandler = this.receiver as com.google.firebase.messaging.f_2
                val intent = this.argument as Intent?
                val taskCompletionSource = this.extra as TaskCompletion
                // complete(null) sits in finally, so the completion source is settled even when
                // handleIntent throws; the exception still propagates.
                try {
                    messageHandler.handleIntent(intent)
                } finally {
                    taskCompletionSource.complete(null)
                }
            }

            9 -> com.onesignal.core.internal.application.impl.a_2.b(
                this.receiver as com.onesignal.core.internal.application.impl.a_2,
                this.argument as Runnable?,
                this.extra as com.onesignal.core.internal.application.impl.a_2
            )
            // Replaces the player's content items with a copy of the collection; when the
            // collection isn't empty, its first item becomes current and the given item becomes
            // pending.
            10 -> {
                val adLoader = this.receiver as lr1
                val itemList = this.argument as ItemList<*>
                val mediaItem = this.extra as MediaItem
                val controller = adLoader.j as PlayerController
                val itemCollection = itemList.items() as ItemCollection<*>
                val contentState = controller.contentState
                val stateBox = controller.stateBox

                contentState.items = ItemFactory.copyOf(itemCollection)
                // With an empty collection, current and pending keep their previous values.
                if (!itemCollection.isEmpty()) {
                    contentState.current = itemCollection.get(0) as MediaItem
                    contentState.pending = mediaItem
                }
                // resolved is computed only while it is still null, so later runs keep the first
                // result even after the items change.
                if (contentState.resolved == null) {
                    contentState.resolved = ContentState.resolve(
                        stateBox,
                        contentState.items as ItemFactory<*>,
                        contentState.current as MediaItem?,
                        contentState.dataBox as DataBox?
                    )
                }
                contentState.update((stateBox as ConfigHolder).current())
            }

            // The Pair's first element is cast to Int? and its second to MediaItem?; both go to
            // the controller's handle together with the given handler.
            11 -> {
                val configScope = this.receiver as ConfigScope
                val pair = this.argument as Pair<*, *>
                val handler = this.extra as ov1?
                (configScope.owner.controller as PlayerController).handle(pair.first as Int?, pair.second as MediaItem?, handler)
            }

            12 -> {
                val emojiLoader = this.receiver as EmojiLoader
                val emojiCallback = this.argument as EmojiCallback
                val threadPoolExecutor = this.extra as ThreadPoolExecutor
                try {
                    // A missing font provider is raised as an exception, so the catch below takes
                    // the same failure path as any other error.
                    val fontRequest = FontProvider.create(emojiLoader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")

                    val fontLoader = fontRequest.loader as FontLoader
                    // The executor is handed to the font loader while its lock is held; loading
                    // then reports through a LoadCallback that carries the same executor.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = threadPoolExecutor
                    }

                    (fontRequest.loader as FontResultHandler).load(LoadCallback(emojiCallback, threadPoolExecutor))
                } catch (th: Throwable) {
                    // On failure the callback is told first and the executor is then shut down, so
                    // it accepts no further tasks.
                    emojiCallback.onFailed(th)
                    threadPoolExecutor.shutdown()
                }
            }

            13 -> (this.receiver as ExecutorHolder).setCallback(
                this.argument as Executor,
                this.extra as ExecutorCallback<*>
            )

            14 -> {
                val audioTrack = this.receiver as AudioTrack
                val handler = this.argument as Handler
                val listener = this.extra as yb0
                // Flushing and releasing come first; the cleanup sits in finally, so it runs even
                // if either call throws.
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // An ActionRunnable for the listener is posted only while the handler's looper
                    // thread is still alive.
                    if (handler.looper.thread.isAlive) {
                        handler.post(ActionRunnable(27, listener))
                    }
                    // Each finished release lowers pendingReleaseCount under releaseLock. For
                    // example, with two releases pending, the first leaves 1, and the second
                    // reaches 0, shuts the executor down and clears the field.
                    synchronized(AudioSession.releaseLock) {
                        // The shared release executor is shut down once the last pending release finishes.
                        if (--AudioSession.pendingReleaseCount == 0) {
                            val executor = AudioSession.releaseExecutor
                            executor!!.shutdown()
                            AudioSession.releaseExecutor = null
                        }
                    }
                }
            }

            15 -> {
                val awaitingContainerChanges = this.receiver as ArrayList<FragmentOperation>
                val operation = this.argument as FragmentOperation
                // The contains check makes this a no-op once the operation has left the awaiting
                // list, so the final state is applied to the root view at most once per entry.
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation)
                    val fragmentView = operation.fragment.rootView
                    val state = operation.finalState
                    state.applyState(fragmentView)
                }
            }

            16 -> {
                val container = this.receiver as FragmentContainer
                val view = this.argument as View?
                val animationInfo: kw = this.extra as AnimationInfo
                container.containerView.endViewTransition(view)
                animationInfo.d()
            }

            // An error wins over a result: with a non-null throwable only onError runs; otherwise
            // onResult receives the list, which may be null.
            17 -> {
                val th: Throwable? = this.receiver as Throwable?
                val holder = this.argument as LiveDataHolder
                val roomItems: List<*>? = this.extra as List<*>?

                if (th != null)
                    holder.callback.onError(th)
                else
                    holder.callback.onResult(roomItems)
            }

            18 -> {
                val entries = this.receiver as ArrayList<*>
                val observer = this.argument as androidx.lifecycle.Observer<*>
                val name = this.extra as String?
                try {
                    // Only the first entry whose key equals name is used, and with no match
                    // nothing is called. Keys compare with ==, so a null name matches a null key.
                    entries.firstOrNull {
                        (it as LiveDataEntry).key() == name
                    }.run {
                        (this as LiveDataEntry?)?.liveData()?.g(observer)
                    }
                } catch (e: IllegalArgumentException) {
                    // An entry that cannot be detached is ignored.
                }
            }

            19 -> {
                val crashContext = this.receiver as CrashContext
                val key = this.argument as String?
                val value = this.extra as String?
                val attributes = crashContext.attributes
                try {
                    (attributes.store.customKeys as x5).g(key, value)
                } catch (e1: IllegalArgumentException) {
                    // Without a context the exception is never rethrown, whatever the build.
                    val context = attributes.context
                    // Rethrow only in debuggable builds.
                    if (context != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        throw e1
                    }
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
                }
            }

            // Runs as the listener added in enqueueUnique after the worker's future has finished,
            // so get() returns without waiting.
            20 -> {
                val workQueue = this.receiver as WorkQueue
                val future = this.argument as CallbackFuture
                val workLauncher = this.extra as WorkLauncher
                // reschedule stays true when get() is interrupted or fails, so a failed run is
                // reported with reschedule = true.
                var reschedule = true
                try {
                    reschedule = future.delegate.get() as Boolean
                } catch (e1: InterruptedException) {
                } catch (e1: ExecutionException) {
                }
                synchronized(workQueue.lock) {
                    val workId = DeviceUtils.toWorkId(workLauncher.workSpec)
                    val workName = workId.workSpecId
                    // The worker is removed only if the one registered under this name is this
                    // very launcher (===), so a newer launcher for the same name stays in place.
                    if (workQueue.getWorker(workName) === workLauncher) {
                        workQueue.removeWorker(workName)
                    }
                    Logger.get().debug(
                        WorkQueue.TAG,
                        WorkQueue::class.java.simpleName + " " + workName + " executed; reschedule = " + reschedule
                    )
                    // Listeners are called while workQueue.lock is still held.
                    for (listener in workQueue.listeners as ArrayList<WorkListener>) {
                        listener.onExecuted(workId, reschedule)
                    }
                }
            }

            // Delegates to enqueueUnique, which may schedule a kind 20 task of its own.
            21 -> enqueueUnique()

            22 -> {
                val handler = this.receiver as BillingRunnable
                val request = this.argument as RequestData
                val values = this.extra as Bundle
                // processValues must succeed before complete receives the values. An ApiException
                // turns into complete with null values and the exception, while any other
                // exception propagates.
                try {
                    handler.processValues(request, values)
                    handler.complete(request, values, null)
                } catch (ex: ApiException) {
                    handler.complete(request, null, ex)
                }
            }

            23 -> {
                val handler = this.receiver as ResponseHandler
                val request = this.argument as RequestData
                val extras = this.extra as Bundle
                // An ApiServiceException passes its error's type, message and code (as a string)
                // to onFailure, while any other ApiException passes only its message.
                try {
                    handler.processExtras(request, extras)
                    handler.onSuccess(request, extras)
                } catch (ex: ApiServiceException) {
                    val error = ex.error
                    handler.onFailure(request, error.errorType, error.errorMessage(), error.errorCode.toString())
                } catch (ex: ApiException) {
                    handler.onFailure(request, null, ex.message, null)
                }
            }
            // Runs exactly one of the two runnables, chosen by the dialog fragment's isActive at
            // the moment this task runs; kind 28 does the same for a SheetFragment.
            24 -> {
                val fragment = this.receiver as DialogFragment
                val onActive = this.argument as Runnable
                val onInactive = this.extra as Runnable

                if (fragment.isActive) {
                    onActive.run()
                } else {
                    onInactive.run()
                }
            }

            25 -> {
                val fragment = this.receiver as DialogFragment
                val request = this.argument as CaptureRequestRecord
                val map = Collections.EMPTY_MAP
                val taskSource = this.extra as TaskSource
                // The task source is completed with null when the submit succeeds and failed with
                // the RuntimeException otherwise; any other throwable leaves it unsettled.
                try {
                    fragment.session.submit(request)
                    taskSource.complete(null)
                } catch (e1: RuntimeException) {
                    taskSource.fail(e1)
                }
            }

            26 -> (this.receiver as EntryProcessor).process(
                this.argument as ItemEntry<*>?,
                this.extra as Map.Entry<*, *>
            )

            // Works like kind 25, but for a SheetFragment.
            27 -> {
                val fragment = this.receiver as SheetFragment
                val request = this.argument as CaptureRequestRecord
                val map = Collections.EMPTY_MAP
                val taskSource = this.extra as TaskSource
                try {
                    fragment.session.submit(request)
                    taskSource.complete(null)
                } catch (e1: RuntimeException) {
                    taskSource.fail(e1)
                }
            }

            28 -> {
                val fragment = this.receiver as SheetFragment
                val onActive = this.argument as Runnable
                val onInactive = this.extra as Runnable
                if (fragment.isActive) {
                    onActive.run()
                } else {
                    onInactive.run()
                }
            }

            else -> PermissionsActivity.a(
                this.receiver as PermissionsActivity?,
                this.argument as Array<String?>?,
                this.extra as IntArray?
            )
        }
    }

    /**
     * Starts a worker for workItem unless one is already running under its work name, and keeps a
     * set of requests per name so that same-generation duplicates join the running one. The
     * WorkSpec is read in a database transaction first. Then, under workQueue.lock, the method
     * either joins, stops or launches; a launch records the launcher and a new one-item request
     * set under the name.
     */
    private fun enqueueUnique() {
        val holder = this.receiver as MultiRoleHolder
        val workItem = this.argument as WorkItem
        val actionHolder = this.extra as ActionHolder?
        val workQueue = holder.value as WorkQueue

        val workId = workItem.id
        val workName = workId.workSpecId

        val tags = ArrayList<Any?>()
        // The same tags list given to this query is later passed to WorkerBuilder.
        val workSpec = workQueue.database.runInTransaction(
            WorkQuery(workQueue, tags, workName)
        ) as WorkSpec?
        if (workSpec == null) {
            // Without a WorkSpec the work is stopped and nothing is launched.
            Logger.get().warn(WorkQueue.TAG, "Didn't find WorkSpec for id $workId")
            workQueue.stopWork(workId)
            return
        }
        synchronized(workQueue.lock) {
            val isRunning: Boolean
            // Taking workQueue.lock again here is reentrant, since the outer block already holds
            // it.
            synchronized(workQueue.lock) {
                isRunning = workQueue.getWorker(workName) != null
            }
            if (isRunning) {
                // Already running: only a request of the same generation joins it.
                val set = workQueue.workRuns[workName] as MutableSet<Any?>
                // This expects a non-empty set for a running name. For example, if the first
                // stored request has generation 2, a new generation 2 request is added to the set,
                // while a generation 3 request leads to stopWork with the new id.
                if ((set.iterator().next() as WorkItem).id.generation == workId.generation) {
                    set.add(workItem)
                    Logger.get().debug(
                        WorkQueue.TAG,
                        "Work $workId is already enqueued for processing"
                    )
                } else {
                    workQueue.stopWork(workId)
                }
                return
            }
            // A request whose generation differs from the stored WorkSpec's is stopped instead of
            // launched.
            if (workSpec.generation != workId.generation) {
                workQueue.stopWork(workId)
                return
            }

            val builder = WorkerBuilder(
                workQueue.context,
                workQueue.configuration,
                workQueue.taskExecutor,
                workQueue,
                workQueue.database,
                workSpec,
                tags
            )
            // actionHolder is optional; when it is null, the builder keeps its own value.
            if (actionHolder != null) {
                builder.actionHolder = actionHolder
            }
            val workLauncher = WorkLauncher(builder)
            val dispatcher = workLauncher.params.dispatcher as Dispatcher
            // The worker body is launched with the launcher's dispatcher and a fresh job.
            val job = CoroutineBuilders.newJob()
            val asyncClient = FutureLauncher.launch(
                kotlin.coroutines.e_2.c(dispatcher, job),
                WorkRunnable(workLauncher, null, 1)
            )
            // Completion is handled by task kind 20 on the task executor.
            val completion = DispatchTask(workQueue, asyncClient, workLauncher, 20)
            val executor = workQueue.taskExecutor.executor as TaskExecutor
            asyncClient.delegate.addListener(completion, executor)
            // The launcher is recorded in enqueuedWork, and the run set for this name starts with
            // just this request.
            workQueue.enqueuedWork[workName] = workLauncher
            val set = HashSet<Any?>()
            set.add(workItem)
            workQueue.workRuns[workName] = set
        }

        // This is logged only on the launch path and after the lock is released; every early
        // return skips it.
        Logger.get().debug(
            WorkQueue.TAG,
            WorkQueue::class.java.simpleName + ": processing " + workId
        )
    }

}
