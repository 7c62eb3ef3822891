/*
 * Builds ReminderViewModel instances. create keeps a repository provider and a reminder service
 * provider. Each get call asks both providers once, repository first, and hands the results to
 * newInstance, which calls the two-argument constructor.
 */
package water.eject.speaker.cleaner.features.support;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;
import water.eject.speaker.cleaner.features.support.data.ReminderService;

public final class ReminderViewModel_Factory implements Factory<ReminderViewModel> {
  private final Provider<WaterEjectRepository> repositoryProvider;

  private final Provider<ReminderService> reminderServiceProvider;

  private ReminderViewModel_Factory(Provider<WaterEjectRepository> repositoryProvider,
      Provider<ReminderService> reminderServiceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.reminderServiceProvider = reminderServiceProvider;
  }

  @Override
  public ReminderViewModel get() {
    // The providers are asked at each get call rather than at create, so a factory made before the
    // dependencies exist only needs them when a view model is built.
    return newInstance(repositoryProvider.get(), reminderServiceProvider.get());
  }

  public static ReminderViewModel_Factory create(
      Provider<WaterEjectRepository> repositoryProvider,
      Provider<ReminderService> reminderServiceProvider) {
    return new ReminderViewModel_Factory(repositoryProvider, reminderServiceProvider);
  }

  public static ReminderViewModel newInstance(WaterEjectRepository repository,
      ReminderService reminderService) {
    return new ReminderViewModel(repository, reminderService);
  }
}
