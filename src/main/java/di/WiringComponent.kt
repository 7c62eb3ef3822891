package di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Provider
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.reminder.NotificationScheduler

/** What the reminder receivers take from the application's component. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WiringComponent {
    val repositoryProvider: Provider<WaterEjectRepository>
    val schedulerProvider: Provider<NotificationScheduler>
}
