/*
 * Hands out the AdsManager returned by AppModule.INSTANCE and throws if that method returns null.
 * It takes no inputs, so one shared factory object serves every caller.
 */
package water.eject.speaker.cleaner.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import water.eject.speaker.cleaner.features.ads.AdsManager;

public final class AppModule_ProvideAdsManagerFactory implements Factory<AdsManager> {
  @Override
  public AdsManager get() {
    return provideAdsManager();
  }

  public static AppModule_ProvideAdsManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdsManager provideAdsManager() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAdsManager());
  }

  /**
   * The holder class delays building the single instance until create is first called.
   */
  private static final class InstanceHolder {
    static final AppModule_ProvideAdsManagerFactory INSTANCE = new AppModule_ProvideAdsManagerFactory();
  }
}
