/*
 * Fills a SplashActivity's billingManager, googleMobileAdsConsentManager and repository fields
 * from three providers stored by create. injectMembers asks each provider once per call and
 * assigns the results in a fixed order, billing manager first and repository last. Each of the
 * three static inject methods sets one field from a value the caller already holds, so one
 * dependency can be replaced without touching the others.
 */
package water.eject.speaker.cleaner.features.splash;

import dagger.MembersInjector;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;
import water.eject.speaker.cleaner.features.ads.BillingManager;
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider;

  private final Provider<WaterEjectRepository> repositoryProvider;

  private SplashActivity_MembersInjector(Provider<BillingManager> billingManagerProvider,
      Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider,
      Provider<WaterEjectRepository> repositoryProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.googleMobileAdsConsentManagerProvider = googleMobileAdsConsentManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<BillingManager> billingManagerProvider,
      Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider,
      Provider<WaterEjectRepository> repositoryProvider) {
    return new SplashActivity_MembersInjector(billingManagerProvider, googleMobileAdsConsentManagerProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // If a provider's get throws, the fields assigned before it keep their new values and the
    // fields after it keep their previous ones.
    injectBillingManager(instance, billingManagerProvider.get());
    injectGoogleMobileAdsConsentManager(instance, googleMobileAdsConsentManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectBillingManager(SplashActivity instance,
      BillingManager billingManager) {
    // This field is assigned from outside SplashActivity, so it cannot be private, and the same
    // holds for the other two fields.
    instance.billingManager = billingManager;
  }

  public static void injectGoogleMobileAdsConsentManager(SplashActivity instance,
      GoogleMobileAdsConsentManager googleMobileAdsConsentManager) {
    instance.googleMobileAdsConsentManager = googleMobileAdsConsentManager;
  }

  public static void injectRepository(SplashActivity instance,
      WaterEjectRepository repository) {
    instance.repository = repository;
  }
}
