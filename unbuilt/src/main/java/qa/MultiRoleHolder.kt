/*
 * Bundles many unrelated roles into one class, and the constructor used decides the role: it sets
 * kind and fills value and extra with the objects that role needs. Each method then casts value
 * and extra to the types its own role expects, so a method only works on an instance built by the
 * matching constructor, and on any other instance the cast fails. Some roles change their slots
 * over time: lock() keeps an open channel in extra, writeUntil() moves a cursor entry through
 * extra, and createExtractor() latches a flag held in extra. The many type-checker overrides
 * mostly hand off to TypeSystemFunctions, passing this instance back as the context where a call
 * needs one.
 */
package qa

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.util.SparseIntArray
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.datastore.preferences.protobuf.e1_2
import app.dispatch2.CoroutineUtils
import com.google.android.gms.internal.ads.e90
import com.google.android.gms.internal.ads.n4_2
import com.google.android.gms.internal.play_billing.x2_2
import com.google.android.gms.tasks.Task
import f2.MutableValueState
import h1.SlotIdSet
import iq.FlexibleType
import iq.SimpleType
import iq.TypeCheckerState
import iq.TypeConstructor
import iq.TypeProjection
import iq.TypeUtils
import iq.UnwrappedType
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.nio.channels.FileChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import typesystem.TypeCheckerContext
import app.session.CompletionListener
import m1.CloseCallback
import mq.CapturedTypeMarker
import mq.KotlinTypeMarker
import mq.RigidTypeMarker
import mq.SimpleTypeMarker
import mq.TypeArgumentListMarker
import mq.TypeConstructorMarker
import app.profile.SettingsHelper
import org.json.JSONObject
import r3.MeasurePolicy
import r3.SlotReusePolicy
import app.ui.runtime.NodePolicyOwner
import vb.TypeSystemFunctions
import water.eject.speaker.cleaner.R

// Holds two values whose meaning depends on [kind].
class MultiRoleHolder : ba.DatabaseDriver, CompletionListener, rf.SuccessStep, o0.ResultCallback, SlotReusePolicy,
    NodePolicyOwner, uh.StackTraceTrimmer, TypeCheckerContext {
    /**
     * Set once by every constructor, either from the argument or as a fixed number. onSuccess,
     * onFailure and toString branch on it, and the single-Int constructor uses it to choose its
     * initial contents.
     */
    @JvmField
    val kind: Int

    /**
     * Primary slot whose runtime type depends on the constructor used; methods cast it without
     * checking, so a mismatched role fails with ClassCastException.
     */
    @JvmField
    var value: Any? = null

    /**
     * Secondary slot; unlike value it is reassigned after construction by lock(), open() through
     * fileLock.extra, and writeUntil().
     */
    @JvmField
    var extra: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Kind 14 gets an empty MutableVector with capacity 16 for layout nodes, 22 gets a state
        // object starting at false, and 23 pairs a reference vector with a fresh ReferenceQueue.
        // Every other kind instead stores the two device quirk lookups.
        when (kind) {
            14 -> value = h2.MutableVector(arrayOfNulls<t3.LayoutNode>(16))
            22 -> extra = f2.States.mutableStateOf(false)
            23 -> {
                value = h2.MutableVector(arrayOfNulls<Reference<*>>(16))
                extra = ReferenceQueue<Any?>()
            }
            else -> {
                value = r0.DeviceQuirks.quirks.get(ImageCaptureFailedForSpecificCombinationQuirk::class.java)
                extra = r0.DeviceQuirks.quirks.get(PreviewGreenTintQuirk::class.java)
            }
        }
    }

    /**
     * Stores both slots exactly as given; onComplete, onSuccess and onFailure rely on instances
     * built this way with the objects they cast.
     */
    constructor(kind: Int, value: Any?, extra: Any?) {
        this.kind = kind
        this.value = value
        this.extra = extra
    }

    /**
     * Takes extra before value, the reverse of the three-argument constructor; the result ends up
     * in the same two fields.
     */
    constructor(kind: Int, extra: Any?, value: Any?, swapped: Boolean) {
        this.kind = kind
        this.extra = extra
        this.value = value
    }

    /**
     * Only kind is set, so value and extra stay null until something assigns them.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 6: getResourcePackageName resolves the package that owns the given string resource, and
     * getString later searches that package by name.
     */
    constructor(context: Context) {
        kind = 6
        app.holder.Preconditions.checkNotNull(context)
        val resources = context.resources
        value = resources
        extra = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
    }

    /**
     * Kind 4: open() reads the config from extra; the wrapped driver sits in value.
     */
    constructor(config: e0.DatabaseOpenConfig?, actual: ba.DatabaseDriver) {
        kind = 4
        extra = config
        value = actual
    }

    /**
     * Kind 5: the owner names the output of toString, and the empty list collects the "name=value"
     * entries appended by add().
     */
    constructor(owner: Any?) {
        kind = 5
        extra = owner
        value = ArrayList<String>()
    }

    /**
     * Kind 10: lock() reads value as the path of the file to lock, and extra stays null until a
     * channel is opened.
     */
    constructor(filename: String) {
        kind = 10
        value = x2_2.j(filename, ".lck")
    }

    /**
     * Kind 26: the constructor map may be null, in which case areEqualTypeConstructors skips the
     * mapping check.
     */
    constructor(matchingConstructors: HashMap<*, *>?, equalityAxioms: typesystem.TypeEqualityAxioms) {
        kind = 26
        value = matchingConstructors
        extra = equalityAxioms
    }

    /**
     * Kind 9: block() and unblock() share a counter starting at 0 and a flag starting at false.
     */
    constructor(closeAction: CloseCallback) {
        kind = 9
        value = AtomicInteger(0)
        extra = AtomicBoolean(false)
    }

    /**
     * Kind 7: the SparseIntArray caches availability results keyed by minimum APK version.
     */
    constructor(checker: oe.AvailabilityChecker) {
        kind = 7
        value = SparseIntArray()
        app.holder.Preconditions.checkNotNull(checker)
        extra = checker
    }

    /**
     * Kind 0: stopWork() needs the processor and the task executor.
     */
    constructor(processor: Processor, workTaskExecutor: za.TaskExecutor) {
        kind = 0
        value = processor
        extra = workTaskExecutor
    }

    /**
     * Kind 2: the AtomicBoolean is both the monitor guarding the constructor lookup and the latch
     * recording that the class could not be found.
     */
    constructor(constructorSupplier: r7.ConstructorSupplier) {
        kind = 2
        value = constructorSupplier
        extra = AtomicBoolean(false)
    }

    /**
     * Kind 11: value keeps the iterator over extension entries, and extra holds the next entry not
     * yet written.
     */
    constructor(message: sp.ExtendableMessage) {
        kind = 11
        val iterator = (message.extensions.fields.entries as e1_2).iterator()
        value = iterator
        // The first entry is pulled here so writeUntil() can check its field number before writing
        // it; with no extensions extra stays null and writeUntil() returns at once.
        if (iterator.hasNext()) {
            extra = iterator.next() as Map.Entry<*, *>
        }
    }

    /**
     * Kind 12: the measure policy is kept in a state object so getMeasurePolicy() reads it back
     * through MutableValueState.value.
     */
    constructor(layoutNode: t3.LayoutNode, measurePolicy: MeasurePolicy) {
        kind = 12
        value = layoutNode
        extra = f2.States.mutableStateOf(measurePolicy)
    }

    /**
     * Kind 20: retainSlots() refills the counts map on each call, and areCompatible() uses only
     * the provider.
     */
    constructor(contentTypes: u1.ContentTypeProvider) {
        kind = 20
        value = contentTypes
        extra = h1.MutableObjectIntMap()
    }

    /**
     * Kind 24: only the row is stored; toString for this kind reads value as a SolverVariable,
     * which stays null unless assigned elsewhere.
     */
    constructor(row: u4.PriorityGoalRow) {
        kind = 24
        extra = row
    }

    /**
     * Kind 25: trim() tries the strategies first and falls back to the FrameTrimmer built with 29.
     */
    constructor(strategies: Array<uh.StackTraceTrimmer>) {
        kind = 25
        value = strategies
        extra = app.profile.FrameTrimmer(29)
    }

    /**
     * Looks up the extension constructor at most until the class is found missing; after a
     * ClassNotFoundException the latch makes every later call return null without trying again.
     */
    fun createExtractor(vararg args: Any?): r7.Extractor? {
        // Locking on the latch object keeps the check, the lookup and the latch update atomic when
        // threads call this at the same time.
        val constructor = synchronized(extra as AtomicBoolean) {
            if (!(extra as AtomicBoolean).get()) {
                try {
                    (value as r7.ConstructorSupplier).getConstructor()
                } catch (e: ClassNotFoundException) {
                    (extra as AtomicBoolean).set(true)
                    // A missing class is not an error here: the latch is set and null flows to the
                    // early return below.
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        // Null means the lookup was skipped because the latch was set, or it just failed.
        if (constructor == null) {
            return null
        }
        try {
            // Every call builds a new instance from the given arguments; a failure here is wrapped
            // but does not set the latch, so the next call tries again.
            return constructor.newInstance(*args) as r7.Extractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Works only on kind 12 instances, where extra holds the state created from the measure
     * policy.
     */
    fun getMeasurePolicy(): MeasurePolicy {
        return (extra as MutableValueState).value as MeasurePolicy
    }

    /**
     * Resolves the name against the package recorded at construction. getIdentifier returns 0 when
     * no string resource has that name, and that case gives null rather than an exception.
     */
    fun getString(name: String): String? {
        val packageName = extra as String?
        val resources = value as Resources
        val identifier = resources.getIdentifier(name, "string", packageName)
        if (identifier == 0) {
            return null
        }
        return resources.getString(identifier)
    }

    /**
     * Opens and exclusively locks the file at the path in value. It does nothing while extra
     * already holds a channel, so repeated calls keep the first lock.
     */
    @Throws(IOException::class)
    fun lock() {
        val path = value as String
        if (extra as FileChannel? == null) {
            try {
                val file = File(path)
                // Missing parent directories are created first, otherwise FileOutputStream would
                // fail for a path in a new directory.
                val parentFile = file.parentFile
                if (parentFile != null) {
                    parentFile.mkdirs()
                }
                // The channel is saved in extra before lock() is called, so the catch block can
                // close it if locking throws.
                val channel = FileOutputStream(file).channel
                extra = channel
                if (channel != null) {
                    channel.lock()
                }
            } catch (e: Throwable) {
                // On any failure the channel is closed and extra reset to null, so a later lock()
                // call starts over rather than seeing a stale channel.
                val channel = extra as FileChannel?
                if (channel != null) {
                    channel.close()
                }
                extra = null
                throw IllegalStateException(ub.TextUtils.concat("Unable to lock file: '", path, "'."), e)
            }
        }
    }

    /**
     * Passes this instance as the context, so checks made by the new state call back into the
     * overrides of this class.
     */
    fun newTypeCheckerState(): TypeCheckerState {
        return TypeCheckerState(true, true, this, typesystem.TypePreparator, typesystem.TypeRefiner)
    }

    /**
     * The e90 runnable, built from the processor, the id, false and the reason, is handed to the
     * serialExecutor of the WorkTaskExecutor instead of being run directly here.
     */
    fun stopWork(workSpecId: WorkSpecId, reason: Int) {
        val executor = extra as za.TaskExecutor
        val runnable = e90(value as Processor, workSpecId, false, reason)
        ((executor as u2.WorkTaskExecutor).serialExecutor as r9.SerialExecutor).execute(runnable)
    }

    /**
     * Counts one more holder while the flag in extra is false and reports whether it did; once the
     * flag is true, calls return false and leave the count unchanged.
     */
    @Synchronized
    fun block(): Boolean {
        if (!(extra as AtomicBoolean).get()) {
            (value as AtomicInteger).incrementAndGet()
            return true
        }
        return false
    }

    @Synchronized
    fun unblock() {
        (value as AtomicInteger).decrementAndGet()
        // Checked after decrementing: block once and unblock twice gives 1, 0, then -1, and the
        // second unblock throws.
        if ((value as AtomicInteger).get() < 0) {
            throw IllegalStateException("Unbalanced call to unblock() detected.")
        }
    }

    // Writes the pending extension fields whose number is below the limit.
    fun writeUntil(limit: Int, output: n4_2) {
        val iterator = value as Iterator<*>
        // Each pass looks at the entry held in extra and stops at the first one whose number
        // reaches the limit, leaving it in place. For entries numbered 5, 9 and 12, writeUntil(10)
        // writes 5 and 9 and stops at 12, and a later writeUntil with a higher limit resumes
        // there.
        while (true) {
            val next = extra as Map.Entry<*, *>?
            if (next == null || (next.key as sp.ExtensionDescriptor).number >= limit) {
                return
            }
            val descriptor = (extra as Map.Entry<*, *>).key as sp.ExtensionDescriptor
            val fieldValue = (extra as Map.Entry<*, *>).value
            val type = descriptor.type
            val number = descriptor.number
            // A repeated field writes each list element on its own, with the same field number
            // each time.
            if (descriptor.isRepeated) {
                for (element in fieldValue as List<*>) {
                    // A group element is written by output.z with 3, then the message's own
                    // writeTo, then output.z with 4; other elements get output.z with the type's
                    // wireType followed by FieldSet.writeElement.
                    if (type == sp.FieldType.GROUP) {
                        val message = element as sp.ProtoMessage
                        output.z(number, 3)
                        message.writeTo(output)
                        output.z(number, 4)
                        continue
                    }
                    output.z(number, type.wireType)
                    sp.FieldSet.writeElement(output, type, element)
                }
            } else if (type == sp.FieldType.GROUP) {
                val message = fieldValue as sp.ProtoMessage
                output.z(number, 3)
                message.writeTo(output)
                output.z(number, 4)
            } else {
                output.z(number, type.wireType)
                sp.FieldSet.writeElement(output, type, fieldValue)
            }
            // Moves the cursor to the next entry; when none remain, extra becomes null, so the
            // next pass returns.
            if (iterator.hasNext()) {
                extra = iterator.next() as Map.Entry<*, *>
                continue
            }
            extra = null
        }
    }

    /**
     * Returns a cached availability code for the client's minimum APK version, or works one out
     * and caches it under that version.
     */
    fun getAvailability(context: Context, client: pe.ApiClient): Int {
        app.holder.Preconditions.checkNotNull(context)
        app.holder.Preconditions.checkNotNull(client)
        val minVersion = client.getMinApkVersion()
        val cache = value as SparseIntArray
        // -1 marks a version with no cached entry, because cached codes are never negative here.
        val cached = synchronized(cache) {
            cache.get(minVersion, -1)
        }
        if (cached != -1) {
            return cached
        }
        val results = value as SparseIntArray
        synchronized(results) {
            // result starts at 0, so breaking out of the scan returns 0 without calling the
            // checker. With {20: 0} cached and minVersion 15, key 20 matches and 0 is returned;
            // with only {10: 0}, the scan ends and the checker runs.
            var result = 0
            var index = 0
            while (true) {
                if (index >= results.size()) {
                    result = -1
                    break
                }
                val key = results.keyAt(index)
                // A newer version already known to be available means this one is too.
                if (key > minVersion && results.get(key) == 0) {
                    break
                }
                index++
            }
            // The checker runs while the cache monitor is held, so other callers wait for it
            // instead of checking the same version at the same time.
            if (result == -1) {
                result = (extra as oe.AvailabilityChecker).checkAvailability(context, minVersion)
            }
            // Results are stored even when non-zero, so a failing version is not rechecked on
            // later calls.
            results.put(minVersion, result)
            return result
        }
    }

    fun add(fieldValue: Any?, name: String) {
        val length = name.length
        val text = fieldValue.toString()
        val length1 = text.length
        // The builder is sized exactly for name, '=' and the value text; a null fieldValue is
        // rendered as "null".
        val entry = y.TextBuilders.appendAll(StringBuilder(length + 1 + length1), name, "=", text)
        (value as ArrayList<String>).add(entry)
    }

    override fun checkRigidType(type: RigidTypeMarker) {
        TypeSystemFunctions.checkRigidType(type)
    }

    override fun captureSimpleType(type: SimpleType): CapturedTypeMarker {
        return TypeSystemFunctions.captureType(this, type)
    }

    override fun getArgument(type: KotlinTypeMarker, index: Int): TypeProjection {
        return TypeSystemFunctions.getArgument(type, index)
    }

    override fun isClassConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemFunctions.isClassConstructor(constructor)
    }

    /**
     * Arrays of at most 1024 frames come back unchanged. Otherwise only strategies[0] is tried,
     * since the loop covers index 0 alone, so the array must not be empty. If the result still has
     * more than 1024 frames, the FrameTrimmer shortens it. Example: 2000 frames reduced to 1500 by
     * the first strategy then go to the FrameTrimmer.
     */
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val strategies = value as Array<uh.StackTraceTrimmer>
        var trimmed = elements
        for (i in 0 until 1) {
            val strategy = strategies[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.trim(elements)
        }
        if (trimmed.size > 1024) {
            return (extra as app.profile.FrameTrimmer).trim(trimmed)
        }
        return trimmed
    }

    override fun capturedLowerType(type: CapturedTypeMarker): UnwrappedType {
        return TypeSystemFunctions.capturedLowerType(type)
    }

    /**
     * Expects a value built as a WebViewLoginMethod and an extra built as the LoginRequest, and
     * forwards the dialog result or error to the handler together with that request.
     */
    override fun onComplete(values: Bundle?, error: rb.ServiceException?) {
        val handler: tc.WebLoginMethod = value as tc.WebViewLoginMethod
        val request = extra as tc.LoginRequest
        handler.onWebDialogComplete(request, values, error)
    }

    override fun identicalArguments(first: RigidTypeMarker, second: RigidTypeMarker): Boolean {
        return TypeSystemFunctions.identicalArguments(first, second)
    }

    /**
     * Two slots may reuse each other when the provider gives equal content types for both, null
     * included.
     */
    override fun areCompatible(slotId: Any?, reusableSlotId: Any?): Boolean {
        val contentTypes = value as u1.ContentTypeProvider
        return contentTypes.getContentType(slotId) == contentTypes.getContentType(reusableSlotId)
    }

    override fun makeNotNull(type: RigidTypeMarker): SimpleType {
        return TypeSystemFunctions.withNullability(type, false)
    }

    /**
     * Blocks on get() until the settings callable finishes on the worker executor. Null JSON
     * leaves the cache, preferences and settings untouched, and the returned task completes with
     * null either way.
     */
    override fun then(result: Any?): Task<*> {
        val controller = extra as ad.SettingsController
        val settingsJson = (value as app.tasks.SettingsTaskContext).workers.executor
            .submit(la.SettingsCallable(2, this)).get() as JSONObject?
        if (settingsJson != null) {
            // Parsing comes before caching because the expiry written into the JSON comes from the
            // parsed settings.
            val settings = (controller.settingsParser as SettingsHelper).parseSettings(settingsJson)
            val cache = controller.settingsCache as SettingsHelper
            val expiresAt = settings.expiresAtMillis
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
            }
            var writer: FileWriter? = null
            try {
                // expires_at is added to the JSON before it is written, so the cached file carries
                // its own expiry.
                settingsJson.put("expires_at", expiresAt)
                writer = FileWriter(cache.cacheFile as File)
                writer.write(settingsJson.toString())
                writer.flush()
            } catch (e: Exception) {
                // A failed cache write is only logged; the settings below are still stored and the
                // task still completed.
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
            } finally {
                lh.IoUtils.closeOrLog(writer, "Failed to close settings writer.")
            }
            ad.SettingsController.logSettings("Loaded settings: ", settingsJson)
            // The instance id of the request is saved to shared preferences before the new
            // settings are published and the pending settings task is completed.
            val instanceId = (controller.settingsRequest as th.SettingsRequest).instanceId
            val editor = (controller.context as Context)
                .getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
            editor.putString("existing_instance_identifier", instanceId)
            editor.apply()
            (controller.settings as AtomicReference<Any?>).set(settings)
            ((controller.settingsTask as AtomicReference<*>).get() as rf.TaskSource).trySetResult(settings)
        }
        return jc.TaskResults.forValue(null)
    }

    override fun isDefinitelyNotNullRigid(type: RigidTypeMarker): Boolean {
        return TypeSystemFunctions.asDefinitelyNotNull(type) != null
    }

    /**
     * A type with no simple form gives false without attempting a capture.
     */
    override fun canCapture(type: KotlinTypeMarker): Boolean {
        return TypeSystemFunctions.asSimpleType(type)?.let { captureRigidType(it) } != null
    }

    override fun isIntersectionConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemFunctions.isIntersectionConstructor(constructor)
    }

    override fun isIntegerLiteralType(type: RigidTypeMarker): Boolean {
        return TypeSystemFunctions.isIntegerLiteralConstructor(TypeSystemFunctions.typeConstructor(type))
    }

    /**
     * Opens a connection while holding the thread lock of an ExclusiveLock, plus its file lock
     * when one is used.
     */
    override fun open(fileName: String): ba.DatabaseConnection {
        val config = extra as e0.DatabaseOpenConfig
        var path = fileName
        // ":memory:" is used as it is; any other name becomes the absolute database path under the
        // context's database directory.
        if (path != ":memory:") {
            path = (config.contextHolder as r9.ContextHolder).context.getDatabasePath(path).absolutePath!!
        }
        // File locking is requested only for a writable database that is not in memory.
        val exclusiveLock = s9.ExclusiveLock(path, !config.readOnly && !config.inMemory && path != ":memory:")
        val onLocked = CoroutineUtils(config, this, path, 7)
        val onLockError = qualifiers.PathLambda(path, 7)
        val threadLock = exclusiveLock.threadLock
        // The thread lock is taken before the file lock and released last in the finally, even
        // when opening fails.
        threadLock.lock()
        try {
            val fileLock = exclusiveLock.fileLock
            try {
                fileLock?.lock()
            } catch (error: Throwable) {
                // A failure to get the file lock is reported to onLockError, and the method then
                // throws instead of opening.
                onLockError.invoke(error)
                throw NullPointerException()
            }
            val connection = try {
                onLocked.invoke()
            } finally {
                // Once onLocked has produced the connection, the channel in fileLock.extra is
                // closed and the slot cleared. Closing a FileChannel releases its locks, so the
                // file lock covers only the opening step and not the whole life of the connection.
                if (fileLock != null) {
                    val channel = fileLock.extra as FileChannel?
                    if (channel != null) {
                        try {
                            channel.close()
                        } finally {
                            fileLock.extra = null
                        }
                    }
                }
            }
            return connection as ba.DatabaseConnection
        } finally {
            threadLock.unlock()
        }
    }

    override fun capturedTypeConstructor(type: CapturedTypeMarker): typesystem.CapturedTypeConstructor {
        return TypeSystemFunctions.capturedTypeConstructor(type)
    }

    override fun possibleTypes(type: RigidTypeMarker): Collection<*> {
        return TypeSystemFunctions.possibleTypes(this, type)
    }

    /**
     * Accepts either a rigid type, counted by its arguments, or an ArgumentList; anything else
     * fails with error().
     */
    override fun listSize(list: TypeArgumentListMarker): Int {
        if (list is RigidTypeMarker) {
            return TypeSystemFunctions.argumentsCount(list)
        }
        if (list !is mq.ArgumentList) {
            error("unknown type argument list type: $list, ${list::class}")
        }
        return list.size
    }

    override fun captureStatus(type: CapturedTypeMarker): mq.CaptureStatus {
        return TypeSystemFunctions.captureStatus(type)
    }

    /**
     * Intersects a list of unwrapped types. An empty list is an error and a single type is
     * returned as it is.
     */
    override fun intersectTypes(types: ArrayList<*>): UnwrappedType {
        when (types.size) {
            0 -> error("Expected some types")
            1 -> return types.single() as UnwrappedType
        }
        var hasErrorType = false
        var hasFlexibleTypes = false
        val lowerBounds = types.map {
            val type = it as UnwrappedType
            hasErrorType = hasErrorType || TypeUtils.isError(type)
            when (type) {
                is SimpleType -> type
                is FlexibleType -> {
                    hasFlexibleTypes = true
                    type.lowerBound
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        // If any member is an error type, the result is one error type described by the whole
        // list. A member that is neither simple nor flexible has already thrown in the map above.
        if (hasErrorType) {
            return kq.ErrorUtils.createErrorType(kq.ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString())
        }
        val intersector = typesystem.TypeIntersector
        // With only simple types the lower-bound list holds the types themselves.
        if (!hasFlexibleTypes) {
            return intersector.intersect(lowerBounds)
        }
        // If any member is flexible, the result is a flexible type whose bounds intersect the
        // lower and upper bounds separately; for [A, B..B?] that is A & B up to A & B?.
        val upperBounds = types.map { TypeUtils.upperIfFlexible(it as UnwrappedType) }
        return TypeUtils.flexibleType(intersector.intersect(lowerBounds), intersector.intersect(upperBounds))
    }

    /**
     * Gives the upper bound of a flexible type or the simple type itself; a type that is neither
     * throws through the !! below.
     */
    override fun upperBoundIfFlexible(type: KotlinTypeMarker): SimpleType {
        val flexible = TypeSystemFunctions.asFlexibleType(type)
        if (flexible != null) {
            val upper = TypeSystemFunctions.upperBound(flexible)
            if (upper != null) {
                return upper
            }
        }
        return TypeSystemFunctions.asSimpleType(type)!!
    }

    override fun isClassType(type: RigidTypeMarker): Boolean {
        return TypeSystemFunctions.isClassConstructor(TypeSystemFunctions.typeConstructor(type))
    }

    /**
     * A definitely-not-null type is captured through its original type; any other type must
     * already be a SimpleTypeMarker or the cast throws.
     */
    override fun captureRigidType(type: RigidTypeMarker): CapturedTypeMarker {
        val notNull = TypeSystemFunctions.asDefinitelyNotNull(type)
        val simple = notNull?.let { TypeSystemFunctions.originalType(it) } ?: type as SimpleTypeMarker
        return TypeSystemFunctions.captureType(this, simple)
    }

    override fun createFlexibleType(lowerBound: SimpleTypeMarker, upperBound: SimpleTypeMarker): UnwrappedType {
        return TypeSystemFunctions.createFlexibleType(this, lowerBound, upperBound)
    }

    override fun parametersCount(constructor: TypeConstructorMarker): Int {
        return TypeSystemFunctions.parametersCount(constructor)
    }

    override fun verifyRigidType(type: RigidTypeMarker) {
        TypeSystemFunctions.verifyRigidType(type)
    }

    /**
     * Both arguments must be TypeConstructor, or require throws IllegalArgumentException. Equality
     * is tried in order: direct comparison, then the axioms, then the constructor map.
     */
    override fun areEqualTypeConstructors(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean {
        require(c1 is TypeConstructor)
        require(c2 is TypeConstructor)
        if (TypeSystemFunctions.areEqualConstructors(c1, c2)) {
            return true
        }
        val matchingConstructors = value as Map<*, *>?
        if ((extra as typesystem.TypeEqualityAxioms).areEqual(c1, c2)) {
            return true
        }
        // The map links constructors in either direction: with {X to Y}, both (X, Y) and (Y, X)
        // count as equal.
        if (matchingConstructors != null) {
            val image1 = matchingConstructors[c1] as TypeConstructor?
            val image2 = matchingConstructors[c2] as TypeConstructor?
            if (image1 != null && image1 == c2 || image2 != null && image2 == c1) {
                return true
            }
        }
        return false
    }

    /**
     * Always throws; this context offers no built-ins.
     */
    override fun builtIns(): lo.BuiltIns {
        throw UnsupportedOperationException("Not supported")
    }

    override fun isTypeParameterConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemFunctions.isTypeParameterConstructor(constructor)
    }

    override fun lowerBound(type: FlexibleType): SimpleType {
        return TypeSystemFunctions.lowerBound(type)
    }

    override fun isStubType(type: KotlinTypeMarker): Boolean {
        return type is qualifiers.StubType
    }

    override fun upperBound(type: FlexibleType): SimpleType {
        return TypeSystemFunctions.upperBound(type)
    }

    override fun asFlexibleType(type: KotlinTypeMarker): FlexibleType? {
        return TypeSystemFunctions.asFlexibleType(type)
    }

    /**
     * Kind 19 hands the output surface to the processor of a SurfaceProcessorNode; every other
     * kind treats extra as a DualSurfaceProcessorNode.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            19 -> {
                val output = result as u0.SurfaceOutput
                ((extra as app.holder.SurfaceProcessorNode).surfaceProcessor as u0.SurfaceProcessor).onOutputSurface(output)
            }
            else -> {
                val output = result as u0.SurfaceOutput
                ((extra as bd.DualSurfaceProcessorNode).surfaceProcessor as u0.DualSurfaceProcessor)
                    .onOutputSurface(output)
            }
        }
    }

    override fun dependsOn(parameter: oo.TypeParameterDescriptor, constructor: TypeConstructorMarker): Boolean {
        return TypeSystemFunctions.dependsOn(parameter, constructor)
    }

    override fun argumentsCount(type: KotlinTypeMarker): Int {
        return TypeSystemFunctions.argumentsCount(type)
    }

    override fun typeConstructor(type: RigidTypeMarker): TypeConstructor {
        return TypeSystemFunctions.typeConstructor(type)
    }

    override fun asArgumentList(type: RigidTypeMarker): typesystem.ArgumentListView {
        return TypeSystemFunctions.asArgumentList(this, type)
    }

    override fun isNothingConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemFunctions.isNothingConstructor(constructor)
    }

    override fun checkDynamicType(type: KotlinTypeMarker) {
        val flexible = TypeSystemFunctions.asFlexibleType(type)
        if (flexible != null) {
            TypeSystemFunctions.checkDynamic(flexible)
        }
    }

    override fun isStarProjection(projection: TypeProjection): Boolean {
        return TypeSystemFunctions.isStarProjection(projection)
    }

    override fun isIntegerLiteralConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemFunctions.isIntegerLiteralConstructor(constructor)
    }

    override fun parameterVariance(parameter: oo.TypeParameterDescriptor): mq.TypeVariance {
        return TypeSystemFunctions.parameterVariance(parameter)
    }

    override fun isCommonFinalClassConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemFunctions.isCommonFinalClassConstructor(constructor)
    }

    override fun captureArguments(type: RigidTypeMarker): SimpleType {
        return TypeSystemFunctions.captureArguments(type)
    }

    /**
     * True when the two bounds differ in nullability, for example a String..String? bound pair; a
     * non-flexible type uses itself as both bounds and gives false.
     */
    override fun hasFlexibleNullability(type: UnwrappedType): Boolean {
        return TypeSystemFunctions.isMarkedNullable(lowerBoundIfFlexible(type)) !=
            TypeSystemFunctions.isMarkedNullable(upperBoundIfFlexible(type))
    }

    /**
     * A flexible type is represented by the constructor of its lower bound.
     */
    override fun anyTypeConstructor(type: KotlinTypeMarker): TypeConstructor {
        val simple = TypeSystemFunctions.asSimpleType(type)
        return TypeSystemFunctions.typeConstructor(simple ?: lowerBoundIfFlexible(type))
    }

    override fun asSimpleType(type: KotlinTypeMarker): SimpleType? {
        return TypeSystemFunctions.asSimpleType(type)
    }

    override fun isLegacyCapturedType(type: CapturedTypeMarker): Boolean {
        return type is vp.CapturedType
    }

    override fun projectionVariance(projection: TypeProjection): mq.TypeVariance {
        return TypeSystemFunctions.projectionVariance(projection)
    }

    override fun argumentList(type: RigidTypeMarker): TypeArgumentListMarker {
        return TypeSystemFunctions.argumentList(type)
    }

    /**
     * Returns null instead of throwing for an index outside 0 until the argument count, for
     * example index 2 on a type with two arguments.
     */
    override fun getArgumentOrNull(type: RigidTypeMarker, index: Int): TypeProjection? {
        if (index >= 0 && index < TypeSystemFunctions.argumentsCount(type)) {
            return TypeSystemFunctions.getArgument(type, index)
        }
        return null
    }

    override fun projectionOf(constructor: vp.CapturedConstructor): TypeProjection {
        return TypeSystemFunctions.projectionOf(constructor)
    }

    override fun isAnyConstructor(constructor: TypeConstructorMarker): Boolean {
        return TypeSystemFunctions.isAnyConstructor(constructor)
    }

    override fun supertypes(constructor: TypeConstructorMarker): Collection<*> {
        return TypeSystemFunctions.supertypes(constructor)
    }

    /**
     * Kind 19 logs under the SurfaceProcessorNode tag and every other kind under the
     * DualSurfaceProcessorNode tag; both read the targets from the OutConfig in value.
     */
    override fun onFailure(t: Throwable) {
        when (kind) {
            19 -> {
                val targets = (value as u0.OutConfig).targets
                // Only targets equal to 2 combined with a cancellation is logged at debug level as
                // the VideoCapture case; any other failure is logged as an error that names the
                // targets.
                if (targets == 2 && t is CancellationException) {
                    m0.Logger.debug("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    m0.Logger.error(
                        "SurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + fo.TargetNames.describe(targets), t
                    )
                }
            }
            else -> {
                val targets = (value as u0.OutConfig).targets
                if (targets == 2 && t is CancellationException) {
                    m0.Logger.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    m0.Logger.error(
                        "DualSurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + fo.TargetNames.describe(targets), t
                    )
                }
            }
        }
    }

    override fun flexibleLowerBound(type: FlexibleType): SimpleType {
        return TypeSystemFunctions.lowerBound(type)
    }

    override fun toSimpleType(type: iq.KotlinType): SimpleType? {
        return TypeSystemFunctions.asSimpleType(type)
    }

    override fun projectionType(projection: TypeProjection): UnwrappedType {
        return TypeSystemFunctions.projectionType(this, projection)
    }

    override fun isMarkedNullable(type: KotlinTypeMarker): Boolean {
        return TypeSystemFunctions.isMarkedNullable(type)
    }

    override fun assignConstructor(type: RigidTypeMarker, constructor: TypeConstructorMarker) {
    }

    override fun refineType(type: KotlinTypeMarker): KotlinTypeMarker {
        return TypeSystemFunctions.refineType(this, type)
    }

    override fun parameter(constructor: TypeConstructorMarker, index: Int): oo.TypeParameterDescriptor {
        return TypeSystemFunctions.parameter(constructor, index)
    }

    /**
     * Compares the constructors of the two bounds; a non-flexible type uses itself as both bounds,
     * so it gives false.
     */
    override fun hasDifferentBoundConstructors(type: KotlinTypeMarker): Boolean {
        return TypeSystemFunctions.typeConstructor(lowerBoundIfFlexible(type)) !=
            TypeSystemFunctions.typeConstructor(upperBoundIfFlexible(type))
    }

    // Keeps at most seven reusable slots per content type.
    override fun retainSlots(slotIds: SlotIdSet) {
        // Counts restart from empty on every call, so the limit applies within the given set only.
        val counts = extra as h1.MutableObjectIntMap
        counts.clear()
        val set = slotIds.backing as h1.LinkedScatterSet
        val elements = set.elements
        val links = set.links
        var index = set.head
        // Walks the linked set from its head until the Int.MAX_VALUE end marker, following each
        // element's link word.
        while (index != Int.MAX_VALUE) {
            // The next index is taken from bits 31 to 61 of the link word before the current slot
            // may be removed, so removing it does not break the walk.
            val next = (links[index] shr 31 and 0x7fffffffL).toInt()
            val slotId = elements[index]
            val contentType = (value as u1.ContentTypeProvider).getContentType(slotId)
            val found = counts.findKeyIndex(contentType)
            var count = if (found >= 0) counts.values[found] else 0
            // A content type that already has seven kept slots loses every further slot; nine
            // slots of one type keep the first seven in link order.
            if (count == 7) {
                slotIds.remove(slotId)
            } else {
                count++
                counts.put(count, contentType)
            }
            index = next
        }
    }

    override fun argumentAt(list: TypeArgumentListMarker, index: Int): TypeProjection {
        if (list is SimpleTypeMarker) {
            return TypeSystemFunctions.getArgument(list, index)
        }
        if (list !is mq.ArgumentList) {
            error("unknown type argument list type: $list, ${list::class}")
        }
        return list[index] as TypeProjection
    }

    /**
     * Kind 5 prints the owner's simple class name followed by the entries in braces, such as
     * Owner{a=1, b=2}.
     */
    override fun toString(): String {
        when (kind) {
            5 -> {
                val builder = StringBuilder(100)
                builder.append(extra!!.javaClass.simpleName)
                builder.append('{')
                val entries = value as ArrayList<*>
                val size = entries.size
                for (i in 0 until size) {
                    builder.append(entries[i] as String)
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            // Kind 24 prints the nine goal strengths of the variable in brackets and then the
            // variable; with a null variable the output is "[ ] null".
            24 -> {
                val variable = value as u4.SolverVariable?
                var s = "[ "
                if (variable != null) {
                    for (i in 0 until 9) {
                        s = l3.TextBuilders.builderOf(s)
                            .append((value as u4.SolverVariable).goalStrengthVector[i]).append(" ").toString()
                    }
                }
                // Kinds other than 5 and 24 fall through to Object.toString.
                return s + "] " + (value as u4.SolverVariable?)
            }
            else -> return super.toString()
        }
    }

    override fun isCapturedNotNull(type: CapturedTypeMarker): Boolean {
        return TypeSystemFunctions.isCapturedNotNull(type)
    }

    override fun makeNullable(type: RigidTypeMarker): SimpleType {
        return TypeSystemFunctions.withNullability(type, true)
    }

    override fun flexibleUpperBound(type: FlexibleType): SimpleType {
        return TypeSystemFunctions.upperBound(type)
    }

    override fun unwrap(type: KotlinTypeMarker): UnwrappedType {
        return TypeSystemFunctions.unwrap(type)
    }

    override fun asTypeArgument(type: KotlinTypeMarker): iq.TypeArgument {
        return TypeSystemFunctions.asTypeArgument(type)
    }

    override fun isErrorType(type: KotlinTypeMarker): Boolean {
        return TypeSystemFunctions.isErrorType(type)
    }

    override fun isDefinitelyNotNullType(type: KotlinTypeMarker): Boolean {
        return TypeSystemFunctions.asSimpleType(type)?.let { TypeSystemFunctions.asDefinitelyNotNull(it) } != null
    }

    /**
     * Gives the lower bound of a flexible type or the simple type itself; a type that is neither
     * throws through the !!.
     */
    override fun lowerBoundIfFlexible(type: KotlinTypeMarker): SimpleType {
        val flexible = TypeSystemFunctions.asFlexibleType(type)
        if (flexible != null) {
            val lower = TypeSystemFunctions.lowerBound(flexible)
            if (lower != null) {
                return lower
            }
        }
        return TypeSystemFunctions.asSimpleType(type)!!
    }

    /**
     * True only for a type-parameter constructor whose type is not nullable.
     */
    override fun isNotNullTypeParameter(type: RigidTypeMarker): Boolean {
        return TypeSystemFunctions.isTypeParameterConstructor(anyTypeConstructor(type)) &&
            !TypeSystemFunctions.isNullable(type)
    }

    companion object {
        // Notifies position-aware modifier nodes of a placed subtree and clears its pending flags.
        @JvmStatic
        fun dispatchOnPositioned(node: t3.LayoutNode) {
            // Detached nodes are skipped completely, including their subtrees and the pending
            // flag.
            if (node.attachCount > 0) {
                // Callbacks fire only for a node that is idle, has no pending measure or layout,
                // is not deactivated and is placed. Its children are still visited even when it
                // fails these checks.
                if (node.layoutDelegate.layoutState == t3.LayoutState.Idle && !node.isMeasurePending() &&
                    !node.isLayoutPending() && !node.isDeactivated && node.isPlaced()
                ) {
                    val head = node.nodes.head as t2.ModifierNode
                    // The head's aggregate kind set covers the whole chain, so a missing 0x100 bit
                    // lets the node skip the walk.
                    if (head.aggregateKindSet and 0x100 != 0) {
                        var current: t2.ModifierNode? = head
                        while (current != null) {
                            if (current.kindSet and 0x100 != 0) {
                                var delegateNode: t2.ModifierNode? = current
                                var stack: h2.MutableVector? = null
                                while (delegateNode != null) {
                                    if (delegateNode is t3.PositionAwareNode) {
                                        delegateNode.onPositioned(t3.NodeUtils.requireCoordinator(delegateNode, 256))
                                    } else if (delegateNode.kindSet and 0x100 != 0 && delegateNode is t3.DelegatingNode) {
                                        var child = delegateNode.delegate
                                        var count = 0
                                        while (child != null) {
                                            if (child.kindSet and 0x100 != 0) {
                                                // When a second matching delegate appears, the first
                                                // one held in delegateNode is moved onto the stack
                                                // with it, so all matches are visited through pops.
                                                count++
                                                if (count == 1) {
                                                    delegateNode = child
                                                } else {
                                                    if (stack == null) {
                                                        stack = h2.MutableVector(arrayOfNulls<t2.ModifierNode>(16))
                                                    }
                                                    if (delegateNode != null) {
                                                        stack.add(delegateNode)
                                                        delegateNode = null
                                                    }
                                                    stack.add(child)
                                                }
                                            }
                                            child = child.child
                                        }
                                        // Only the single-match case loops again without a pop;
                                        // other cases take the next node from the stack, and an
                                        // empty or missing stack ends the walk.
                                        if (count == 1) {
                                            continue
                                        }
                                    }
                                    delegateNode = t3.NodeUtils.pop(stack)
                                }
                            }
                            // Stops once no remaining modifier further down the chain carries the
                            // bit, instead of visiting every modifier.
                            if (current.aggregateKindSet and 0x100 == 0) {
                                break
                            }
                            current = current.child
                        }
                    }
                }
                // The flag is cleared before recursing, and each child repeats the same checks on
                // its own.
                node.needsOnPositionedDispatch = false
                val children = node.getChildren()
                val content = children.content
                val size = children.size
                for (i in 0 until size) {
                    dispatchOnPositioned(content[i] as t3.LayoutNode)
                }
            }
        }
    }
}
