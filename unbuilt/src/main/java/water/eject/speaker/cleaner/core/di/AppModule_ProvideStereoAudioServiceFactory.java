/*
 * Supplies a StereoAudioService by passing a Context from the held provider to
 * AppModule.INSTANCE.provideStereoAudioService. It throws if the module returns null.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.features.test.data.StereoAudioService;

public final class AppModule_ProvideStereoAudioServiceFactory implements Factory<StereoAudioService> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideStereoAudioServiceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StereoAudioService get() {
    return provideStereoAudioService(contextProvider.get());
  }

  public static AppModule_ProvideStereoAudioServiceFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideStereoAudioServiceFactory(contextProvider);
  }

  /**
   * Static entry point for callers that already hold a Context. The same null check applies as in
   * get.
   */
  public static StereoAudioService provideStereoAudioService(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStereoAudioService(context));
  }
}
