/*
 * Wires the app's service interfaces to their default implementations in the application-wide Hilt
 * component, so every class that injects one shares the same object. Most providers are scoped
 * singletons, built on first request, and each receives the application context rather than an
 * activity. Dependencies chain through the graph: SharedPreferences feeds the repository, which
 * also takes the unqualified Boolean flag from FlavorModule, and the repository in turn feeds the
 * billing wrapper.
 */
package water.eject.speaker.cleaner.core.di

import android.content.Context
import android.content.SharedPreferences
import app.billing.BillingClientWrapper
import app.billing.BillingClientWrapperImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.app.WaterEjectApplication
import water.eject.speaker.cleaner.core.util.AudioPlayer
import water.eject.speaker.cleaner.core.util.DecibelMeter
import water.eject.speaker.cleaner.utils.DefaultAudioPlayer
import water.eject.speaker.cleaner.core.util.DefaultDecibelMeter
import water.eject.speaker.cleaner.core.util.DefaultPermissionsChecker
import water.eject.speaker.cleaner.core.util.PermissionsChecker
import water.eject.speaker.cleaner.data.repository.DefaultWaterEjectRepository
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.ads.AdsManager
import water.eject.speaker.cleaner.features.ads.DefaultAdsManager
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager
import water.eject.speaker.cleaner.features.reminder.NotificationScheduler
import water.eject.speaker.cleaner.features.support.data.ClipboardService
import water.eject.speaker.cleaner.features.support.data.ClipboardServiceImpl
import water.eject.speaker.cleaner.features.support.data.ReminderService
import water.eject.speaker.cleaner.features.support.data.ReminderServiceImpl
import water.eject.speaker.cleaner.features.test.data.DefaultStereoAudioService
import water.eject.speaker.cleaner.features.test.data.StereoAudioService
import water.eject.speaker.cleaner.features.tone.data.ToneAudioService
import water.eject.speaker.cleaner.features.tone.data.ToneAudioServiceImpl

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideAdsManager(): AdsManager {
        return DefaultAdsManager()
    }

    @Provides
    @Singleton
    fun provideAudioPlayer(@ApplicationContext context: Context): AudioPlayer {
        return DefaultAudioPlayer(context)
    }

    /**
     * Hilt resolves the repository before building the billing wrapper, so billing shares the one
     * singleton repository instance that composables and other injected classes also see.
     */
    @Provides
    @Singleton
    fun provideBillingManager(@ApplicationContext context: Context, repository: WaterEjectRepository): BillingClientWrapper {
        return BillingClientWrapperImpl(context, repository)
    }


    @Provides
    @Singleton
    fun provideClipboardService(@ApplicationContext context: Context): ClipboardService {
        return ClipboardServiceImpl(context)
    }

    @Provides
    @Singleton
    fun provideDecibelMeter(@ApplicationContext context: Context): DecibelMeter {
        return DefaultDecibelMeter(context)
    }

    @Provides
    @Singleton
    fun provideGoogleMobileAdsConsentManager(@ApplicationContext context: Context): GoogleMobileAdsConsentManager {
        // The cast only succeeds when the running Application is a WaterEjectApplication; any
        // other Application class makes this provider throw ClassCastException on first request.
        val application = context.applicationContext as WaterEjectApplication
        return GoogleMobileAdsConsentManager(application)
    }


    @Provides
    @Singleton
    fun providePermissionsChecker(@ApplicationContext context: Context): PermissionsChecker {
        return DefaultPermissionsChecker(context)
    }


    @Provides
    @Singleton
    fun provideReminderService(
        @ApplicationContext context: Context,
        notificationScheduler: NotificationScheduler
    ): ReminderService {
        return ReminderServiceImpl(
            context,
            notificationScheduler
        )
    }

    /**
     * The file name comes from a string resource, and MODE_PRIVATE limits the file to this app;
     * because the binding is a singleton, every consumer, including the repository, reads and
     * writes the same preferences object.
     */
    @Provides
    @Singleton
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences {
        return context.getSharedPreferences(
            context.getString(R.string.preference_file_key),
            Context.MODE_PRIVATE
        )
    }

    /**
     * Unlike its neighbours this binding has no scope, so every injection site or lookup gets a
     * separate DefaultStereoAudioService instance.
     */
    @Provides
    fun provideStereoAudioService(@ApplicationContext context: Context): StereoAudioService {
        return DefaultStereoAudioService(context)
    }

    @Provides
    @Singleton
    fun provideToneAudioService(): ToneAudioService {
        return ToneAudioServiceImpl()
    }

    @Provides
    @Singleton
    fun provideWaterEjectRepository(sharedPreferences: SharedPreferences, isPro: Boolean): WaterEjectRepository {
        return DefaultWaterEjectRepository(sharedPreferences, isPro)
    }
}
