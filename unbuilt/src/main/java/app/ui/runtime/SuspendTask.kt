/*
 * One invokable object whose kind picks one of nine suspend bodies: snapshot-apply wake-ups,
 * preference reads and writes, bring-into-view queueing, a support event, a DataStore data stream,
 * a queued store update, directory-change watching, and a channel send wrapped in a ChannelResult.
 * Constructors only fill kind and three untyped slots. Each body casts the slots, and sometimes
 * the receiver, to the types it needs, so a kind paired with slots of other types fails at invoke.
 */
package app.ui.runtime

import actions.DisposeAction
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import bounds.BoundsProvider
import callbacks.FileChangeCallback
import collection.ObjectVector
import counter.AtomicCounter
import datastore.CollectionEndTask
import datastore.DataState
import datastore.DirectoryObserver
import datastore.FinalState
import datastore.ObserverHandle
import datastore.ReadErrorState
import datastore.StoreEngine
import datastore.StoreState
import datastore.StoreTask
import datastore.UninitializedState
import datastore.UpdateMessage
import flows.CompletionFlow
import flows.FlowPredicate
import flows.LimitedFlow
import flows.MappedFlow
import flows.MutableStateSource
import flows.StartFlow
import handlers.CancellationHandler
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import layout.NodeCoordinator
import relocation.ChildRectProvider
import relocation.RelocationNode
import scroll.BringIntoViewRequest
import settings.SettingsRepository
import snapshots.SnapshotGlobals
import tasks.ActorTask
import water.eject.speaker.cleaner.features.support.SupportEvent
import water.eject.speaker.cleaner.features.support.SupportViewModel

/**
 * Suspend block shared by several call sites; [kind] selects which body runs.
 */
class SuspendTask private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : suspend (Any?) -> Any? {

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : this(kind, first, second, third)

    /**
     * Only the third slot is filled, which suits bodies that read nothing else, such as kinds 0, 5
     * and 7.
     */
    constructor(third: Any?, kind: Int) : this(kind, null, null, third)

    /**
     * This fixes kind 6, with the store in second and the update transform in third.
     */
    constructor(store: StoreEngine, transform: suspend (Any?) -> Any?) : this(6, null, store, transform)

    /**
     * The kind here is 8, which reaches the else branch of invoke.
     */
    constructor(channel: SendChannel<Any?>, element: Any?) : this(8, null, channel, element)

    @OptIn(InternalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            // Each channel element is one wake-up, and the loop ends only when the channel closes.
            0 -> {
                (third as Channel<Unit>).consumeEach {
                    SnapshotApplyNotifier.pending.set(false)
                    // The modified set is read under SnapshotGlobals.lock, but the advance runs
                    // after the lock is released.
                    val hasChanges = synchronized(SnapshotGlobals.lock) {
                        val modified = SnapshotGlobals.globalSnapshot.modified
                        modified != null && modified.isNotEmpty()
                    }
                    // A null or empty modified set means the wake-up does nothing.
                    if (hasChanges) {
                        SnapshotGlobals.advanceGlobalSnapshot()
                    }
                }
                return Unit
            }
            1 -> {
                val preferences = (first as SettingsRepository).dataStore.data.firstOrNull()
                // An empty flow, or a missing key, returns third as the default.
                return preferences?.get(second as Preferences.Key<Any>) ?: third
            }
            2 -> {
                // Third must be a Long, and the edited Preferences are returned.
                return (first as SettingsRepository).dataStore.edit {
                    it[second as Preferences.Key<Long>] = third as Long
                }
            }
            3 -> {
                val node = first as RelocationNode
                val responder = node.responder
                val rectProvider = ChildRectProvider(node, second as NodeCoordinator, third as BoundsProvider)
                val currentBounds = rectProvider.invoke()
                // Unknown bounds, or bounds already fully visible, return at once without
                // queueing.
                if (currentBounds != null && !responder.isFullyVisible(currentBounds)) {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val request = BringIntoViewRequest(rectProvider, continuation)
                        val queue = responder.requestQueue
                        val requests = queue.requests as ObjectVector
                        // Bounds are read again once suspended, and null resumes immediately.
                        val newBounds = rectProvider.invoke()
                        if (newBounds == null) {
                            continuation.resume(Unit)
                        } else {
                            // The cancellation handler is registered before the request joins the
                            // queue.
                            continuation.invokeOnCancellation(CancellationHandler(25, queue, request))
                            // Newest requests sit at the end; insert after the first one that contains the new bounds.
                            run insert@{
                                // The scan runs newest to oldest. Example: with queue [A, B] and
                                // new bounds R inside B, R∩B equals R, so R goes at index 2. If R
                                // only partly overlaps B, then B is cancelled and the scan moves
                                // on to A. If R contains B, then R∩B equals B, nothing is
                                // cancelled, and the scan continues.
                                for (index in (0 until requests.size).reversed()) {
                                    val existingBounds = (requests.content[index] as BringIntoViewRequest).currentBounds.invoke()
                                    if (existingBounds != null) {
                                        val intersection = newBounds.intersect(existingBounds)
                                        if (intersection == newBounds) {
                                            requests.add(index + 1, request)
                                            return@insert
                                        }
                                        if (intersection != existingBounds) {
                                            val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                            // Every request from the end down to this index gets
                                            // the same cause.
                                            for (i in requests.size - 1 downTo index) {
                                                (requests.content[i] as BringIntoViewRequest).continuation.cancel(cause)
                                            }
                                        }
                                    }
                                }
                                // This is reached only when no queued request contains the new
                                // bounds, so the request goes first.
                                requests.add(0, request)
                            }
                            // An animation is started only when one is not already running.
                            if (!responder.isAnimating) {
                                responder.startAnimation(0L)
                            }
                        }
                    }
                }
                return Unit
            }
            4 -> {
                (first as SupportViewModel).events.emit(SupportEvent(second as String, third as String))
                return Unit
            }
            5 -> {
                val store = third as StoreEngine
                val collector = receiver as FlowCollector<Any?>
                // The initial state is read in the store scope's context via StoreTask kind 2.
                val initialState = withContext(store.scope.context, StoreTask(store, null, 2)) as StoreState
                // Data emits its value first, a final state ends without emitting, an
                // uninitialized state throws IllegalStateException, and a read error rethrows its
                // cause.
                when (initialState) {
                    is DataState -> collector.emit(initialState.value)
                    is UninitializedState -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    is ReadErrorState -> throw initialState.error
                    is FinalState -> return Unit
                }
                // After the initial value, collection continues from the cache's state flow
                // through start, limit, filter, map and completion stages.
                val stateFlow = store.cache.flow as MutableStateSource
                val onStartTask = StoreTask(store, null, 0)
                val started = StartFlow(stateFlow, onStartTask)
                val predicate = FlowPredicate(2, 3, null)
                val limited = LimitedFlow(started, predicate, 0)
                // This is true only for the very state object already handled above, compared by
                // identity.
                val skipInitial: suspend (Any?) -> Boolean = { state -> state === initialState }
                val filtered = StartFlow(limited, skipInitial, 3)
                val mapped = MappedFlow(4, filtered)
                // CollectionEndTask runs when collection of the chain ends.
                val onCompletionTask = CollectionEndTask(store, null)
                val completed = CompletionFlow(mapped, onCompletionTask)
                collector.emitAll(completed)
                return Unit
            }
            6 -> {
                val store = second as StoreEngine
                val scope = receiver as CoroutineScope
                val ack = CompletableDeferred<Any?>()
                val currentState = store.cache.currentState()
                // The message carries the transform, an ack to complete, the cache state at
                // enqueue time and the caller's context.
                val message = UpdateMessage(third as suspend (Any?) -> Any?, ack, currentState, scope.coroutineContext)
                val queue = store.writeQueue
                val result = (queue.messages as Channel<UpdateMessage>).trySend(message)
                // A closed queue rethrows its close cause, or else a ClosedSendChannelException.
                // Any other failed send trips the check and throws IllegalStateException.
                if (result.isClosed) {
                    throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
                }
                check(result.isSuccess)
                // getAndIncrement returns the previous count. Only a caller that finds 0 launches
                // ActorTask, and later callers just enqueue.
                if ((queue.pendingCount as AtomicCounter).value.getAndIncrement() == 0) {
                    (queue.scope as CoroutineScope).launch(block = ActorTask(queue, null, 11))
                }
                // The caller stays suspended until the ack completes, and its value or exception
                // becomes the result.
                return ack.await()
            }
            7 -> {
                val producer = receiver as ProducerScope<Unit>
                val file = third as File
                val onChange = FileChangeCallback(14, file, producer)
                // A file with no parent throws here. The canonical path lets different spellings
                // of one directory share an observer.
                val parentFile = file.parentFile!!
                val path = parentFile.canonicalFile.path
                // There is one observer per directory path. Watching starts only when its listener
                // count reaches exactly 1.
                synchronized(DirectoryObserver.lock) {
                    val observers = DirectoryObserver.observers
                    val observer = observers.getOrPut(path) { DirectoryObserver(path) }
                    observer.listeners.add(onChange)
                    if (observer.listeners.size == 1) {
                        observer.startWatching()
                    }
                }
                val handle = ObserverHandle(0, path, onChange)
                // Sending Unit first gives collectors an emission before any change happens.
                producer.send(Unit)
                // This suspends until the producer is closed or cancelled, then runs DisposeAction
                // with the handle.
                producer.awaitClose(DisposeAction(18, handle))
                return Unit
            }
            else -> {
                // Any throwable from send, a closed channel included, becomes a closed result
                // carrying it.
                val result = runCatching { (second as SendChannel<Any?>).send(third) }
                return if (result.isSuccess) {
                    ChannelResult.success(Unit)
                } else {
                    ChannelResult.closed<Unit>(result.exceptionOrNull())
                }
            }
        }
    }
}
