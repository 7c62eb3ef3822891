/*
 * Hosts the app's Compose screen in one activity and turns launch intents into observable state. A
 * lazily built component manager backs dependency lookup, and the billing, ads and preferences
 * objects are injected into fields. onCreate prepares the window, ads and starting route before
 * calling setContent. handleIntent and onNewIntent write durationState and startRouteState, which
 * the composed content can observe through the activity it receives. onDestroy clears the
 * manager's state holder.
 */
package water.eject.speaker.cleaner.app

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import ads.AdsListener
import app.billing.BillingClientWrapper
import botX.ActivityBootstrap
import com.inapp.auto.check.update
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.ads.AdsManager
import hooks.ResumeHook
import javax.inject.Inject
import mediation.AdsRegistry

@AndroidEntryPoint
class MainActivityCompose : ComponentActivity(), GeneratedComponentManager<Any> {

    @Volatile private var componentManager: ComponentManager? = null
    private val componentLock = Any()
    var injected = false

    override fun generatedComponent(): Any = getComponentManager().generatedComponent()

    fun getComponentManager(): ComponentManager {
        if (componentManager != null) return componentManager!!
        synchronized(componentLock) {
            if (componentManager == null) {
                componentManager = ComponentManager(this)
            }
            return componentManager!!
        }
    }

    init {
        // Registered in the constructor so the listener is in place before ComponentActivity
        // dispatches context availability during onCreate.
        addOnContextAvailableListener(ContextListener(this, 2))
    }

    @Inject lateinit var billingManager: BillingClientWrapper
    @Inject lateinit var adsManager: AdsManager
    @Inject lateinit var preferencesRepository: WaterEjectRepository
    /**
     * Reset to 0 in onCreate only when the application's newSession flag is set.
     */
    var sessionCounter = 0

    /**
     * Null means no cleaning request yet; handleIntent fills it from an intent extra or a deep
     * link.
     */
    val durationState: MutableState<Int?> = mutableStateOf(null)
    val startRouteState: MutableState<String?> = mutableStateOf(null)

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = FactoryWrapper.wrapFactory(this, super.defaultViewModelProviderFactory)

    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        when (intent.action) {
            "water.eject.speaker.cleaner.ACTION_START_CLEANING" -> {
                val duration = intent.getIntExtra("duration", 30)
                val autoStart = intent.getBooleanExtra("auto_start", true)
                if (autoStart) {
                    durationState.value = duration
                }
            }
            Intent.ACTION_VIEW -> {
                val uri = intent.data
                if (uri != null && uri.scheme == "clearwave") {
                    when (uri.host) {
                        "start" -> {
                            val duration = uri.getQueryParameter("duration")?.toIntOrNull() ?: 30
                            durationState.value = duration
                        }
                        "special_offer" -> {
                            startRouteState.value = "special_offer"
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityBootstrap.get(this)
        update.ok(this)
        enableEdgeToEdge()
        // enableEdgeToEdge runs before super.onCreate, so the system bar setup is in place before
        // any content is set.
        super.onCreate(savedInstanceState)
        getComponentManager().initialize()
        // A new foreground session starts the counter over
        if (WaterEjectApplication.newSession) {
            sessionCounter = 0
            WaterEjectApplication.newSession = false
        }
        // Runs before handleIntent, so a special_offer deep link overrides START_ROUTE. Unlike
        // onNewIntent, this assignment also stores null when the extra is absent.
        startRouteState.value = intent.getStringExtra("START_ROUTE")
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = true
        insetsController.isAppearanceLightNavigationBars = true
        window.navigationBarColor = Color.TRANSPARENT
        // The ads manager is initialized first because the registry's listener wraps it.
        adsManager.init(this)
        AdsRegistry.getInstance().initialize(this, AdsListener(adsManager))
        handleIntent(intent)
        setContent {
            MainContent(activity = this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val stateHolder = getComponentManager().stateHolder
        if (stateHolder != null) {
            stateHolder.clear()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this new intent rather than the launch one.
        setIntent(intent)
        val startRoute = intent.getStringExtra("START_ROUTE")
        // A missing START_ROUTE keeps the current route instead of clearing it.
        if (startRoute != null) {
            startRouteState.value = startRoute
        }
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        androidx.view.Window.getWindow(this)
        // Billing status is refreshed on every resume, so purchases made outside the screen show
        // up on return.
        billingManager.refreshStatus()
        ResumeHook.onResume(this)
    }
}
