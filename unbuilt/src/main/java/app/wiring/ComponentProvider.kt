/*
 * Constructs the object behind one binding of a dependency component. get() branches on kind, then
 * on id, and builds the matching object on each call. It uses the application context held in
 * applicationContextModule and objects fetched through the component's other providers. Each
 * fetched object is cast to the class the constructor expects, so a provider wired to the wrong
 * binding fails with a ClassCastException inside get(). Bindings depend on one another through the
 * component; for example, the repository is built from the shared-preferences provider and the
 * flag provider.
 */
package app.wiring

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import ads.AdsManager
import ads.ApplicationAdsController
import audio.AudioOutput
import audio.DeviceAudioOutput
import audio.EjectPlayer
import audio.SoundMeterRecorder
import billing.DefaultBillingManager
import data.PreferencesRepository
import notifications.NotificationScheduler
import reminders.ReminderManager
import reminders.ReminderStore
import speakertest.SpeakerTester
import app.audio2.TonePlayer
import water.eject.speaker.cleaner.app.WaterEjectApplication
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterViewModel
import water.eject.speaker.cleaner.features.support.SupportSettingsViewModel
import water.eject.speaker.cleaner.features.support.SupportViewModel
import water.eject.speaker.cleaner.features.test.SpeakerTestViewModel
import water.eject.speaker.cleaner.features.tone.ToneViewModel
import water.eject.speaker.cleaner.features.watereject.EjectSettingsViewModel
import water.eject.speaker.cleaner.features.watereject.EjectSoundViewModel
import water.eject.speaker.cleaner.features.watereject.WaterEjectViewModel

/**
 * Builds one binding of the component, selected by [id].
 * Kind 0 builds the singleton bindings; any other kind builds view models.
 */
class ComponentProvider(
    @JvmField val component: ComponentContainer,
    @JvmField val id: Int,
    @JvmField val kind: Int
) : hn.c_2<Any?> {
    /**
     * Both branches construct a new object on every call and keep no reference to it.
     */
    override fun get(): Any? {
        // Only kind 0 selects the first table. Kind 1, 2 or a negative value all fall through to
        // the view-model table, where the same id means a different object: id 0 is the billing
        // manager in one table and SupportViewModel in the other.
        when (kind) {
            0 -> {
                val component = this.component
                val result: Any = when (id) {
                    0 -> {
                        // Every branch of this table that needs a context gets the same
                        // applicationContextModule.a value.
                        val context = component.applicationContextModule.a
                        // The repository is fetched through repositoryProvider instead of being
                        // built here, so the billing manager receives whatever repository object
                        // that provider hands out.
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        DefaultBillingManager(context, repository)
                    }
                    1 -> {
                        val preferences = component.sharedPreferencesProvider.get() as SharedPreferences
                        // The flag arrives boxed from its provider; a null or non-Boolean value
                        // fails at this cast, before the repository is constructed.
                        val booleanValue = component.repositoryFlagProvider.get() as Boolean
                        PreferencesRepository(preferences, booleanValue)
                    }
                    2 -> {
                        val context: Context = component.applicationContextModule.a
                        // The file name is the single preferences file every binding that uses this
                        // provider reads and writes.
                        val preferences: SharedPreferences? =
                            context.getSharedPreferences("water.eject.speaker.cleaner.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)
                        // The elvis turns a null from getSharedPreferences into a
                        // NullPointerException with this message, so null never reaches the
                        // repository.
                        preferences
                            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                    }
                    // Always yields the boxed Boolean false; no preference or setting is
                    // consulted.
                    3 -> false
                    4 -> {
                        val context = component.applicationContextModule.a
                        DeviceAudioOutput(context)
                    }
                    5 -> {
                        val context = component.applicationContextModule.a
                        EjectPlayer(context)
                    }
                    6 -> {
                        val context = component.applicationContextModule.a
                        // The cast requires the running application object to be a
                        // WaterEjectApplication; any other Application subclass throws
                        // ClassCastException here.
                        val application = context.applicationContext as WaterEjectApplication
                        ApplicationAdsController(application)
                    }
                    7 -> {
                        val context = component.applicationContextModule.a
                        NotificationScheduler(context)
                    }
                    8 -> AdsManager()
                    9 -> {
                        val context = component.applicationContextModule.a
                        // The scheduler comes from notificationSchedulerProvider rather than from
                        // a new NotificationScheduler(context), so the reminder manager uses the
                        // object that provider supplies.
                        val notificationScheduler =
                            component.notificationSchedulerProvider.get() as NotificationScheduler
                        ReminderManager(context, notificationScheduler)
                    }
                    10 -> {
                        val context = component.applicationContextModule.a
                        SoundMeterRecorder(context)
                    }
                    11 -> {
                        val context = component.applicationContextModule.a
                        ReminderStore(context)
                    }
                    12 -> TonePlayer()
                    else -> throw AssertionError(id)
                }
                // Returned as Any?; the caller casts it to the type its id stands for.
                return result
            }
            else -> {
                // View models fetch shared dependencies through providers but take the context
                // directly from contextModule.a.
                val component = this.component
                val contextModule = component.applicationContextModule
                val viewModel: ViewModel = when (id) {
                    0 -> {
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        val reminderManager = component.reminderManagerProvider.get() as ReminderManager
                        val context = contextModule.a
                        SupportViewModel(repository, reminderManager, context)
                    }
                    1 -> {
                        val recorder = component.soundMeterRecorderProvider.get() as SoundMeterRecorder
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        val audioOutput = component.audioOutputProvider.get() as AudioOutput
                        val context = contextModule.a
                        SoundMeterViewModel(recorder, repository, audioOutput, context)
                    }
                    2 -> {
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        val reminderStore = component.reminderStoreProvider.get() as ReminderStore
                        val adsController = component.appAdsProvider.get() as ApplicationAdsController
                        val context = contextModule.a
                        SupportSettingsViewModel(repository, reminderStore, adsController, context)
                    }
                    3 -> {
                        val testerContext = contextModule.a
                        // Unlike the other dependencies in this table, the tester is constructed
                        // here, so each SpeakerTestViewModel gets its own SpeakerTester.
                        val tester = SpeakerTester(testerContext)
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        val context = contextModule.a
                        SpeakerTestViewModel(tester, repository, context)
                    }
                    4 -> {
                        val tonePlayer = component.tonePlayerProvider.get() as TonePlayer
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        val context = contextModule.a
                        ToneViewModel(tonePlayer, repository, context)
                    }
                    5 -> {
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        val context = contextModule.a
                        // This constructor takes the context first and the repository second, the
                        // reverse of the order the other view models use.
                        WaterEjectViewModel(context, repository)
                    }
                    6 -> {
                        val ejectPlayer = component.ejectPlayerProvider.get() as EjectPlayer
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        EjectSoundViewModel(ejectPlayer, repository)
                    }
                    7 -> {
                        val repository = component.repositoryProvider.get() as PreferencesRepository
                        EjectSettingsViewModel(repository)
                    }
                    else -> throw AssertionError(id)
                }
                // The view model is returned as Any?. An id above 7 or below 0 raises an
                // AssertionError carrying the id instead.
                return viewModel
            }
        }
    }
}
