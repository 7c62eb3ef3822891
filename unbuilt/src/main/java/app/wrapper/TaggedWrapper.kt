/*
 * Wraps one value per instance and has it play one of many callback roles, picked by the numeric
 * kind set in its constructor. Each interface method casts value to the one type its role needs,
 * so a method called on a wrapper built for a different role fails with ClassCastException.
 * Instances hold a fling calculator, a lock, a deserialization bundle, a declaration container, a
 * referrer client, or pointer history. Pointer history is a LongObjectMap that process reads and
 * rewrites on every event. Only get and toString branch on kind; every other method trusts the
 * cast.
 */
package app.wrapper

import android.content.Context
import android.location.Location
import android.media.MediaCodec
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import android.widget.EditText

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.internal.ads.h61
import com.google.android.gms.internal.ads.rj_2
import com.google.android.gms.internal.ads.ss_2
import com.google.android.gms.internal.ads.uj_2
import com.google.android.gms.internal.ads.vk_2
import com.google.android.gms.internal.measurement.sf_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import adcallbacks.LoadCallback
import ads.AdRequestConfig
import analytics.DefaultEventConnector
import animation.ComponentSpec
import animation.ComponentSpecs
import animation.ScalarComponentSpec
import animation.ValueVector
import attributes.TypeAttributeTranslators
import await.ResumableContinuation
import binary.AnnotationArgumentVisitor
import binary.AnnotationVisitor
import binary.ArrayArgumentVisitor
import binary.DefaultSettings
import boundary.BoundaryReflection
import builtins.BuiltIns
import callbacks.ResultCallback
import codec.CryptoData
import collection.LongObjectMap
import constants.ClassLiteralValue
import continuations.SuccessCallback
import conversion.SamConversionResolver
import core.AnnotationNames
import core.ProcessedPointerEvent
import crash.CrashHandlerTask
import crash.ReportController
import crashevents.BreadcrumbReceiver
import descriptors.CallableDescriptor
import descriptors.DescriptorVisitor
import descriptors.SourceFile
import descriptors.SourceFileProvider
import deserialization.DeserializationComponents
import deserialization.DeserializationConfig
import elements.ErrorReporter
import elements.SourceElement
import emojicompat.EmojiLoader
import executors.AdExecutors
import extensions.ExtensionRegistry
import fonts.ConstantState
import fonts.InitCallback
import fragment.BaseFragment
import fragment.FragmentHost
import impl.FunctionDescriptorImpl
import impl.ModuleDescriptorImpl
import impl.PropertyDescriptorImpl
import impl.TypeAliasDescriptorImpl
import impl.ValueParameterDescriptorImpl
import input.PointerChange
import input.PointerData
import input.PointerState
import io.DeclarationContainer
import io.FunctionRef
import io.MutablePropertyRef0
import io.MutablePropertyRef1
import io.MutablePropertyRef2
import io.MutablePropertyRefN
import io.PropertyRef0
import io.PropertyRef1
import io.PropertyRef2
import io.PropertyRefN
import jvmbuiltins.JvmBuiltIns
import layout.PositionConverter
import listeners.ListenerNotifier
import location.LocationCallbackListener
import media.CodecAdapter
import names.ClassId
import names.Name
import packages.PackageFragment
import physics.FlingCalculator
import platform.AdditionalClassPartsProvider
import platform.DeclarationFilter
import platform.PlatformDefaults
import pointer.RawPointerEvent
import protocol.BuiltInsProtocol
import providers.PackageFragmentProvider
import readers.ArgumentCollector
import result.Failures
import runtime.MutableState
import runtime.State
import runtime.StateFactory
import screen.ScreenFragment
import scroll.DecelerationDefaults
import scroll.FrictionDefaults
import sdk.SdkContext
import settings.AppSettings
import shared.AnnotationAndConstantLoader
import shared.ClientSettings
import shield.CrashGuard
import status.SettingStatus
import status.SettingStatuses
import storage.Lockable
import storage.StorageManager
import support.LazyValues
import support.ReferrerConstants
import taskutil.TaskResults
import textinput.EditTextHelper
import types.KotlinTypeChecker
import units.Density
import webkit.ProviderFactory

import java.util.Arrays
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

import kotlin.jvm.internal.Ref
import kotlin.text.StringsKt

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface

class TaggedWrapper : SuccessCallback, OnCompleteListener<Any?>, Lockable, CodecAdapter, DescriptorVisitor,
    ProviderFactory, ResultCallback, ComponentSpecs, AnnotationVisitor, SourceFileProvider, ListenerNotifier,
    InstallReferrerStateListener, BreadcrumbReceiver, AnnotationArgumentVisitor {

    /**
     * Role tag fixed at construction; only get (12) and toString (17) read it, the rest assume
     * value already has their type.
     */
    @JvmField
    val kind: Int

    /**
     * Payload for the chosen role; it stays null when the constructor that takes a flag is used.
     */
    @JvmField
    var value: Any? = null

    /**
     * Builds one spring spec per vector component, all sharing the damping and stiffness, so a
     * three-component vector yields three specs that get(0..2) returns.
     */
    constructor(dampingRatio: Float, stiffness: Float, vector: ValueVector) {
        kind = 12
        val count = vector.size()
        value = Array(count) { i -> ScalarComponentSpec(dampingRatio, stiffness, vector.get(i)) }
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 28 gets the long-keyed map that process uses as its per-pointer history; every
            // other kind gets a concurrent map.
            28 -> value = LongObjectMap(null)
            else -> value = ConcurrentHashMap<Any?, Any?>()
        }
    }

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    constructor(kind: Int, value: Any?, extra: Any?) {
        this.kind = kind
        this.value = value
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(text: EditText) {
        kind = 0
        value = EditTextHelper(text)
    }

    constructor(packageFragment: PackageFragment) {
        kind = 17
        value = packageFragment
    }

    /**
     * Assembles the deserialization bundle; errors go to a silent reporter and there are no extra
     * class descriptor factories.
     */
    constructor(
        storageManager: StorageManager,
        moduleDescriptor: ModuleDescriptorImpl,
        classDataFinder: EditTextHelper,
        annotationAndConstantLoader: AnnotationAndConstantLoader,
        packageFragmentProvider: PackageFragmentProvider,
        notFoundClasses: com.google.firebase.messaging.w_2,
        kotlinTypeChecker: KotlinTypeChecker,
        typeAttributeTranslators: TypeAttributeTranslators
    ) {
        kind = 16
        val errorReporter = ErrorReporter.silent
        val builtIns: BuiltIns? = moduleDescriptor.builtIns
        val jvmBuiltIns = builtIns as? JvmBuiltIns
        val settings = DefaultSettings.instance
        val emptyList = emptyList<Any?>()
        // Class parts and declaration filtering come from the module's JVM built-ins when it has
        // them, otherwise from platform defaults.
        val partsProvider: AdditionalClassPartsProvider =
            jvmBuiltIns?.partsProvider() ?: PlatformDefaults.partsProvider
        val declarationFilter: DeclarationFilter =
            jvmBuiltIns?.declarationFilter() ?: PlatformDefaults.declarationFilter
        val extensionRegistry: ExtensionRegistry = BuiltInsProtocol.extensionRegistry
        val samConversionResolver = SamConversionResolver(storageManager, emptyList)
        val translators = typeAttributeTranslators.translators
        val config = DeserializationConfig.DEFAULT
        value = DeserializationComponents(
            storageManager, moduleDescriptor, classDataFinder, annotationAndConstantLoader,
            packageFragmentProvider, errorReporter, settings, emptyList, notFoundClasses, partsProvider,
            declarationFilter, extensionRegistry, kotlinTypeChecker, samConversionResolver, translators, config
        )
    }

    constructor(container: DeclarationContainer) {
        kind = 7
        value = container
    }

    constructor(uuid: UUID?, version: Int, data: ByteArray?, keyIds: Array<UUID>?) {
        kind = 19
        value = uuid
    }

    constructor(lock: ReentrantLock) {
        kind = 5
        value = lock
    }

    /**
     * Sets up a fling calculator whose deceleration coefficient scales with screen density.
     */
    constructor(density: Density) {
        kind = 8
        val friction = FrictionDefaults.friction
        val calculator = FlingCalculator(0)
        calculator.friction = friction
        val screenDensity = density.density()
        val rate = DecelerationDefaults.rate
        // gravity in inches per second squared, times pixels per inch at baseline density
        calculator.coefficient = screenDensity * 386.0878f * 160.0f * 0.84f
        value = calculator
    }

    /**
     * Runs once app settings resolve; value must be a CrashHandlerTask whose controller sends the
     * reports.
     */
    override fun then(result: Any?): Task<*> {
        val settings = result as AppSettings?
        val controller = (value as CrashHandlerTask).controller
        // With no settings, nothing is sent and an already-finished null task is returned so the
        // chain still completes.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return TaskResults.forResult(null)
        }
        // The returned task finishes only when both the report submission and the background send
        // finish.
        return TaskResults.whenAll(
            Arrays.asList(
                ReportController.submitReports(controller),
                controller.reportSender.sendReports(null, controller.backgroundWorker.executor)
            )
        )
    }

    override fun onNoSource() {
        SourceFile.NO_SOURCE_FILE
    }

    /**
     * Returns the activity result registry of the fragment's hosting activity, using the host when
     * attached and requireActivity otherwise.
     */
    override fun apply(input: Any?): Any? {
        val fragment: BaseFragment = value as ScreenFragment
        val host: FragmentHost? = fragment.host
        if (host != null) {
            return host.activity.getActivityResultRegistry()
        }
        return fragment.requireActivity().getActivityResultRegistry()
    }

    /**
     * Handles the install referrer connection result; value must be the InstallReferrerClient that
     * started the connection.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val client = value as InstallReferrerClient
        // Does nothing while CrashGuard reports this instance as crashing.
        if (CrashGuard.isCrashing(this)) {
            return
        }
        try {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    // A RemoteException while reading details returns at once, so
                    // is_referrer_updated is not written.
                    val response: ReferrerDetails = try {
                        client.installReferrer
                    } catch (e: RemoteException) {
                        return
                    }

                    val referrer = response.installReferrer

                    // The referrer is stored only when it passes the w check for "fb" or
                    // "facebook"; other referrers are dropped, but the updated flag below is still
                    // set.
                    if (referrer != null && (StringsKt.w(referrer, "fb", false) || StringsKt.w(referrer, "facebook", false))) {
                        val tag = ReferrerConstants.tag
                        SdkContext.applicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit()
                            .putString("install_referrer", referrer).apply()
                    }

                    // Marks the referrer as handled for OK results whether or not a referrer was
                    // kept.
                    SdkContext.applicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit()
                        .putBoolean("is_referrer_updated", true).apply()
                }
                // An unsupported feature is also recorded as handled; any other response code
                // writes nothing.
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                    SdkContext.applicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).edit()
                        .putBoolean("is_referrer_updated", true).apply()
                else -> {}
            }
            // Errors from closing the connection are swallowed so they cannot reach the outer
            // handler.
            try {
                client.endConnection()
            } catch (e: Exception) {
            }
        } catch (t: Throwable) {
            // Any other throwable from the block goes to CrashGuard instead of propagating.
            CrashGuard.handle(this, t)
        }
    }

    override fun onInstallReferrerServiceDisconnected() {

    }

    /**
     * Only an argument named "b" gets an array collector, built with this instance and 2; all
     * other names are skipped.
     */
    override fun getPackageParts(name: Name): ArrayArgumentVisitor? {
        return if ("b" == name.asString())
            ArgumentCollector(this, 2)
        else {
            null
        }
    }

    /**
     * Sets the shared BooleanRef in value when the marker annotation is seen; it returns null for
     * every class, so no annotation arguments are visited.
     */
    override fun loadClass(kotlinClassId: ClassId, source: SourceElement): AnnotationArgumentVisitor? =
        null.also { if (kotlinClassId == AnnotationNames.markerAnnotation) (value as Ref.BooleanRef).element = true }

    override fun findClass(classId: ClassId, name: Name): AnnotationArgumentVisitor? {
        return null
    }

    /**
     * Value parameters, type aliases and functions all go through visitPropertyDescriptor, so each
     * becomes a FunctionRef.
     */
    override fun visitValueParameter(descriptor: ValueParameterDescriptorImpl, data: Any?): Any? = visitPropertyDescriptor(descriptor, data)
    override fun visitTypeAlias(descriptor: TypeAliasDescriptorImpl, data: Any?): Any? = visitPropertyDescriptor(descriptor, data)
    /**
     * Data must be Unit or the cast throws; value must be the DeclarationContainer the reference
     * is bound to.
     */
    override fun visitPropertyDescriptor(descriptor: CallableDescriptor, data: Any?): Any? {
        data as Unit
        return FunctionRef(value as DeclarationContainer, descriptor)
    }

    override fun visitFunction(descriptor: FunctionDescriptorImpl, data: Any?): Any? = visitPropertyDescriptor(descriptor, data)

    /**
     * Picks a property reference class by mutability and receiver count.
     */
    override fun createProperty(descriptor: PropertyDescriptorImpl, data: Any?): Any? {
        data as Unit
        val container = value as DeclarationContainer

        val arguments = descriptor.getContextReceiverParameters()

        // Any context receiver forces the N variant; otherwise dispatch and extension receivers
        // are counted, giving 0, 1 or 2.
        fun getArgumentsNumber(): Int {
            if (arguments.isNotEmpty()) {
                return -1 // context receivers present
            } else {
                return (if (descriptor.dispatchReceiver != null) 1 else 0) + (if (descriptor.extensionReceiver != null) 1 else 0)
            }
        }

        // A mutable member extension property has both receivers, so the count is 2 and
        // MutablePropertyRef2 is built; a read-only top-level property counts 0 and gets
        // PropertyRef0.
        fun getPropertyForName() =
            if (descriptor.isMutable) {
                when (getArgumentsNumber()) {
                    0 -> MutablePropertyRef0(container, descriptor)
                    1 -> MutablePropertyRef1(container, descriptor)
                    2 -> MutablePropertyRef2(container, descriptor)
                    -1 -> MutablePropertyRefN(container, descriptor)
                    else -> null
                }
            } else {
                when (getArgumentsNumber()) {
                    0 -> PropertyRef0(container, descriptor)
                    1 -> PropertyRef1(container, descriptor)
                    2 -> PropertyRef2(container, descriptor)
                    -1 -> PropertyRefN(container, descriptor)
                    else -> null
                }
            }

        // If no variant matches the count, this throws with the descriptor in the message.
        return getPropertyForName() ?: throw h61("Unsupported property: $descriptor")
    }

    /**
     * Value must be the ReentrantLock from the kind 5 constructor; the same thread may lock again
     * but needs one unlock per lock.
     */
    override fun lock() {
        (value as ReentrantLock).lock()
    }

    /**
     * Throws IllegalMonitorStateException if the calling thread does not hold the lock.
     */
    override fun unlock() {
        (value as ReentrantLock).unlock()
    }

    override fun shutdown() {
    }

    override fun flush() {
    }

    override fun start() {
    }

    /**
     * Asks the wrapped factory for a provider and adapts the returned object to the boundary
     * interface through BoundaryReflection.
     */
    override fun createWebView(view: WebView?): WebViewProviderBoundaryInterface {
        return BoundaryReflection.castTo(
            WebViewProviderBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).createWebView(view)
        ) as WebViewProviderBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryReflection.castTo(
            StaticsBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun getProfileStore(): ProfileStoreBoundaryInterface {
        return BoundaryReflection.castTo(
            ProfileStoreBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).profileStore
        ) as ProfileStoreBoundaryInterface
    }

    /**
     * Unlike the other factory methods, the feature list is returned as the factory gives it,
     * without adaptation.
     */
    override fun getSupportedFeatures(): Array<String> {
        return (value as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    override fun onRecord(name: Name, literal: ClassLiteralValue) {

    }

    override fun onClassAndSource(name: Name, enumClassId: ClassId, entryName: Name) {}
    override fun onEmpty() {}
    override fun onDone() {}

    override fun visitValue(name: Name, argument: Any?) {}

    override fun setParameters(e: Bundle) {
        return (value as MediaCodec).setParameters(e)
    }

    /**
     * Value must be a MediaCodec; input data always starts at offset 0 of the buffer.
     */
    override fun queueSecureInputBuffer(index: Int, cryptoInfo: CryptoData, presentationTimeUs: Long, flags: Int) {
        (value as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo.frameworkInfo, presentationTimeUs, flags)
    }

    /**
     * The codec call takes time before flags, so the arguments are reordered here and the offset
     * is fixed at 0.
     */
    override fun queueInputBuffer(index: Int, size: Int, flags: Int, presentationTimeUs: Long) {
        (value as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * Value must be the Location to report; the listener argument must be a
     * LocationCallbackListener.
     */
    override fun onLocationChanged(listener: Any?) {
        return (listener as LocationCallbackListener).onLocationChanged(value as Location)
    }

    /**
     * Forwards the bundle to the event connector under a fixed origin and event name.
     */
    override fun onAnalyticsEvent(bundle: Bundle) {
        (value as DefaultEventConnector).logEvent("clx", "_ae", bundle)
    }

    /**
     * Kind 12 indexes the per-component array, so an index past its size throws; any other kind
     * returns value itself whatever the index.
     */
    override fun get(index: Int): ComponentSpec {
        return when (kind) {
            12 -> (value as Array<ScalarComponentSpec>)[index]
            else -> value as ComponentSpec
        }
    }

    /**
     * Bridges a finished task to a suspended continuation held in value.
     */
    override fun onComplete(task: Task<Any?>) {
        val continuation = value as ResumableContinuation
        val exception = task.g()
        // With g() null, the continuation is cancelled if j() is true and otherwise resumed with
        // h().
        if (exception == null) {
            if (task.j()) {
                continuation.cancel(null)
                return
            }
            continuation.resumeWith(task.h())
            return
        }
        // A non-null g() resumes the continuation with a failure wrapping it.
        continuation.resumeWith(Failures.create(exception))
    }

    /**
     * For kind 17 the text lists the member names of the package fragment; reading them forces the
     * lazy members map to compute.
     */
    override fun toString() =
        when (kind) {
            17 -> {
                val fragment = this.value as PackageFragment
                "$fragment: ${(LazyValues.getValue(fragment.members, PackageFragment.delegatedProperties[0]) as Map<*, *>).keys}"
            }
            else -> super.toString()
        }

    /**
     * Gives a ready true state when the loader's state is 1; otherwise it returns a false state
     * and registers an InitCallback holding that state and this wrapper.
     */
    fun loadedState(): State {
        val loader = EmojiLoader.get()
        if (loader.loadState() == 1) {
            return ConstantState(true)
        }
        val state: MutableState = StateFactory.mutableStateOf(false)
        loader.registerInitCallback(InitCallback(state, this))
        return state
    }

    /**
     * Turns a raw pointer event into per-pointer changes and keeps the history in value up to date
     * for the next call.
     */
    fun process(rawEvent: RawPointerEvent, converter: PositionConverter): ProcessedPointerEvent {
        // previous state of every pointer still down, keyed by pointer id
        val previous = value as LongObjectMap
        val pointers = rawEvent.pointers as List<*>
        val changes = LongObjectMap(pointers.size)
        val size = pointers.size
        for (i in 0 until size) {
            val pointer = pointers[i] as PointerData
            val id = pointer.id
            val last = previous.get(id) as PointerState?
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer not in the history takes its own time and position as previous and is
            // marked not previously down, so a first touch shows no movement.
            if (last == null) {
                previousTime = pointer.uptime
                previousPosition = pointer.position
                previousDown = false
            } else {
                previousTime = last.uptime
                previousDown = last.down
                // Stored positions are in screen coordinates and are converted now, so the
                // previous position uses the converter's current local space.
                previousPosition = converter.screenToLocal(last.screenPosition)
            }
            val changeId = pointer.id
            // The change is keyed by pointer id, so a duplicate id later in the same event
            // replaces the earlier change.
            changes.put(
                changeId,
                PointerChange(
                    changeId, pointer.uptime, pointer.position, pointer.down, pointer.pressure, previousTime,
                    previousPosition, previousDown, pointer.type, pointer.history, pointer.scrollDelta,
                    pointer.originalPosition
                )
            )
            // Pointers still down are stored for the next event; a lifted pointer is removed.
            // Pointer 3 down at 100 then up at 116 gives a change with previous time 100, previous
            // down true, and leaves no entry.
            val down = pointer.down
            if (down) {
                previous.put(id, PointerState(pointer.uptime, pointer.screenPosition, down))
            } else {
                previous.remove(id)
            }
        }
        // The raw event is kept with the changes in the result.
        return ProcessedPointerEvent(changes, rawEvent)
    }

    companion object {
        /**
         * Loads an ad, either on the background executor when both checks pass or on the calling
         * thread.
         */
        @JvmStatic
        fun load(
            context: Context,
            request: AdRequestConfig,
            callback: LoadCallback
        ) {
            uj_2.a(context)
            if (vk_2.j.q() as Boolean) {
                val flag: rj_2 = uj_2.Wb
                if (ClientSettings.instance.flags.get(flag) as Boolean) {
                    // When both checks pass, the load task runs on the background executor and the
                    // synchronous path below is skipped.
                    AdExecutors.background.execute(sf_2(context, request, callback, 7))
                    return
                }
            }
            // Otherwise a loader is built from the inner request and the callback is passed to it
            // on the calling thread.
            ss_2(0, context, request.request).i(callback)
        }

        /**
         * Parses a one-character status code into a kind 29 wrapper.
         */
        @JvmStatic
        fun fromString(str: String?) =
            TaggedWrapper(29, if (TextUtils.isEmpty(str) || str!!.length > 1) {
                SettingStatus.UNINITIALIZED
            } else SettingStatuses.fromCode(str[0]))
    }
}
