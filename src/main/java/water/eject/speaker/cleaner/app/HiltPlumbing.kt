/*
 * Connects the application and the main activity to Hilt by hand. ApplicationComponentSupplier
 * builds the singleton component from the application, ApplicationEntryPoint reads the billing and
 * repository providers out of it, ComponentManager prepares the saved-state holder for the
 * activity, and ContextListener injects the activity the first time its context becomes available.
 * FactoryWrapper passes the activity's own view model factory through Hilt's default activity
 * factory.
 */
package water.eject.speaker.cleaner.app

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.lifecycle.ViewModelProvider
import app.billing.BillingClientWrapper
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.ComponentSupplier
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.components.SingletonComponent
import javax.inject.Provider
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository

// The Hilt plumbing that MainActivityCompose and WaterEjectApplication write out by hand, joined to
// Hilt's own runtime classes and to the component that Hilt generates.

/** The application component's view of the two services the Application takes at start. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ApplicationEntryPoint {
    val billingClientWrapperProvider: Provider<BillingClientWrapper>
    val preferencesRepositoryProvider: Provider<WaterEjectRepository>
}

/** Builds the application's generated Hilt component. */
class ApplicationComponentSupplier(private val kind: Int, private val application: WaterEjectApplication) : ComponentSupplier {
    /**
     * Every call builds a fresh component, with the application handed to ApplicationContextModule
     * as the context it binds.
     */
    override fun get(): Any = DaggerWaterEjectApplication_HiltComponents_SingletonC.builder()
        .applicationContextModule(ApplicationContextModule(application))
        .build()
}

/** Hilt's activity component manager with the saved-state setup that a generated base class runs. */
class ComponentManager(private val owner: ComponentActivity) : ActivityComponentManager(owner) {
    var stateHolder: SavedStateHandleHolder? = null

    /**
     * Fills stateHolder; a holder that reports isInvalid first receives the activity's default
     * view-model creation extras, while a valid one is kept unchanged.
     */
    fun initialize() {
        stateHolder = savedStateHandleHolder.also { if (it.isInvalid) it.setExtras(owner.defaultViewModelCreationExtras) }
    }
}

/** Injects the activity once its context is available, as a generated Hilt base class does. */
class ContextListener(private val activity: MainActivityCompose, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        // The flag is set before injecting, so a repeated callback returns at once and the
        // activity is injected at most once.
        if (!activity.injected) {
            activity.injected = true
            (activity.generatedComponent() as MainActivityCompose_GeneratedInjector).injectMainActivityCompose(activity)
        }
    }
}

object FactoryWrapper {
    fun wrapFactory(activity: ComponentActivity, factory: ViewModelProvider.Factory): ViewModelProvider.Factory =
        DefaultViewModelFactories.getActivityFactory(activity, factory)
}
