/*
 * Supplies a NotificationReceiver's repository field from a provider. injectMembers asks the
 * provider once per call, while injectRepository assigns a value the caller already holds, so the
 * field must be visible to this class and not private.
 */
package water.eject.speaker.cleaner.features.reminder;

import dagger.MembersInjector;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;

public final class NotificationReceiver_MembersInjector implements MembersInjector<NotificationReceiver> {
  private final Provider<WaterEjectRepository> repositoryProvider;

  /**
   * The provider itself is kept, not its value, so each injectMembers call goes back to the
   * provider.
   */
  private NotificationReceiver_MembersInjector(Provider<WaterEjectRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<NotificationReceiver> create(
      Provider<WaterEjectRepository> repositoryProvider) {
    return new NotificationReceiver_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(NotificationReceiver instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(NotificationReceiver instance,
      WaterEjectRepository repository) {
    instance.repository = repository;
  }
}
