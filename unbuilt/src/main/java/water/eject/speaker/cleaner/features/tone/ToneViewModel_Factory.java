/*
 * Creates ToneViewModel objects from three providers: a ToneAudioService, a WaterEjectRepository
 * and a Context. create() keeps the providers, and get() reads each one once per call and forwards
 * the values to newInstance. newInstance runs the constructor, so this factory never reuses a
 * ToneViewModel.
 */
package water.eject.speaker.cleaner.features.tone;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;
import water.eject.speaker.cleaner.features.tone.data.ToneAudioService;

public final class ToneViewModel_Factory implements Factory<ToneViewModel> {
  private final Provider<ToneAudioService> audioServiceProvider;

  private final Provider<WaterEjectRepository> repositoryProvider;

  /**
   * Context comes in as a provider like the other two, so the factory holds only the means to
   * fetch a Context, never a Context itself.
   */
  private final Provider<Context> contextProvider;

  private ToneViewModel_Factory(Provider<ToneAudioService> audioServiceProvider,
      Provider<WaterEjectRepository> repositoryProvider, Provider<Context> contextProvider) {
    this.audioServiceProvider = audioServiceProvider;
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ToneViewModel get() {
    // Arguments are evaluated left to right (audio service, repository, then context), which
    // matches the constructor's parameter order.
    return newInstance(audioServiceProvider.get(), repositoryProvider.get(), contextProvider.get());
  }

  public static ToneViewModel_Factory create(Provider<ToneAudioService> audioServiceProvider,
      Provider<WaterEjectRepository> repositoryProvider, Provider<Context> contextProvider) {
    return new ToneViewModel_Factory(audioServiceProvider, repositoryProvider, contextProvider);
  }

  public static ToneViewModel newInstance(ToneAudioService audioService,
      WaterEjectRepository repository, Context context) {
    return new ToneViewModel(audioService, repository, context);
  }
}
