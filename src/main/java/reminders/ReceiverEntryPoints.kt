package reminders

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import di.WiringComponent

/** BootReceiver's view of the application's component. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface BootEntryPoint : WiringComponent

/** NotificationReceiver's view of the application's component. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface NotificationEntryPoint : WiringComponent
