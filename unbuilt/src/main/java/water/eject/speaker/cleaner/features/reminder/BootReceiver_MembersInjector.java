/*
 * Fills a BootReceiver's repository and notificationScheduler fields from two providers. create
 * stores the providers. Each injectMembers call asks each provider once, in field order, and
 * assigns the results. The static inject methods set one field directly from a value the caller
 * already holds.
 */
package water.eject.speaker.cleaner.features.reminder;

import dagger.MembersInjector;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<WaterEjectRepository> repositoryProvider;

  private final Provider<NotificationScheduler> notificationSchedulerProvider;

  private BootReceiver_MembersInjector(Provider<WaterEjectRepository> repositoryProvider,
      Provider<NotificationScheduler> notificationSchedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.notificationSchedulerProvider = notificationSchedulerProvider;
  }

  public static MembersInjector<BootReceiver> create(
      Provider<WaterEjectRepository> repositoryProvider,
      Provider<NotificationScheduler> notificationSchedulerProvider) {
    return new BootReceiver_MembersInjector(repositoryProvider, notificationSchedulerProvider);
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    // The repository is set before the scheduler. Both fields are assigned from outside
    // BootReceiver, so neither can be private.
    injectRepository(instance, repositoryProvider.get());
    injectNotificationScheduler(instance, notificationSchedulerProvider.get());
  }

  public static void injectRepository(BootReceiver instance, WaterEjectRepository repository) {
    instance.repository = repository;
  }

  public static void injectNotificationScheduler(BootReceiver instance,
      NotificationScheduler notificationScheduler) {
    instance.notificationScheduler = notificationScheduler;
  }
}
