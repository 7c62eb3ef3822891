/*
 * Hands out the ToneAudioService from AppModule.INSTANCE, which needs no inputs, so create shares
 * a single factory object. A null from the module throws.
 */
package water.eject.speaker.cleaner.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import water.eject.speaker.cleaner.features.tone.data.ToneAudioService;

public final class AppModule_ProvideToneAudioServiceFactory implements Factory<ToneAudioService> {
  @Override
  public ToneAudioService get() {
    return provideToneAudioService();
  }

  public static AppModule_ProvideToneAudioServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ToneAudioService provideToneAudioService() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideToneAudioService());
  }

  /**
   * Built lazily on the first create call.
   */
  private static final class InstanceHolder {
    static final AppModule_ProvideToneAudioServiceFactory INSTANCE = new AppModule_ProvideToneAudioServiceFactory();
  }
}
