/*
 * Fills four fields of an existing MainActivityCompose object: a billing manager, an ads manager,
 * a consent manager and a repository. The providers are captured once through create and kept for
 * the injector's lifetime. Each injectMembers call asks every provider for a value and passes it
 * to the matching static setter, which writes straight into the activity's field. The static
 * setters can also be called on their own to set a single field, for example from a test.
 */
package water.eject.speaker.cleaner.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;
import water.eject.speaker.cleaner.features.ads.AdsManager;
import water.eject.speaker.cleaner.features.ads.BillingManager;
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager;

public final class MainActivityCompose_MembersInjector implements MembersInjector<MainActivityCompose> {
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider;

  private final Provider<WaterEjectRepository> repositoryProvider;

  /**
   * Private, so instances come only from create.
   */
  private MainActivityCompose_MembersInjector(Provider<BillingManager> billingManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider,
      Provider<WaterEjectRepository> repositoryProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.googleMobileAdsConsentManagerProvider = googleMobileAdsConsentManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MainActivityCompose> create(
      Provider<BillingManager> billingManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider,
      Provider<WaterEjectRepository> repositoryProvider) {
    return new MainActivityCompose_MembersInjector(billingManagerProvider, adsManagerProvider, googleMobileAdsConsentManagerProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(MainActivityCompose instance) {
    // Fields are filled in this fixed order, billing first and repository last. Each get() runs at
    // injection time, so a provider that throws leaves the later fields unset.
    injectBillingManager(instance, billingManagerProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
    injectGoogleMobileAdsConsentManager(instance, googleMobileAdsConsentManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectBillingManager(MainActivityCompose instance,
      BillingManager billingManager) {
    // A plain field write with no null check. Because this class writes the field directly from
    // the same package, the field cannot be private.
    instance.billingManager = billingManager;
  }

  public static void injectAdsManager(MainActivityCompose instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectGoogleMobileAdsConsentManager(MainActivityCompose instance,
      GoogleMobileAdsConsentManager googleMobileAdsConsentManager) {
    instance.googleMobileAdsConsentManager = googleMobileAdsConsentManager;
  }

  public static void injectRepository(MainActivityCompose instance,
      WaterEjectRepository repository) {
    instance.repository = repository;
  }
}
