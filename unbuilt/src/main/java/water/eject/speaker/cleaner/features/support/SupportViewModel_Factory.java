/*
 * Builds SupportViewModel instances from repository, clipboard service and ads consent manager
 * providers kept since create. Each get call asks the three providers once each, in that order,
 * and passes the results to newInstance, which calls the constructor.
 */
package water.eject.speaker.cleaner.features.support;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager;
import water.eject.speaker.cleaner.features.support.data.ClipboardService;

public final class SupportViewModel_Factory implements Factory<SupportViewModel> {
  private final Provider<WaterEjectRepository> repositoryProvider;

  private final Provider<ClipboardService> clipboardServiceProvider;

  private final Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider;

  private SupportViewModel_Factory(Provider<WaterEjectRepository> repositoryProvider,
      Provider<ClipboardService> clipboardServiceProvider,
      Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.clipboardServiceProvider = clipboardServiceProvider;
    this.googleMobileAdsConsentManagerProvider = googleMobileAdsConsentManagerProvider;
  }

  @Override
  public SupportViewModel get() {
    // The argument order must follow newInstance's parameters. The three types differ, so a
    // mismatch is a compile error. If a provider throws, the call ends and no view model is built.
    return newInstance(repositoryProvider.get(), clipboardServiceProvider.get(), googleMobileAdsConsentManagerProvider.get());
  }

  public static SupportViewModel_Factory create(
      Provider<WaterEjectRepository> repositoryProvider,
      Provider<ClipboardService> clipboardServiceProvider,
      Provider<GoogleMobileAdsConsentManager> googleMobileAdsConsentManagerProvider) {
    return new SupportViewModel_Factory(repositoryProvider, clipboardServiceProvider, googleMobileAdsConsentManagerProvider);
  }

  /**
   * Callers that already hold all three objects can call this directly and skip the providers.
   */
  public static SupportViewModel newInstance(WaterEjectRepository repository,
      ClipboardService clipboardService,
      GoogleMobileAdsConsentManager googleMobileAdsConsentManager) {
    return new SupportViewModel(repository, clipboardService, googleMobileAdsConsentManager);
  }
}
