/*
 * Builds the WaterEjectRepository from SharedPreferences and a Boolean pro flag, each from its own
 * provider, via AppModule.INSTANCE.provideWaterEjectRepository. It throws if that call returns
 * null. The repository is also an input to the billing manager factory and to
 * MainActivityCompose_MembersInjector, so those depend on both of its inputs being available.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;

public final class AppModule_ProvideWaterEjectRepositoryFactory implements Factory<WaterEjectRepository> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Boolean> isProProvider;

  private AppModule_ProvideWaterEjectRepositoryFactory(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Boolean> isProProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.isProProvider = isProProvider;
  }

  @Override
  public WaterEjectRepository get() {
    // isProProvider.get() returns a Boolean that is unboxed to boolean for the static method. A
    // null Boolean would therefore throw a NullPointerException before the module is called.
    return provideWaterEjectRepository(sharedPreferencesProvider.get(), isProProvider.get());
  }

  public static AppModule_ProvideWaterEjectRepositoryFactory create(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Boolean> isProProvider) {
    return new AppModule_ProvideWaterEjectRepositoryFactory(sharedPreferencesProvider, isProProvider);
  }

  public static WaterEjectRepository provideWaterEjectRepository(SharedPreferences sharedPreferences,
      boolean isPro) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideWaterEjectRepository(sharedPreferences, isPro));
  }
}
