/*
 * Supplies WaterEjectionCompletedViewModel instances, which depend only on a WaterEjectRepository.
 * create() stores its provider, get() reads it on each call, and newInstance calls the constructor
 * with the repository.
 */
package water.eject.speaker.cleaner.features.watereject;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;

public final class WaterEjectionCompletedViewModel_Factory implements Factory<WaterEjectionCompletedViewModel> {
  private final Provider<WaterEjectRepository> repositoryProvider;

  private WaterEjectionCompletedViewModel_Factory(
      Provider<WaterEjectRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WaterEjectionCompletedViewModel get() {
    // A new view model is built on every call. The repository it receives is whatever the provider
    // yields at that moment.
    return newInstance(repositoryProvider.get());
  }

  public static WaterEjectionCompletedViewModel_Factory create(
      Provider<WaterEjectRepository> repositoryProvider) {
    return new WaterEjectionCompletedViewModel_Factory(repositoryProvider);
  }

  public static WaterEjectionCompletedViewModel newInstance(WaterEjectRepository repository) {
    return new WaterEjectionCompletedViewModel(repository);
  }
}
