/*
 * Supplies a DecibelMeter by passing a Context from the held provider to
 * AppModule.INSTANCE.provideDecibelMeter. A null result is rejected with an exception.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.core.util.DecibelMeter;

public final class AppModule_ProvideDecibelMeterFactory implements Factory<DecibelMeter> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideDecibelMeterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DecibelMeter get() {
    return provideDecibelMeter(contextProvider.get());
  }

  public static AppModule_ProvideDecibelMeterFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideDecibelMeterFactory(contextProvider);
  }

  /**
   * Callable without a factory instance. A null from the module shows up here as an exception
   * rather than later, at first use.
   */
  public static DecibelMeter provideDecibelMeter(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDecibelMeter(context));
  }
}
