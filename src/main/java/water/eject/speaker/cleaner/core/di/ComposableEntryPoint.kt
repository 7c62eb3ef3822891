/*
 * Lets composable functions reach application-scoped services that Hilt cannot inject into them
 * directly. Each helper takes the current Compose context, moves up to its application context,
 * asks Hilt for the ComposableEntryPoint implementation generated for the singleton component, and
 * calls the matching accessor. Every service exposed here is bound as a singleton in AppModule, so
 * each call returns the same instance that constructor injection hands out elsewhere.
 */
package water.eject.speaker.cleaner.core.di

import androidx.compose.runtime.Composable
import app.billing.BillingClientWrapper
import androidx.compose.ui.platform.LocalContext
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import water.eject.speaker.cleaner.core.util.AudioPlayer
import water.eject.speaker.cleaner.core.util.DecibelMeter
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager

@Composable
fun rememberAudioPlayer(): AudioPlayer {
    val context = LocalContext.current
    val applicationContext = context.applicationContext
    // fromApplication expects the Application context, hence the applicationContext step above;
    // the lookup runs again each time the composable executes but yields the same singleton every
    // time.
    return EntryPointAccessors.fromApplication(
        applicationContext,
        ComposableEntryPoint::class.java
    ).audioPlayer()
}

@Composable
fun rememberBillingManager(): BillingClientWrapper {
    val context = LocalContext.current
    val applicationContext = context.applicationContext
    return EntryPointAccessors.fromApplication(
        applicationContext,
        ComposableEntryPoint::class.java
    ).billingManager()
}

@Composable
fun rememberDecibelMeter(): DecibelMeter {
    val context = LocalContext.current
    val applicationContext = context.applicationContext
    return EntryPointAccessors.fromApplication(
        applicationContext,
        ComposableEntryPoint::class.java
    ).decibelMeter()
}

@Composable
fun rememberGoogleMobileAdsConsentManager(): GoogleMobileAdsConsentManager {
    val context = LocalContext.current
    val applicationContext = context.applicationContext
    return EntryPointAccessors.fromApplication(
        applicationContext,
        ComposableEntryPoint::class.java
    ).googleMobileAdsConsentManager()
}

@Composable
fun rememberRepository(): WaterEjectRepository {
    val context = LocalContext.current
    val applicationContext = context.applicationContext
    return EntryPointAccessors.fromApplication(
        applicationContext,
        ComposableEntryPoint::class.java
    ).repository()
}

/** The application component's services that composables look up outside of injection. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ComposableEntryPoint {
    /**
     * Accessor names are arbitrary; Hilt matches each one to a binding by its return type alone.
     */
    fun audioPlayer(): AudioPlayer
    fun billingManager(): BillingClientWrapper
    fun decibelMeter(): DecibelMeter
    fun googleMobileAdsConsentManager(): GoogleMobileAdsConsentManager
    fun repository(): WaterEjectRepository
}
