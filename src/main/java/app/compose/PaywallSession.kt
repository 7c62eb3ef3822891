package app.compose

import androidx.compose.runtime.Composable
import water.eject.speaker.cleaner.core.di.rememberGoogleMobileAdsConsentManager
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager

/** The start paywall's session is the app's consent manager, which its close asks for consent. */
@Composable
fun rememberPaywallSession(): GoogleMobileAdsConsentManager = rememberGoogleMobileAdsConsentManager()
