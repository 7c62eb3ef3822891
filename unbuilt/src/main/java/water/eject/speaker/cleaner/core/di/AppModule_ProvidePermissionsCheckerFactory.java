/*
 * Supplies a PermissionsChecker by giving a Context from the held provider to
 * AppModule.INSTANCE.providePermissionsChecker. A null result is rejected with an exception.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.core.util.PermissionsChecker;

public final class AppModule_ProvidePermissionsCheckerFactory implements Factory<PermissionsChecker> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvidePermissionsCheckerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionsChecker get() {
    return providePermissionsChecker(contextProvider.get());
  }

  public static AppModule_ProvidePermissionsCheckerFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvidePermissionsCheckerFactory(contextProvider);
  }

  /**
   * Callable without a factory instance when a Context is already at hand. A null return still
   * throws here.
   */
  public static PermissionsChecker providePermissionsChecker(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePermissionsChecker(context));
  }
}
