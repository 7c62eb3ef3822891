/*
 * Starts the process: it pulls dependencies from the Hilt entry point, activates Adapty, Firebase
 * Analytics, AppsFlyer and other SDKs, then registers for activity and process lifecycle events.
 * The companion newSession flag is shared with MainActivityCompose. Process start and stop events
 * set it, and the activity's onCreate consumes it by resetting its session counter. Billing
 * observers start last because they need billingManager, which injectIfNeeded assigns first.
 */
package water.eject.speaker.cleaner.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import attribution.AttributionListeners
import app.billing.BillingClientWrapper
import com.adapty.Adapty
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyIntegrationIdentifier
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import config.AppConfig
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import initializer.AppInitializer
import javax.inject.Inject
import np.NPFog
import sdk.SdkHolder
import startup.ProcessInit
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement

@HiltAndroidApp
class WaterEjectApplication : Application(), Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver, AppInitializer, GeneratedComponentManager<Any> {

    /**
     * generatedComponent is cast to ApplicationEntryPoint in injectIfNeeded to fetch providers.
     */
    private val componentHolder = ApplicationComponentManager(ApplicationComponentSupplier(6, this))
    override fun generatedComponent(): Any = componentHolder.generatedComponent()

    private var injected = false
    private var configHolder: AppConfig? = null
    @Inject lateinit var billingManager: BillingClientWrapper
    /**
     * The guard makes the provider lookups run once. super<Application>.onCreate sits outside it
     * and runs on every call.
     */
    private fun injectIfNeeded() {
        if (!injected) {
            injected = true
            val entryPoint = generatedComponent() as ApplicationEntryPoint
            configHolder = AppConfig()
            billingManager = entryPoint.billingClientWrapperProvider.get()
            entryPoint.preferencesRepositoryProvider.get()
        }
        super<Application>.onCreate()
    }

    /**
     * These activity callbacks have empty bodies. Registering them in onCreate causes no side
     * effect.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    companion object {
        @Volatile
        var newSession = true
    }

    override fun onCreate() {
        injectIfNeeded()

        // Adapty is activated before the AppsFlyer block below calls
        // Adapty.setIntegrationIdentifier.
        Adapty.activate(
            this,
            AdaptyConfig.Builder(getString(R.string.adapty_public_key)).build()
        )

        // Init Firebase Analytics
        FirebaseAnalytics.getInstance(this).appInstanceId
            .addOnSuccessListener { }
            .addOnFailureListener { }

        // Init AppsFlyer
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.setDebugLog(false)
        appsFlyer.init(getString(NPFog.d(2116148448)), AttributionListeners.attributionListener, this)
        // Tracking starts before the UID is read. If getAppsFlyerUID returns null, no integration
        // identifier is sent.
        appsFlyer.start(this)

        // AppsFlyer ID -> Adapty integration
        appsFlyer.getAppsFlyerUID(this)?.let { uid ->
            Adapty.setIntegrationIdentifier(AdaptyIntegrationIdentifier.appsflyerId(uid)) { error -> }
        }

        // Init SDK
        SdkHolder.sdkLazy.value.initWithContext(this, "YOUR_APP_ID")

        ProcessInit.init(this)
        registerActivityLifecycleCallbacks(this)
        // The process observer is added after the SDK setup, so onStart and onStop fire for the
        // whole app rather than per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        observePurchases()
        observePlacements()
    }

    override fun onStart(owner: LifecycleOwner) {
        // Setting the flag on both start and stop means an activity created after backgrounding
        // and returning resets its session counter.
        newSession = true
    }

    override fun onStop(owner: LifecycleOwner) {
        newSession = true
    }

    /**
     * Depends on billingManager assigned in injectIfNeeded; calling it earlier would throw on the
     * lateinit field.
     */
    private fun observePurchases() {
        billingManager.observePurchases { }
    }

    private fun observePlacements() {
        billingManager.observePlacement(PaywallPlacement.ON_START) { }
    }

}
