/*
 * Produces a BillingManager from a Context and a WaterEjectRepository, each drawn from its own
 * provider, by calling AppModule.INSTANCE.provideBillingManager. checkNotNullFromProvides turns a
 * null return into an exception. Because the billing manager takes the repository as input, a
 * repository must be obtainable whenever this factory's get runs.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;
import water.eject.speaker.cleaner.features.ads.BillingManager;

public final class AppModule_ProvideBillingManagerFactory implements Factory<BillingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<WaterEjectRepository> repositoryProvider;

  private AppModule_ProvideBillingManagerFactory(Provider<Context> contextProvider,
      Provider<WaterEjectRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BillingManager get() {
    // The Context is read before the repository, and both are fetched again on every call.
    return provideBillingManager(contextProvider.get(), repositoryProvider.get());
  }

  public static AppModule_ProvideBillingManagerFactory create(Provider<Context> contextProvider,
      Provider<WaterEjectRepository> repositoryProvider) {
    return new AppModule_ProvideBillingManagerFactory(contextProvider, repositoryProvider);
  }

  public static BillingManager provideBillingManager(Context context,
      WaterEjectRepository repository) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBillingManager(context, repository));
  }
}
