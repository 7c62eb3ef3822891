/*
 * Supplies a GoogleMobileAdsConsentManager by handing a Context from the held provider to
 * AppModule.INSTANCE.provideGoogleMobileAdsConsentManager. It throws if that call returns null.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager;

public final class AppModule_ProvideGoogleMobileAdsConsentManagerFactory implements Factory<GoogleMobileAdsConsentManager> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideGoogleMobileAdsConsentManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleMobileAdsConsentManager get() {
    // The Context is resolved when get runs, not at create. Create only stores the provider, so
    // the Context is needed only once a manager is requested.
    return provideGoogleMobileAdsConsentManager(contextProvider.get());
  }

  public static AppModule_ProvideGoogleMobileAdsConsentManagerFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideGoogleMobileAdsConsentManagerFactory(contextProvider);
  }

  public static GoogleMobileAdsConsentManager provideGoogleMobileAdsConsentManager(
      Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGoogleMobileAdsConsentManager(context));
  }
}
