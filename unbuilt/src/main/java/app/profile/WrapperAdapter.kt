/*
 * Adapts one object to many unrelated callback interfaces, such as accessibility nodes, rope
 * balancing, menus, profile install results, dual connections, snapping and item layout, by
 * forwarding each call to one untyped delegate. The constructor picks or receives that delegate,
 * and each method casts it to the type it needs. The instance therefore supports only the methods
 * that match how it was built. A mismatched call fails with a ClassCastException rather than being
 * ignored. Several methods need no delegate at all: they log, or return a fixed value.
 */
package app.profile

import accessibility.NodeInfo
import accessibility.NodeProviderImpl
import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.profileinstaller.ProfileInstallReceiver
import animation.AnimSpec
import animation.AnimationStates
import appevents.EventLoggerImpl
import bytes.ByteSequence
import bytes.RopeSequence
import collectors.ValueCollector
import com.google.common.util.concurrent.ListenableFuture
import common.ConnectionStatus
import compat.ContentApi
import concurrent.FutureResolver
import concurrent.ResultCompleter
import connection.ConnectionListener
import connection.DualConnection
import flows.MutableValueFlow
import fragment.FragmentMenuHandler
import function.Transform
import futures.AsyncTransform
import futures.FutureList
import futures.FutureUtils
import handlers.HandlerFactory
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.Stack
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import menu.CascadingPopup
import menu.MenuItemModel
import menu.MenuModel
import menu.MenuModelCallback
import menu.PopupEntry
import menu.PresenterCallback
import menu.SubMenuModel
import profiles.InstallCallback
import recycler.BoundsCallback
import recycler.ItemLayoutManager
import recycler.ItemLayoutParams
import scroll.ScrollingScope
import sdk.SdkFlags
import sdk.SdkSettings
import snapping.AnimationOutcome
import snapping.SnapAnimations
import snapping.SnapApproach
import tasks.SuccessListener
import tasks.TaskCompletion
import tasks.TaskMonitor
import app.audio.util.DeviceUtils
import viewcompat.ContentBuilder
import viewcompat.ContentPayload
import viewcompat.MenuCallback
import widget.ActionPresenter
import widget.MenuHoverListener
import widget.PageListener
import work.ContextCallable
import work.DeferredRunnable

open class WrapperAdapter : EventSink, AsyncTransform, FutureResolver, SnapApproach, ContentBuilder, InstallCallback,
    MenuHoverListener, BoundsCallback, ConnectionListener, PresenterCallback, PageListener, MenuModelCallback,
    SuccessListener {
    /**
     * Holds the single backing object for every forwarding method. Each method casts it to its own
     * expected type, so it must be set to a compatible object before those methods run.
     */
    @JvmField
    var delegate: Any? = null

    constructor(kind: Int, flag: Boolean) {
        // Kind 10 binds this instance as the owner of a node provider. Kinds 16, 17, 26 and 29
        // give a main-looper handler, a weakly keyed set, a task monitor and an empty stack for
        // appendSegment. Any other kind, including an unlisted number, yields a single-thread
        // executor for submitTask; flag is ignored.
        delegate = when (kind) {
            10 -> NodeProviderImpl(this)
            16 -> HandlerFactory.createAsync(Looper.getMainLooper())
            17 -> Collections.newSetFromMap(WeakHashMap<Any?, Boolean>())
            26 -> TaskMonitor()
            29 -> Stack<Any?>()
            else -> Executors.newSingleThreadExecutor()
        }
    }

    /**
     * Creates the ContentInfo builder that the setLinkUri, setFlags, setExtras and build methods
     * all mutate and read.
     */
    constructor(data: ClipData, source: Int) {
        delegate = ContentApi.newBuilder(data, source)
    }

    constructor(context: Context) : this(EventLoggerImpl(context, null))

    constructor(o: Any?) {
        delegate = o
    }

    constructor(loggerImpl: EventLoggerImpl) {
        delegate = loggerImpl
    }

    /**
     * Leaves delegate null, so every method that casts it fails until a caller assigns the field.
     */
    constructor()


    // BoundsCallback
    override fun getDecoratedRight(child: View): Int {
        val childParams: ViewGroup.MarginLayoutParams = child.layoutParams as ItemLayoutParams
        // Gives the outer right edge: the view's right plus its decoration inset and right margin.
        // For example, right 100, inset 4 and margin 8 give 112.
        return child.right + (child.layoutParams as ItemLayoutParams).decorInsets.right + childParams.rightMargin
    }


    // Merges the segment into the stack of pieces so that the piece sizes stay balanced.
    fun appendSegment(segment: ByteSequence) {
        // A leaf is placed by size bucket. The code computes the index of the largest threshold
        // not above its size. A missing size makes binarySearch return -(insertion)-1, so -4
        // becomes -3 after the increment and then 2. The thresholds must be ascending with an
        // entry above every size, or position + 1 overflows.
        if (segment.isLeaf()) {
            val size = segment.size()
            val thresholds = RopeSequence.LENGTH_THRESHOLDS
            var position = Arrays.binarySearch(thresholds, size)
            if (position < 0) {
                position++
                position = -position - 1
            }
            val next = thresholds[position + 1]
            val stack = this.delegate as Stack<ByteSequence>
            // Merging happens only when the top piece is smaller than the leaf's upper threshold.
            // Otherwise the leaf is pushed as is, because the stack is already balanced for it.
            if (!stack.isEmpty() && stack.peek().size() < next) {
                val preV = thresholds[position]
                var partition = stack.pop()
                // Pieces below the leaf's lower threshold are folded together first, always with
                // the older piece on the left, so byte order is preserved.
                while (!stack.isEmpty() && stack.peek().size() < preV) {
                    val left = stack.pop()
                    partition = RopeSequence(left, partition)
                }
                var merged = RopeSequence(partition, segment)
                while (!stack.isEmpty()) {
                    val nextThresholds = RopeSequence.LENGTH_THRESHOLDS
                    var nextPosition = Arrays.binarySearch(nextThresholds, merged.totalLength)
                    if (nextPosition < 0) {
                        nextPosition++
                        nextPosition = -nextPosition - 1
                    }
                    // The merged rope is re-bucketed by its total length. It keeps absorbing the
                    // stack top while that top is smaller than the next threshold, so the stack
                    // stays ordered by size.
                    nextPosition++
                    val nextV = nextThresholds[nextPosition]
                    if (stack.peek().size() >= nextV) {
                        break
                    }
                    val left = stack.pop()
                    merged = RopeSequence(left, merged)
                }
                stack.push(merged)
                return
            }
            stack.push(segment)
            return
        }
        if (segment !is RopeSequence) {
            val className = segment.javaClass.toString()
            // 49 is the length of the literal prefix, so the builder is sized exactly for the
            // message.
            val capacity = className.length + 49
            val message = com.google.android.gms.internal.play_billing.x2_2.n(
                StringBuilder(capacity),
                "Has a new type of ByteString been created? Found ", className
            )
            throw IllegalArgumentException(message)
        }
        // Left is processed before right, so leaves reach the stack in sequence order.
        this.appendSegment(segment.left)
        this.appendSegment(segment.right)
    }


    /**
     * Always returns null.
     */
    fun getFragmentAt(i: Int): NodeInfo? {
        return null
    }


    // Bumps the version counter of every table whose id is in the set.
    fun incrementTableVersions(tableIds: Set<Int>) {
        // An empty set skips the update entirely. Ids outside the array's index range match
        // nothing and are ignored.
        if (!tableIds.isEmpty()) {
            val versions = this.delegate as MutableValueFlow
            var current: Any?
            var updated: IntArray
            // Optimistic update: a fresh copy is built from the current array, and the loop
            // retries if another writer replaced the value before compareAndSet. The previous
            // array is never mutated. For example, [3,5] with {1} becomes [3,6].
            do {
                current = versions.value
                val previous = current as IntArray
                val length = previous.size
                updated = IntArray(length)
                for (i in 0 until length) {
                    updated[i] = if (tableIds.contains(i)) previous[i] + 1 else previous[i]
                }
            } while (!versions.compareAndSet(current, updated))
        }
    }


    /**
     * Needs an ExecutorService delegate, such as the one built by an unlisted kind. The task is
     * queued and the returned future completes when the callable finishes.
     */
    fun submitTask(context: Context, name: String?, callback: WrapperAdapter?): FutureTask<*> {
        val callable = ContextCallable(context, name, callback, 4)
        val task = FutureTask<Any?>(callable)
        (delegate as ExecutorService).execute(task)
        return task
    }


    fun logEvent(name: String?, params: Bundle?) {
        val settings = SdkSettings.INSTANCE
        // The event is dropped silently unless automatic logging is enabled.
        if (SdkFlags.isAutoLogEnabled()) {
            val logger = this.delegate as EventLoggerImpl
            logger.logEvent(name, params)
        }
    }


    /**
     * Always returns false.
     */
    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }


    // ContentBuilder
    override fun setLinkUri(linkUri: Uri?) {
        ContentApi.setLinkUri(delegate as ContentInfo.Builder, linkUri)
    }


    // AsyncTransform
    override fun apply(input: Any?): ListenableFuture<*> {
        // Runs the transform synchronously and returns an already-completed future. An exception
        // from transform is thrown to the caller instead of failing the future.
        val output = (this.delegate as Transform).transform(input)
        return FutureUtils.immediate(output)
    }


    // PresenterCallback
    override fun onMenuModeChange(menu: MenuModel, isActionMenu: Boolean) {
        // A sub-menu change closes the whole menu tree from its root before the presenter's
        // callback, if any, is told.
        if (menu is SubMenuModel) {
            menu.parentMenu.getRootMenu().close(false)
        }

        val callback: PresenterCallback? = (this.delegate as ActionPresenter).callback
        callback?.onMenuModeChange(menu, isActionMenu)
    }


    // ContentBuilder
    override fun build(): ContentPayload {
        // Wraps the built ContentInfo twice before handing it out.
        return ContentPayload(TypedDelegate(ContentApi.build(delegate as ContentInfo.Builder)))
    }


    // MenuModelCallback
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        // Requires a Toolbar delegate but never consumes the selection.
        this.delegate as Toolbar
        return false
    }


    // MenuHoverListener
    override fun clearPendingCallbacks(menu: MenuModel, item: MenuItem) {
        (this.delegate as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }


    // SuccessListener
    override fun onSuccess(result: Any?) {
        // The delegate must be a TypedDelegate wrapping a TaskCompletion. The result value is
        // ignored, and only the task's completion is signalled.
        val source = (delegate as TypedDelegate).delegate as TaskCompletion
        source.task.complete()
    }


    // InstallCallback
    override fun logProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }


    // EventSink
    override fun logEventInternal(appId: String?, params: Bundle?, name: String?) {
        val service = delegate as MeasurementService
        // A null or empty app id drops the event and logs an error, when a runtime exists.
        // Otherwise the work is deferred to the worker thread.
        if (TextUtils.isEmpty(appId)) {
            val runtime: MeasurementRuntime? = service.runtime
            if (runtime != null) {
                val log = runtime.logger
                MeasurementRuntime.checkInitialized(log)
                log.error.log(name, "AppId not known when logging event")
            }
            return
        }
        service.getScheduler().runOnWorker(DeferredRunnable(this, appId, name, params))
    }


    // InstallCallback
    override fun onResult(resultCode: Int, data: Any?) {
        // Unlisted codes log an empty message but are still forwarded to the receiver.
        val methodName = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Codes 6, 7 and 8 are logged as errors, with data as the cause. data must then be a
        // Throwable or null, or the cast throws.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", methodName)
        } else {
            Log.e("ProfileInstaller", methodName, data as Throwable?)
        }

        (this.delegate as ProfileInstallReceiver).setResultCode(resultCode)
    }


    // MenuModelCallback
    override fun onPanelClosed(menu: MenuModel) {
        val toolbar = this.delegate as Toolbar
        val presenter = toolbar.mMenuView.presenter
        // While the overflow menu is open, menu providers are not refreshed.
        if (presenter != null && presenter.isOverflowMenuShowing()) {
            return
        }
        // Every registered provider must be a FragmentMenuHandler, or the cast fails.
        for (provider in toolbar.mMenuHostHelper.menuProviders as CopyOnWriteArrayList<MenuCallback>) {
            (provider as FragmentMenuHandler).host.refreshMenu()
        }
    }


    // BoundsCallback
    override fun getDecoratedLeft(child: View): Int {
        val childParams: ViewGroup.MarginLayoutParams = child.layoutParams as ItemLayoutParams
        // Mirrors getDecoratedRight to the left. For example, left 20, inset 4 and margin 8 give
        // 8.
        return child.left - (child.layoutParams as ItemLayoutParams).decorInsets.left - childParams.leftMargin
    }


    // ContentBuilder
    override fun setFlags(flags: Int) {
        ContentApi.setFlags(delegate as ContentInfo.Builder, flags)
    }


    // ConnectionListener
    override fun invoke(result: ConnectionStatus?) {
        val connection = this.delegate as DualConnection
        // The primary result is recorded under the connection lock so that completeIfReady sees it
        // together with the secondary result.
        connection.lock.lock()
        try {
            connection.primaryResult = result
            connection.completeIfReady()
        } finally {
            connection.lock.unlock()
        }
    }


    // FutureResolver
    override fun setFutureResult(completer: ResultCompleter?): Any {
        val futureList = this.delegate as FutureList
        // Throws if a completer was already set, so only the first call succeeds.
        DeviceUtils.requireState("The result can only set once!", futureList.resultCompleter == null)
        futureList.resultCompleter = completer
        return "ListFuture[" + this + "]"
    }


    // BoundsCallback
    override fun getParentStart(): Int {
        // The start bound of the layout is just its left padding.
        return (delegate as ItemLayoutManager).getPaddingLeft()
    }


    // ConnectionListener
    override fun onConnectionSuspended(i: Int) {
        val connection = this.delegate as DualConnection
        val lock = connection.lock
        // The lock and unlockTarget are the same lock, read twice.
        val unlockTarget = connection.lock

        lock.lock()

        try {
            // When the secondary side already succeeded and no suspension is in progress, only the
            // callbacks hear of it. Both results are kept, so a later call takes the reset path.
            if (!connection.suspending) {
                val secondary = connection.secondaryResult
                if (secondary != null && secondary.isSuccess()) {
                    connection.suspending = true
                    connection.callbacks.onConnectionSuspended(i)
                    return
                }
            }
            // A repeated suspension, or one without a successful secondary, clears the flag,
            // notifies the client, and discards both results so the next connection starts fresh.
            connection.suspending = false
            connection.client.notifySuspended(i)
            connection.secondaryResult = null
            connection.primaryResult = null
        } finally {
            unlockTarget.unlock()
        }
    }


    // SnapApproach
    override suspend fun animateTo(
        scope: ScrollingScope,
        offset: Float,
        velocity: Float,
        onAnimationStep: (Float) -> Unit
    ): AnimationOutcome {
        // The animation starts at 0 with the fling velocity. The target keeps the offset's
        // magnitude but takes the velocity's sign, so a zero velocity gives a target of 0.
        val animationState = AnimationStates.create(0f, velocity, 28)
        val absValue = Math.abs(offset)
        return SnapAnimations.animateSnap(
            scope,
            Math.signum(velocity) * absValue,
            offset,
            animationState,
            delegate as AnimSpec,
            onAnimationStep
        ) as AnimationOutcome
    }


    // PageListener
    override fun onScrollStateChanged(newState: Int) {
    }


    // PresenterCallback
    override fun onSubMenuSelected(subMenu: MenuModel): Boolean {
        val presenter = delegate as ActionPresenter
        // Selecting the presenter's own root menu is never forwarded.
        if (subMenu === presenter.menu) {
            return false
        }
        // Throws a NullPointerException when the sub-menu has no item.
        Objects.requireNonNull((subMenu as SubMenuModel).item)
        val callback: PresenterCallback? = presenter.callback
        if (callback != null) {
            return callback.onSubMenuSelected(subMenu)
        }
        return false
    }


    // BoundsCallback
    override fun getRemainingSpace(): Int {
        val layoutManager = this.delegate as ItemLayoutManager
        // The end bound is the width minus the right padding. For example, width 1080 and padding
        // 16 give 1064.
        return layoutManager.width - layoutManager.getPaddingRight()
    }


    // PageListener
    override fun onPageSelected(position: Int) {
    }


    // ContentBuilder
    override fun setExtras(extras: Bundle?) {
        ContentApi.setExtras(delegate as ContentInfo.Builder, extras)
    }


    // ConnectionListener
    override fun onBundleReceived(extras: Bundle?) {
        val connection = this.delegate as DualConnection
        connection.lock.lock()
        try {
            val hint = connection.hint
            // The first bundle is stored as received. Later non-null bundles are merged into it,
            // with their keys overwriting existing ones.
            if (hint == null) {
                connection.hint = extras
            } else if (extras != null) {
                hint.putAll(extras)
            }
            // A received bundle counts as primary success.
            connection.primaryResult = ConnectionStatus.SUCCESS
            connection.completeIfReady()
        } finally {
            connection.lock.unlock()
        }
    }


    // MenuHoverListener
    override fun scheduleMenuUpdate(menu: MenuModel, item: MenuItemModel?) {
        val popup = this.delegate as CascadingPopup
        val handler = popup.handler
        val none: PopupEntry? = null
        // A null token removes every pending callback, including delays posted for other menus.
        handler.removeCallbacksAndMessages(null)
        val entries = popup.showingMenus
        // A menu that is not showing gets nothing posted, but the earlier callbacks stay cleared.
        menuLoop@ for (index in 0 until entries.size) {
            if (menu === (entries[index] as PopupEntry).menu) {
                // The hovered menu's successor is closed after a short delay.
                val next = if (index + 1 < entries.size) entries[index + 1] as PopupEntry else none
                // The menu is the token, so clearPendingCallbacks can cancel this post. The delay
                // is 200 ms of uptime.
                handler.postAtTime(
                    DeferredRunnable(this, next, item, menu, 15, false),
                    menu,
                    SystemClock.uptimeMillis() + 200L
                )
                break@menuLoop
            }
        }
    }


    // PageListener
    override fun onPageScrolled(position: Int, offset: Float) {
    }


    fun onCustomAction(virtualViewId: Int, info: NodeInfo?, extraDataKey: String?, arguments: Bundle?) {
    }


    /**
     * Never returns normally; it suspends collecting from the flow until cancelled or failed.
     */
    suspend fun collectFlow(collector: ValueCollector): Nothing {
        (this.delegate as MutableValueFlow).collect(collector)
    }


    /**
     * Always returns null.
     */
    fun findFocus(focus: Int): NodeInfo? {
        return null
    }


    // BoundsCallback
    override fun getChildView(i: Int): View {
        // Forwards to the layout manager's child at index i.
        return (this.delegate as ItemLayoutManager).getChildAt(i)
    }
}
