/*
 * Sets the workerFactory field of a WaterEjectApplication from a provider captured at create time.
 * Each injectMembers call pulls one HiltWorkerFactory and passes it to the static setter, which
 * can also be used directly.
 */
package water.eject.speaker.cleaner.app;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class WaterEjectApplication_MembersInjector implements MembersInjector<WaterEjectApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private WaterEjectApplication_MembersInjector(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<WaterEjectApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new WaterEjectApplication_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(WaterEjectApplication instance) {
    // The factory is fetched on each call, not when the injector is built.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(WaterEjectApplication instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
