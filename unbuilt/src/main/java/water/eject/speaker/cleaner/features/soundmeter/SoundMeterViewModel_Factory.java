/*
 * Builds SoundMeterViewModel instances from three providers held since create. Each get call asks
 * the permissions checker, repository and decibel meter providers once each, in that order, and
 * passes the results to newInstance, which calls the constructor. Callers that already hold the
 * three objects can use newInstance directly.
 */
package water.eject.speaker.cleaner.features.soundmeter;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.core.util.DecibelMeter;
import water.eject.speaker.cleaner.core.util.PermissionsChecker;
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;

public final class SoundMeterViewModel_Factory implements Factory<SoundMeterViewModel> {
  private final Provider<PermissionsChecker> permissionsCheckerProvider;

  private final Provider<WaterEjectRepository> repositoryProvider;

  private final Provider<DecibelMeter> decibelMeterProvider;

  private SoundMeterViewModel_Factory(Provider<PermissionsChecker> permissionsCheckerProvider,
      Provider<WaterEjectRepository> repositoryProvider,
      Provider<DecibelMeter> decibelMeterProvider) {
    this.permissionsCheckerProvider = permissionsCheckerProvider;
    this.repositoryProvider = repositoryProvider;
    this.decibelMeterProvider = decibelMeterProvider;
  }

  @Override
  public SoundMeterViewModel get() {
    // The argument order must match newInstance's parameter order. The three types differ, so a
    // swap fails to compile rather than passing the wrong object.
    return newInstance(permissionsCheckerProvider.get(), repositoryProvider.get(), decibelMeterProvider.get());
  }

  public static SoundMeterViewModel_Factory create(
      Provider<PermissionsChecker> permissionsCheckerProvider,
      Provider<WaterEjectRepository> repositoryProvider,
      Provider<DecibelMeter> decibelMeterProvider) {
    return new SoundMeterViewModel_Factory(permissionsCheckerProvider, repositoryProvider, decibelMeterProvider);
  }

  public static SoundMeterViewModel newInstance(PermissionsChecker permissionsChecker,
      WaterEjectRepository repository, DecibelMeter decibelMeter) {
    return new SoundMeterViewModel(permissionsChecker, repository, decibelMeter);
  }
}
