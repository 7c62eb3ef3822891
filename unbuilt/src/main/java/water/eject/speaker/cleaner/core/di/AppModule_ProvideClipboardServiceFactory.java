/*
 * Supplies a ClipboardService that AppModule.INSTANCE builds from a Context taken from the held
 * provider. It throws if the module returns null.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.features.support.data.ClipboardService;

public final class AppModule_ProvideClipboardServiceFactory implements Factory<ClipboardService> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideClipboardServiceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ClipboardService get() {
    // Nothing is cached here, so every get repeats the module call.
    return provideClipboardService(contextProvider.get());
  }

  public static AppModule_ProvideClipboardServiceFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideClipboardServiceFactory(contextProvider);
  }

  /**
   * The static form lets a caller that already has a Context skip the provider, and the null check
   * still applies.
   */
  public static ClipboardService provideClipboardService(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideClipboardService(context));
  }
}
