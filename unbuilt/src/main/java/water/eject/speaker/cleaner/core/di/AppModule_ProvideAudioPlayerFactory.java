/*
 * Builds an AudioPlayer by passing a Context from the held provider to
 * AppModule.INSTANCE.provideAudioPlayer. A null result is rejected with an exception.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.core.util.AudioPlayer;

public final class AppModule_ProvideAudioPlayerFactory implements Factory<AudioPlayer> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideAudioPlayerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioPlayer get() {
    // This factory stores no player itself. Each get fetches the Context again and repeats the
    // module call.
    return provideAudioPlayer(contextProvider.get());
  }

  public static AppModule_ProvideAudioPlayerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAudioPlayerFactory(contextProvider);
  }

  public static AudioPlayer provideAudioPlayer(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAudioPlayer(context));
  }
}
