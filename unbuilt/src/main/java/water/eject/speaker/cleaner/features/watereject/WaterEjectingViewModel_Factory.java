/*
 * Builds WaterEjectingViewModel objects from an AudioPlayer provider and a WaterEjectRepository
 * provider. create() stores the providers. get() pulls a value from each on every call and
 * forwards both to newInstance, which runs the constructor, so each call gives a separate view
 * model.
 */
package water.eject.speaker.cleaner.features.watereject;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.core.util.AudioPlayer;
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;

public final class WaterEjectingViewModel_Factory implements Factory<WaterEjectingViewModel> {
  private final Provider<AudioPlayer> audioPlayerProvider;

  private final Provider<WaterEjectRepository> repositoryProvider;

  private WaterEjectingViewModel_Factory(Provider<AudioPlayer> audioPlayerProvider,
      Provider<WaterEjectRepository> repositoryProvider) {
    this.audioPlayerProvider = audioPlayerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WaterEjectingViewModel get() {
    // The player comes first, then the repository, as the constructor expects. Whether two view
    // models share one AudioPlayer depends on what the player provider returns.
    return newInstance(audioPlayerProvider.get(), repositoryProvider.get());
  }

  public static WaterEjectingViewModel_Factory create(Provider<AudioPlayer> audioPlayerProvider,
      Provider<WaterEjectRepository> repositoryProvider) {
    return new WaterEjectingViewModel_Factory(audioPlayerProvider, repositoryProvider);
  }

  public static WaterEjectingViewModel newInstance(AudioPlayer audioPlayer,
      WaterEjectRepository repository) {
    return new WaterEjectingViewModel(audioPlayer, repository);
  }
}
